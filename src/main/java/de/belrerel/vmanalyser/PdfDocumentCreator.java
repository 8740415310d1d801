package de.belrerel.vmanalyser;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Diese Klasse erlaubt das Erstellen einer PDF-Datei mit relevanten Informationen über die aktuelle JVM und das
 * aktuelle Laufzeitverhalten derselben.
 *
 */
public class PdfDocumentCreator {
	
	private File file;
	private JFreeChart chart;
	
	private Document doc;
	private PdfWriter writer;
	
	/**
	 * The whole PDF is written inside the constructor; an existing file at that path is
	 * overwritten.
	 */
	public PdfDocumentCreator (File inFile, JFreeChart inChart) {
		file = inFile;
		chart = inChart;
		
		this.init();
	}
	
	private void init(){
		FileOutputStream fout = null;
		
		try {
			
			// out-stream erzeugen
			fout = new FileOutputStream(file);
			
			// Dokument erzeugen
			doc = new Document();
			
			// Konfiguriert das Schreiben auf Grund des Dokuments und des Dateistreams, auf dem geschrieben werden soll
			writer = PdfWriter.getInstance(doc, fout);
			
			// Dokument öffnen
			doc.open();

			// mit der Aufteilung der Ausgabe beginnen
			// Metadaten hinzufügen
			this.addMetaData();
			
			// Die Parameter in eine Tabelle schreiben
			this.addParameterTable();
			
			// Die Klassentabelle schreiben
			this.addClassTable();
			
			// Ein Diagramm in das Dokument schreiben
			this.writeChartToPDF(550, 300);
			
			// Dokument schließen
			doc.close();
			
		} catch (FileNotFoundException e) {
			// Failures are only printed; the constructor still returns normally and the file may
			// be empty or incomplete.
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed even after a failure; on success doc.close has already run.
			if (fout != null){
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Fügt die nötigen Metadaten (bezogen auf die Analyse der VM) dem Dokument hinzu.
	 */
	private void addMetaData(){
		doc.addTitle("JVM Informationen");
		doc.addSubject("JVM Informationen");
		doc.addAuthor("Muster Werkstatt");
		doc.addCreator("Muster Werkstatt");
	}
	
	/**
	 * Erzeugt die Parameter Tabelle in einem Kapitel
	 * 
	 * @throws DocumentException
	 */
	private void addParameterTable() throws DocumentException {
		
		Color gray = new Color(245, 245, 245);
		
		Font headerFont = FontFactory.getFont(FontFactory.TIMES_BOLD, 12);
		
		// Chapter und Paragraph nach Dokument anlegen
		Chapter chapter = new Chapter(new Paragraph("JVM Umgebungsvariablen"), 1);

		// Chapter zum Dokument hinzufügen
		doc.add(chapter);
		
		// Leerzeile einfügen
		Paragraph para = new Paragraph("   ");
		
		doc.add(para);
		
		// Tabelle mit zwei Spalten erzeugen
		PdfPTable table = new PdfPTable(2);
		
		table.setWidthPercentage(100);
		
		// Kopfzeile für die Tabelle erzeugen
		para = new Paragraph(new Phrase("Schlüssel", headerFont));
		table.addCell(new PdfPCell(para));
		para = new Paragraph(new Phrase("Wert", headerFont));
		table.addCell(new PdfPCell(para));
		
		// Map mit Daten füllen
		Map<String, String> envMap = System.getenv();
		
		// Counting starts at 1 for the first data row, so rows 2, 4, 6 get the gray background and
		// odd rows stay white.
		int rowNum = 1;
		
		for(Entry<String, String> entry : envMap.entrySet()) {
			
			PdfPCell cell = new PdfPCell(new Paragraph(entry.getKey()));
			if (rowNum % 2 != 1) {
				cell.setBackgroundColor(gray);
			}
			table.addCell(cell);
			
			cell = new PdfPCell(new Paragraph(entry.getValue()));
			if (rowNum % 2 != 1) {
				cell.setBackgroundColor(gray);
			}
			table.addCell(cell);
			
			rowNum ++;
		}
		
		// Einstellung, dass die Kopfzeile auf jeder Seite wiederholt wird
		table.setHeaderRows(1);
		
		doc.add(table);

	}
	
	private void addClassTable() throws DocumentException {
		
		Color gray = new Color(245, 245, 245);
		
		Font headerFont = FontFactory.getFont(FontFactory.TIMES_BOLD, 12);
		
		// Chapter und Paragraph nach Dokument anlegen
		Chapter chapter = new Chapter(new Paragraph("geladene Klassen"), 2);

		// Chapter zum Dokument hinzufügen
		doc.add(chapter);
		
		// Leerzeile einfügen
		Paragraph para = new Paragraph("   ");
		
		doc.add(para);
		
		// Tabelle mit einer Spalte erzeugen
		PdfPTable table = new PdfPTable(1);
		
		table.setWidthPercentage(100);
		
		// Kopfzeile für die Tabelle erzeugen
		para = new Paragraph(new Phrase("Klasse", headerFont));
		table.addCell(new PdfPCell(para));
		
		// Same source as the window's class table, read again at export time.
		List<String> loadedClasses = MemoryUtil.loadedClassNames();
		
		int rowNum = 1;
		
		for (String value : loadedClasses) {
			
			PdfPCell cell = new PdfPCell(new Paragraph(value));
			if (rowNum % 2 != 1) {
				cell.setBackgroundColor(gray);
			}
			table.addCell(cell);
			
			rowNum ++;
		}
		
		// Einstellung, dass die Kopfzeile auf jeder Seite wiederholt wird
		table.setHeaderRows(1);
		
		doc.add(table);

	}
	
	/**
	 * Speichert das Diagramm als PNG-Datei im Arbeitsverzeichnis.
	 * 
	 * @return File
	 * @throws IOException
	 */
	private File saveChartAsImage (int chartWidth, int chartHeight) throws IOException {
		
		// Fixed relative path in the working directory, overwritten on every export; a failed
		// save is passed on to the caller.
		File innerFile = new File ("./temp.png");
		ChartUtilities.saveChartAsPNG(innerFile, chart, chartWidth, chartHeight);
		
		return innerFile;
	}
	
	private void writeChartToPDF(int chartWidth, int chartHeight){
		
		try {
		
			 File innerFile = this.saveChartAsImage(chartWidth, chartHeight);
			 // Reads the PNG just written by saveChartAsImage; the temp file is not deleted here.
			 Image image = Image.getInstance(innerFile.getAbsolutePath());
			 doc.add(image);
		
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
	}
	
}
