/*
 * Opens the analyser window; its constructor shows the window and starts the refresh timer.
 */
package de.belrerel.vmanalyser;

public class StartVMAnalyser {
	public static void main(String args[]) {
		new JVMGraph();
	}
}
