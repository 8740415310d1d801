/*
 * Sorts all packages known to the class loader with PackageComperator and checks that the names
 * end up in case-insensitive order.
 */
package de.belrerel.vmanalyser;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PackageComperatorTest {

	@Test
	public void sortiertNachNamen() {
		Package[] packages = Package.getPackages();
		Arrays.sort(packages, new PackageComperator());
		for (int i = 1; i < packages.length; i++) {
			assertTrue(packages[i - 1].getName().compareToIgnoreCase(packages[i].getName()) <= 0);
		}
		assertEquals(0, new PackageComperator().compare(packages[0], packages[0]));
		// Comparing with null yields 0 instead of an exception.
		assertEquals(0, new PackageComperator().compare(packages[0], null));
	}
}
