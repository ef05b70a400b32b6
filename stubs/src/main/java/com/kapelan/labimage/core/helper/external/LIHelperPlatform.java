// Stand-in for the host program's platform helper (the host API is not served by any registry).
package com.kapelan.labimage.core.helper.external;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Access to the display, the bundles' translated strings and platform limits.
 */
public class LIHelperPlatform {

	private static final int MAX_IMAGE_PATH_LENGTH = 255;

	private LIHelperPlatform() {
	}

	/** The workbench's display, else the default display. */
	public static Display getDisplay() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
	}

	/**
	 * The string of the key in the plugin.properties of the bundle (by symbolic name; the host's own bundle if there
	 * is no such bundle); the key itself if it is not found.
	 */
	public static String getResourceString(String bundleName, String key) {
		Bundle bundle = bundleName == null ? null : Platform.getBundle(bundleName);
		if (bundle == null) {
			bundle = FrameworkUtil.getBundle(LIHelperPlatform.class);
		}
		if (bundle == null || key == null) {
			return key;
		}
		try {
			ResourceBundle localization = Platform.getResourceBundle(bundle);
			if (localization != null && localization.containsKey(key)) {
				return localization.getString(key);
			}
		} catch (MissingResourceException e) {
			// the bundle has no localization: try its plugin.properties
		}
		URL entry = bundle.getEntry("plugin.properties");
		if (entry != null) {
			try (InputStream in = entry.openStream()) {
				ResourceBundle properties = new PropertyResourceBundle(in);
				if (properties.containsKey(key)) {
					return properties.getString(key);
				}
			} catch (IOException e) {
				// unreadable: fall back to the key
			}
		}
		return key;
	}

	/** Whether the path is short enough for the host's image storage. */
	public static boolean checkImagePathLength(String path) {
		return path != null && path.length() <= MAX_IMAGE_PATH_LENGTH;
	}
}
