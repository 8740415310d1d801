/*
 * Checks that ColorRenderer alternates white and light gray by row index, and that a selected row
 * is left in the table's selection color.
 */
package de.belrerel.vmanalyser;

import static org.junit.Assert.*;

import java.awt.Color;

import javax.swing.JTable;

import org.junit.Test;

public class ColorRendererTest {

	@Test
	public void zeilenAbwechselndUndSelektion() {
		JTable tbl = new JTable(3, 1);
		ColorRenderer renderer = new ColorRenderer();
		// Even rows 0 and 2 come out white and odd row 1 comes out gray 245, 245, 245, because the
		// renderer tests row % 2.
		assertEquals(Color.WHITE, renderer.getTableCellRendererComponent(tbl, "a", false, false, 0, 0).getBackground());
		assertEquals(new Color(245, 245, 245), renderer.getTableCellRendererComponent(tbl, "b", false, false, 1, 0).getBackground());
		assertEquals(Color.WHITE, renderer.getTableCellRendererComponent(tbl, "c", false, false, 2, 0).getBackground());
		// For a selected row the renderer skips its own background, so the one set for selection
		// by the superclass stays.
		assertEquals(tbl.getSelectionBackground(), renderer.getTableCellRendererComponent(tbl, "b", true, false, 1, 0).getBackground());
	}
}
