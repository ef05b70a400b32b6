// Stand-in for the host program's colour helper (the host API is not served by any registry).
package com.kapelan.labimage.core.helper.external;

/**
 * Packs RGB colours into one int (0xRRGGBB) and back.
 */
public class LIHelperColor {

	private LIHelperColor() {
	}

	/** Packs {r, g, b} (0-255 each) into r << 16 | g << 8 | b. */
	public static int compressRgbChannels(int[] rgb) {
		return (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | rgb[2] & 0xFF;
	}

	/** Unpacks r << 16 | g << 8 | b into {r, g, b}. */
	public static int[] extractRGBChannels(int color) {
		return new int[] { color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF };
	}
}
