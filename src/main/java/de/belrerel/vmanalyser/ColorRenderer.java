package de.belrerel.vmanalyser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Zeichnet die Zeilen einer Tabelle abwechselnd weiß und grau, wie die Tabellen im PDF Bericht.
 */
public class ColorRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private static final Color GRAY = new Color(245, 245, 245);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Eine selektierte Zeile behält die Farben der Selektion
		if (!isSelected) {
			comp.setBackground(row % 2 == 0 ? Color.WHITE : GRAY);
		}
		return comp;
	}
}
