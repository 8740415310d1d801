package de.belrerel.vmanalyser;

import java.util.Comparator;

public class PackageComperator implements Comparator<Package> {

	/**
	 * Gives 0 if either is null, 1 for names equal ignoring case, else -1.
	 */
	public int compare(Package pack1, Package pack2) {
		
		int result = 0;
		
		if (pack1 != null && pack2 != null) {
			if (pack1.getName().equalsIgnoreCase(pack2.getName())) {
				result = 1;
			} else {
				result = -1;
			}
		}
		
		return result;
	}

}
