package org.dralevia.chicagonorthsidefree;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the image files that ImageDownloader saves: plain files ending in .jpg, .jpeg or .png.
 */
public class imageFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Lower-casing first lets .JPG or .Png match; a directory named like an image is refused.
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}
}
