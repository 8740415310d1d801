package de.belrerel.vmanalyser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.border.MatteBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.ShapeUtilities;

import de.belrerel.vmanalyser.ApplicationImages.AppImage;

/**
 * 
 * Erstellt ein Chart Objekt zur Angabe der Speicherauslastung der JVM.
 * 
 *
 */
public class JVMGraph extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1292500719094652776L;

	private TimeSeriesCollection jvmDataset;

	private TimeSeries jvmFreeMem;
	private TimeSeries jvmUsedMem;
	private TimeSeries jvmTotalMem;

	private static final String KEY_COUNT = "count";
	private static final String KEY_TIMESERIES = "timeseries";

	/**
	 * Keyed by collector name; each value holds that collector's TimeSeries under KEY_TIMESERIES
	 * and its last seen collection count, as a Long, under KEY_COUNT.
	 */
	private Map<String, Map<String, Object>> gcMap = new LinkedHashMap<String, Map<String, Object>>();

	private List<TimeSeries> gcTimeSeries;

	private Timer timer;

	protected static JFreeChart chart;

	private ChartPanel chartPanel;

	private DefaultTableModel klassenTblModel = null;
	private JTable klassenTbl = null;
	
	/**
	 * Points to the most recently built window; the static button handlers reach the frame through
	 * this field and the chart through chart.
	 */
	protected static JVMGraph jvmGraph;
	
    public JVMGraph() {
    	init();
    }

    private void init() {
    	
    	// Assigned first so the static handlers of the button panel find this frame when clicked.
    	jvmGraph = this;
    	
    	// Timer setzen um die Graphik etwa jede Sekunde zu aktualisieren
    	timer = new Timer(1100, this);
    	
    	// Titel des Fensters setzen
    	this.setTitle("Muster Werkstatt - JVM Analyser");
    	
    	// Die minimale Größe des Fensters setzen
    	this.setMinimumSize(new Dimension(600, 600));
    	
    	// Das Applikationsicon setzen
    	this.setIconImage(ApplicationImages.getImage(AppImage.JAVA_SMALL).getImage());
    	
    	// ein BorderLayout verwenden
    	this.setLayout(new BorderLayout());
    	
    	this.addWindowListener(new JVMGraphWindowListener(this));
    	
    	JTabbedPane tabPane = new JTabbedPane();
    	
    	// getChart must run before the timer starts, because actionPerformed writes to the series
    	// and the chartPanel it creates.
    	tabPane.addTab("Diagramm", this.getChart());
    	tabPane.addTab("Parameter", JVMGraph.getParameterPanel());
    	tabPane.addTab("Klassen", this.getKlassenPanel());
    	
    	this.add(tabPane, BorderLayout.CENTER);
    	
    	this.add(JVMGraph.getIconPanel(), BorderLayout.WEST);
    	
    	this.add(JVMGraph.getButtonPanel(), BorderLayout.SOUTH);
    	
    	this.pack();
        
    	// Timer starten
    	timer.start();

        // Das Fenster sichtbar schalten
        this.setVisible(true);
    }    
    
	private JPanel getKlassenPanel() {
		// Ein Panel anlegen auf das alles weitere gepackt wird
		JPanel pnl = new JPanel();
		
		// BorderLayout verwenden
		pnl.setLayout(new BorderLayout());
		
		// Anlegen einer Table mit Stringwerten
		klassenTblModel = new DefaultTableModel (){
			
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		// Spalten hinzufügen
		klassenTblModel.addColumn("Klasse");

		// The class list is a snapshot taken once while the panel is built; it is not refreshed
		// later.
		List<String> loadedClasses = MemoryUtil.loadedClassNames();
		for (String value : loadedClasses) {
			klassenTblModel.addRow(new Object[]{value});
		}
		
		klassenTbl = new JTable(klassenTblModel);
		klassenTbl.setDefaultRenderer(Object.class, new ColorRenderer());
		
		// Die Table nimmt immer die komplette Viewport Höhe an, auch wenn diese weiter unten leer ist
		klassenTbl.setFillsViewportHeight(true);
		
		// Selektion einer Zeile ist möglich
		klassenTbl.setRowSelectionAllowed(true);
		
		// Scrollbalken auf dem Panel setzen
		JScrollPane scrollPane = new JScrollPane();
		
		// Spaltenbeschriftungen setzen
		scrollPane.setColumnHeaderView(klassenTbl.getTableHeader());
		
		// Füllen der Table in das Panel
		scrollPane.setViewportView(klassenTbl);
		
		// Hinzufügen des Scrollbereichs zum Panel
		pnl.add(scrollPane, BorderLayout.CENTER);
		
		return pnl;
	}

	private static JPanel getIconPanel() {
		JPanel pnl = new JPanel();
		pnl.setPreferredSize(new Dimension (70, 300));
		pnl.setBorder(new MatteBorder(0, 0, 0, 1, Color.gray));
		
		JLabel iconLbl = new JLabel(ApplicationImages.getImage(AppImage.JAVA_BIG));
		
		pnl.add(iconLbl);
		
		return pnl;
	}

	/**
	 * Liefert ein Panel mit den benötigten Buttons.
	 * 
	 * @return JPanel
	 */
	private static JPanel getButtonPanel() {
		// Ein Panel anlegen auf das alles weitere gepackt wird
		JPanel pnl = new JPanel();
		
		pnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnl.setPreferredSize(new Dimension(300, 40));
		pnl.setBorder(new MatteBorder(1, 0, 0, 0, Color.gray));

		JButton berichtBtn = new JButton("PDF Bericht");
		berichtBtn.setIcon(ApplicationImages.getImage(AppImage.PDF));
		
		berichtBtn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				
				fc.setFileFilter(new FileFilter() {
					@Override
					public String getDescription() {
						return "Adobe Acrobat PDF Dokument";
					}
					@Override
					public boolean accept(File file) {
						boolean result = false;
						// Verzeichnisse und PDF-Dateien werden angezeigt
						if (file.isDirectory() || file.getName().toLowerCase().endsWith(".pdf")) {
							result = true;
						}
						return result;
					}
				});
			    int result = fc.showSaveDialog(JVMGraph.jvmGraph);
			    if (result == JFileChooser.APPROVE_OPTION) {
			        File file = fc.getSelectedFile();
			        // The constructor writes the whole report on the event thread, using the chart
			        // shared through the static field.
			        new PdfDocumentCreator(file, JVMGraph.chart);
			      }				
			}
		});
		
		
		JButton okBtn = new JButton("OK");
		okBtn.setIcon(ApplicationImages.getImage(AppImage.OK));
		

		okBtn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Only hides the window; the timer is not stopped here.
				JVMGraph.jvmGraph.setVisible(false);
			}
			
		});
		
		pnl.add(berichtBtn);
		pnl.add(okBtn);
		
		return pnl;
	}

	/**
	 * Builds the dataset, renderer and panel, and also sets the static chart that the PDF export
	 * reads.
	 */
	private ChartPanel getChart() {
		
		// Datensammlung anlegen
		jvmDataset = new TimeSeriesCollection();
		
		// Datenreihen anlegen
		jvmFreeMem = new TimeSeries("freier Speicher");
		jvmUsedMem = new TimeSeries("benutzter Speicher");
		jvmTotalMem = new TimeSeries("verfügbarer Speicher");

		List<GarbageCollectorMXBean> gcBeans = ManagementFactory
				.getGarbageCollectorMXBeans();
		gcTimeSeries = new LinkedList<TimeSeries>();
		// Collector series are added before the three memory series, so they take indices 0 to
		// n-1; the renderer loop below relies on this order.
		for (GarbageCollectorMXBean gcBean : gcBeans) {
			TimeSeries ts = new TimeSeries(gcBean.getName());
			gcTimeSeries.add(ts);
			jvmDataset.addSeries(ts);

			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put(JVMGraph.KEY_TIMESERIES, ts);
			// Count at startup, so collections that happened before the window opened are not
			// marked.
			parameter.put(KEY_COUNT, gcBean.getCollectionCount());

			gcMap.put(gcBean.getName(), parameter);
		}

		// Datenreihen der Datensammlung hinzufügen
		jvmDataset.addSeries(jvmFreeMem);
		jvmDataset.addSeries(jvmUsedMem);
		jvmDataset.addSeries(jvmTotalMem);

		jvmDataset.setDomainIsPointsInTime(true);

		// Diagramm erstellen
		JVMGraph.chart = ChartFactory.createTimeSeriesChart(
				"Speicherauslastung der Java Virtual Machine", "Zeit",
				"Megabyte", jvmDataset, true, true, true);

		// Weitere Optionen in dem Diagramm setzen
		XYPlot plot = (XYPlot) chart.getPlot();

		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

		// Cursor im Diagramm setzen
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		// Indices below the collector count get cross markers without lines; the next three, free,
		// used and total memory, get lines only. With 2 collectors, 0-1 are markers and 2-4 are
		// lines.
		for (int seriesIndex = 0; seriesIndex < gcTimeSeries.size() + 3; seriesIndex++) {
			if (seriesIndex < gcTimeSeries.size()) {
				renderer.setSeriesLinesVisible(seriesIndex, false);
				renderer.setSeriesShapesVisible(seriesIndex, true);
				Shape shape = ShapeUtilities.createDiagonalCross(3, 1);
				renderer.setSeriesShape(seriesIndex, shape, false);
			} else {
				renderer.setSeriesLinesVisible(seriesIndex, true);
				renderer.setSeriesShapesVisible(seriesIndex, false);
			}
		}
		plot.setRenderer(renderer);

		// Zeitachse im Format HH:mm:ss anzeigen
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(new SimpleDateFormat("HH:mm:ss"));

		chartPanel = new ChartPanel(chart);

		return chartPanel;
	}

	/**
	 * Lists the process environment as read when the panel is built; cells are read-only.
	 */
	private static JPanel getParameterPanel() {
		// Ein Panel anlegen auf das alles weitere gepackt wird
		JPanel pnl = new JPanel();
		
		// BorderLayout verwenden
		pnl.setLayout(new BorderLayout());
		
		// Anlegen einer Table mit Stringwerten
		DefaultTableModel tblModel = new DefaultTableModel (){
			
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		// Spalten hinzufügen
		tblModel.addColumn("Schlüssel");
		tblModel.addColumn("Wert");
		
		Map<String, String> envMap = System.getenv();
		
		for(Entry<String, String> entry : envMap.entrySet()) {
			tblModel.addRow(new Object[]{entry.getKey(), entry.getValue()});
		}
		
		JTable tbl = new JTable(tblModel);
		tbl.setDefaultRenderer(Object.class, new ColorRenderer());
		
		// Die Table nimmt immer die komplette Viewport Höhe an, auch wenn diese weiter unten leer ist
		tbl.setFillsViewportHeight(true);
		
		// Selektion einer Zeile ist möglich
		tbl.setRowSelectionAllowed(true);
		
		// Scrollbalken auf dem Panel setzen
		JScrollPane scrollPane = new JScrollPane();
		
		// Spaltenbeschriftungen setzen
		scrollPane.setColumnHeaderView(tbl.getTableHeader());
		
		// Füllen der Table in das Panel
		scrollPane.setViewportView(tbl);
		
		// Hinzufügen des Scrollbereichs zum Panel
		pnl.add(scrollPane, BorderLayout.CENTER);
		
		return pnl;
	}

	/**
	 * Ereignisbearbeitung für den Timer
	 */
	public void actionPerformed(ActionEvent e) {

		// Datum und Uhrzeit herausfinden
		Calendar cal = Calendar.getInstance();

		// Points have one-second resolution; addOrUpdate overwrites a value already in the same
		// second, and with an 1100 ms tick an occasional second gets no point.
		int second = cal.get(Calendar.SECOND);
		int minute = cal.get(Calendar.MINUTE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1; // Anmerkung: Calendar liefert die Monate
												// von 0 - 11, Second erwartet 1 - 12
		int year = cal.get(Calendar.YEAR);

		// Speicherbelegung auslesen und in Megabyte umwandeln
		long freeMem = Runtime.getRuntime().freeMemory();
		// totalMemory is the heap currently reserved by the JVM, not the maximum it may grow to;
		// the series labelled as available memory shows this value.
		long totalMem = Runtime.getRuntime().totalMemory();

		// Integer division truncates to whole megabytes: 268,435,456 bytes give 256, 1,572,863
		// bytes give 1.
		freeMem = (freeMem / 1024) / 1024;
		totalMem = (totalMem / 1024) / 1024;
		// Taken from the already truncated values, so it can differ from the exact difference by
		// one megabyte.
		long usedMem = totalMem - freeMem;

		// Werte dem Diagramm hinzufügen
		jvmFreeMem.addOrUpdate(new Second(second, minute, hour, day, month,
				year), freeMem);
		jvmUsedMem.addOrUpdate(new Second(second, minute, hour, day, month,
				year), usedMem);
		jvmTotalMem.addOrUpdate(new Second(second, minute, hour, day, month,
				year), totalMem);

		List<GarbageCollectorMXBean> gcBeans = ManagementFactory
				.getGarbageCollectorMXBeans();

		for (GarbageCollectorMXBean gcBean : gcBeans) {
			String gcName = gcBean.getName();
			int gcCount = (int) gcBean.getCollectionCount();

			// Collectors not present at startup have no series and are skipped.
			if (gcMap.get(gcName) != null) {
				Map<String, Object> parameter = gcMap.get(gcName);
				// The stored value is the boxed long from getCollectionCount, so this cast holds.
				long counter = (Long) parameter.get(JVMGraph.KEY_COUNT);
				TimeSeries ts = (TimeSeries) parameter
						.get(JVMGraph.KEY_TIMESERIES);

				// If the collector ran since the last tick, a marker at the current used memory is
				// drawn and the stored count advances; otherwise the series gets 0 for this
				// second.
				if (counter < gcCount) {
					ts.addOrUpdate(new Second(second, minute, hour, day, month,
							year), usedMem);
					parameter.put(JVMGraph.KEY_COUNT, gcBean
							.getCollectionCount());
				} else {
					ts.addOrUpdate(new Second(second, minute, hour, day, month,
							year), 0.0);
				}
			}

		}

		chartPanel.revalidate();
		chartPanel.repaint();
	}

	public Timer getTimer() {
		return timer;
	}
}
