// Stand-in for the host program's device helper (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.device;

import java.util.List;

/**
 * Facts about the image sources (devices) of the host.
 */
public class LIHelperDevices {

	private static final List<String> FILE_EXTENSIONS = List.of(".tif", ".tiff", ".png", ".jpg", ".bmp");

	private LIHelperDevices() {
	}

	/** The extensions (with the dot) of the image files the host can import. */
	public static List<String> getFileExtensions() {
		return FILE_EXTENSIONS;
	}
}
