package de.belrerel.vmanalyser;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.management.JMException;
import javax.management.ObjectName;

/**
 * Liest Informationen über die laufende JVM aus.
 */
public final class MemoryUtil {

	/**
	 * Liefert die Namen aller in der JVM geladenen Klassen, nach Namen sortiert. Die Namen stammen aus
	 * dem Klassenbaum, den das DiagnosticCommand MBean der HotSpot JVM ausgibt.
	 */
	public static List<String> loadedClassNames() {
		TreeSet<String> names = new TreeSet<String>();
		try {
			String hierarchy = (String) ManagementFactory.getPlatformMBeanServer().invoke(
					new ObjectName("com.sun.management:type=DiagnosticCommand"), "vmClassHierarchy",
					new Object[]{null}, new String[]{String[].class.getName()});
			// Eine Zeile je Klasse, z.B. "|  |--java.io.BufferedReader/null (intf)"
			for (String line : hierarchy.split("\n")) {
				String name = line.replaceFirst("^[|\\s-]+", "").replace(" (intf)", "").trim();
				// Nach dem letzten '/' steht der Classloader
				int loaderStart = name.lastIndexOf('/');
				if (loaderStart > 0) {
					names.add(name.substring(0, loaderStart));
				}
			}
		} catch (JMException e) {
			e.printStackTrace();
		}
		return new ArrayList<String>(names);
	}
}
