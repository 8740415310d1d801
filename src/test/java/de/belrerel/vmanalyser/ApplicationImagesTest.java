/*
 * Checks that every AppImage constant loads as an image with a positive width and has a resource
 * path ending in a slash and its file name.
 */
package de.belrerel.vmanalyser;

import static org.junit.Assert.*;

import org.junit.Test;

import de.belrerel.vmanalyser.ApplicationImages.AppImage;

public class ApplicationImagesTest {

	@Test
	public void jedesBildWirdGefunden() {
		for (AppImage image : AppImage.values()) {
			assertTrue(ApplicationImages.getImage(image).getIconWidth() > 0);
			assertTrue(ApplicationImages.getImagePathAsSystemResource(image).endsWith("/" + image.getFilename()));
		}
		// A null constant yields null for both lookups instead of an exception.
		assertNull(ApplicationImages.getImage(null));
		assertNull(ApplicationImages.getImagePathAsSystemResource(null));
	}
}
