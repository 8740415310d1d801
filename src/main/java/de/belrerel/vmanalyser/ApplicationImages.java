/*
 * Names each application image by its file name and loads it from the classpath next to this
 * class, either as a Swing icon or as a resource URL string.
 */
package de.belrerel.vmanalyser;

import java.net.URL;

import javax.swing.ImageIcon;

public final class ApplicationImages {
	
	public enum AppImage {
		JAVA_BIG ("java_big.png")
		, JAVA_SMALL ("java_small.png")
		, OK ("ok.png")
		, ABORT ("abort.png")
		, PDF ("pdf.png");
		
		private String filename;

		private AppImage(String inFilename) {
			filename = inFilename;
		}

		public String getFilename() {
			return filename;
		}
	}	
	
	public static ImageIcon getImage (AppImage image) {
		ImageIcon img = null;
		// A null image returns null without any resource lookup.
		if (image != null) {
			URL url = ApplicationImages.class.getResource(image.getFilename());
			img = new ImageIcon(url);
		}
		return img;
	}

	public static String getImagePathAsSystemResource (AppImage image) {
		String imgPath = null;
		if (image != null) {
			imgPath = ApplicationImages.class.getResource(image.getFilename()).toString();
		}
		return imgPath;
	}

}
