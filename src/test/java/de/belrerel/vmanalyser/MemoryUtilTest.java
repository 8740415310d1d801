/*
 * Checks loadedClassNames against classes any running JVM has loaded plus MemoryUtil itself, and
 * checks the order of the returned list.
 */
package de.belrerel.vmanalyser;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MemoryUtilTest {

	@Test
	public void liefertGeladeneKlassenSortiert() {
		List<String> names = MemoryUtil.loadedClassNames();
		// Wurzel, eingerückte Klasse, Interface und eigene Klasse
		assertTrue(names.contains("java.lang.Object"));
		assertTrue(names.contains("java.lang.String"));
		assertTrue(names.contains("java.util.Map"));
		assertTrue(names.contains("de.belrerel.vmanalyser.MemoryUtil"));
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		// Sorting a copy in natural String order must change nothing, since the names are
		// collected in a TreeSet.
		assertEquals(sorted, names);
	}
}
