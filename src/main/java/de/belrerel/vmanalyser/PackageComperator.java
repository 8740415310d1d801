package de.belrerel.vmanalyser;

import java.util.Comparator;

public class PackageComperator implements Comparator<Package> {

	/**
	 * Gives 0 if either is null, else orders by name ignoring case.
	 */
	public int compare(Package pack1, Package pack2) {
		
		int result = 0;
		
		if (pack1 != null && pack2 != null) {
			result = pack1.getName().compareToIgnoreCase(pack2.getName());
		}
		
		return result;
	}

}
