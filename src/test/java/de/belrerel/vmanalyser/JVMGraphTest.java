/*
 * Builds a fresh JVMGraph before each test and stops its timer and disposes it after each. The
 * tests reach the window's parts by walking its container tree with find, and read the chart data
 * through the static JVMGraph.chart. They check the tab titles, one timer tick, the parameter and
 * class tables, closing, the OK button and the PDF report saved through the file chooser.
 */
package de.belrerel.vmanalyser;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Testet das Fenster so, wie StartVMAnalyser es startet.
 */
public class JVMGraphTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JVMGraph graph;

	@Before
	public void setUp() {
		graph = new JVMGraph();
	}

	@After
	public void tearDown() {
		// Same order as JVMGraphWindowListener uses on closing: stop the timer first, then dispose
		// the window.
		graph.getTimer().stop();
		graph.dispose();
	}

	@Test
	public void fensterZeigtDiagrammParameterUndKlassen() {
		assertEquals("Muster Werkstatt - JVM Analyser", graph.getTitle());
		JTabbedPane tabs = find(graph, JTabbedPane.class, null);
		assertEquals("Diagramm", tabs.getTitleAt(0));
		assertEquals("Parameter", tabs.getTitleAt(1));
		assertEquals("Klassen", tabs.getTitleAt(2));

		// Ein Timer Tick fügt jeder Datenreihe genau einen Punkt hinzu
		graph.getTimer().stop();
		// chart is a static field, so its dataset is shared by all JVMGraph instances; every
		// series is cleared first so that the counts after one tick are exactly 1.
		TimeSeriesCollection data = (TimeSeriesCollection) JVMGraph.chart.getXYPlot().getDataset();
		for (Object ts : data.getSeries()) {
			((TimeSeries) ts).clear();
		}
		// With the timer stopped, actionPerformed(null) runs exactly one tick by hand and no other
		// tick can add points.
		graph.actionPerformed(null);
		for (Object ts : data.getSeries()) {
			assertEquals(1, ((TimeSeries) ts).getItemCount());
		}
		double free = data.getSeries("freier Speicher").getValue(0).doubleValue();
		double used = data.getSeries("benutzter Speicher").getValue(0).doubleValue();
		double total = data.getSeries("verfügbarer Speicher").getValue(0).doubleValue();
		// The total series is in megabytes, totalMemory divided by 1024 twice, e.g. 268435456
		// bytes gives 256; the tolerance of 1 allows the heap to change between tick and
		// assertion.
		assertEquals(Runtime.getRuntime().totalMemory() / 1024 / 1024, total, 1);
		// Free and used must add up to total with no tolerance at all.
		assertEquals(total, free + used, 0);

		// The Parameter tab holds one row per environment variable, with the name in column 0 and
		// the value in column 1.
		JTable param = table(tabs, 1);
		assertEquals(System.getenv().size(), param.getRowCount());
		assertEquals(System.getenv("PATH"), param.getValueAt(rowOf(param, "PATH"), 1));
		assertTrue(rowOf(table(tabs, 2), "de.belrerel.vmanalyser.JVMGraph") >= 0);
	}

	@Test
	public void schliessenStopptTimer() {
		// The closing event must stop the timer and dispose the window, which makes isDisplayable
		// false.
		graph.dispatchEvent(new WindowEvent(graph, WindowEvent.WINDOW_CLOSING));
		assertFalse(graph.getTimer().isRunning());
		assertFalse(graph.isDisplayable());
	}

	@Test
	public void okVerstecktFenster() {
		// OK only hides the window; tearDown still disposes it.
		find(graph, AbstractButton.class, "OK").doClick();
		assertFalse(graph.isVisible());
	}

	@Test
	public void pdfBerichtSchreibtBericht() throws Exception {
		// The click is queued on the event thread so that the file chooser dialog it opens does
		// not block the test thread.
		SwingUtilities.invokeLater(() -> find(graph, AbstractButton.class, "PDF Bericht").doClick());
		JFileChooser fc = null;
		// Polls up to 100 times every 100 ms, about 10 seconds, for a showing JDialog that
		// contains a JFileChooser.
		for (int i = 0; fc == null && i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					fc = find((JDialog) w, JFileChooser.class, null);
				}
			}
		}
		// Der Dialog zeigt Verzeichnisse und PDF-Dateien
		FileFilter filter = fc.getFileFilter();
		// The filter accepts a directory and a .PDF name in upper case, and rejects a text file.
		assertTrue(filter.accept(tmp.getRoot()));
		assertTrue(filter.accept(new File("alt.PDF")));
		assertFalse(filter.accept(tmp.newFile("notiz.txt")));

		File file = new File(tmp.getRoot(), "bericht.pdf");
		final JFileChooser chooser = fc;
		// Selecting and approving on the event thread lets the click handler go on with the chosen
		// file.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Der Bericht wird im selben Ereignis geschrieben
		SwingUtilities.invokeAndWait(() -> { });

		// All pages are read back as text to find both section headings, the PATH row and the
		// class name as a whole line.
		PdfReader reader = new PdfReader(file.getAbsolutePath());
		StringBuilder text = new StringBuilder();
		PdfTextExtractor extractor = new PdfTextExtractor(reader);
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(extractor.getTextFromPage(page)).append('\n');
		}
		assertTrue(text.indexOf("1. JVM Umgebungsvariablen") >= 0);
		assertTrue(text.indexOf("2. geladene Klassen") >= 0);
		assertTrue(text.indexOf("\nPATH") >= 0);
		assertTrue(text.indexOf("de.belrerel.vmanalyser.JVMGraph\n") >= 0);
		// The last page must carry XObject resources, which PDF uses for images and form objects.
		PdfDictionary resources = reader.getPageN(reader.getNumberOfPages()).getAsDict(PdfName.RESOURCES);
		assertNotNull(resources.getAsDict(PdfName.XOBJECT));
	}

	/**
	 * Returns the JTable shown in the first JScrollPane of the tab at index.
	 */
	private static JTable table(JTabbedPane tabs, int index) {
		return (JTable) find((Container) tabs.getComponentAt(index), JScrollPane.class, null).getViewport().getView();
	}

	private static int rowOf(JTable tbl, String value) {
		for (int row = 0; row < tbl.getRowCount(); row++) {
			if (value.equals(tbl.getValueAt(row, 0))) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * Sucht die erste Komponente der Klasse, bei Buttons die mit dem Text.
	 */
	private static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component comp : parent.getComponents()) {
			// When text is given, a match is cast to AbstractButton, so text must only be passed
			// with a button type.
			if (type.isInstance(comp) && (text == null || text.equals(((AbstractButton) comp).getText()))) {
				return type.cast(comp);
			}
			// The search is depth first, so the first match in component order wins.
			if (comp instanceof Container) {
				T found = find((Container) comp, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
