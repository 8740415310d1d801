package de.belrerel.vmanalyser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Beendet beim Schließen des Fensters den Timer und gibt das Fenster frei.
 */
public class JVMGraphWindowListener extends WindowAdapter {

	private JVMGraph jvmGraph;

	public JVMGraphWindowListener(JVMGraph inJvmGraph) {
		jvmGraph = inJvmGraph;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		jvmGraph.getTimer().stop();
		jvmGraph.dispose();
	}
}
