// Stand-in for EMF's EclipseUIPlugin (org.eclipse.emf.common.ui is not served by any registry).
package org.eclipse.emf.common.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.Logger;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A UI plug-in that is an EMF resource locator and logger: strings come from the bundle's plugin.properties, images
 * from its icons folder, log entries go to the bundle's log.
 */
public abstract class EclipseUIPlugin extends AbstractUIPlugin implements ResourceLocator, Logger, EMFPlugin.InternalEclipsePlugin {

	private static final String[] IMAGE_EXTENSIONS = { "", ".gif", ".png" };

	private ResourceBundle untranslated;

	@Override
	public String getSymbolicName() {
		return getBundle().getSymbolicName();
	}

	@Override
	public URL getBaseURL() {
		return getBundle().getEntry("/");
	}

	/** The URL of the image icons/full/key or icons/key (key with or without .gif/.png); a missing-image descriptor if there is none. */
	@Override
	public Object getImage(String key) {
		for (String folder : new String[] { "icons/full/", "icons/" }) {
			for (String extension : IMAGE_EXTENSIONS) {
				URL url = getBundle().getEntry(folder + key + extension);
				if (url != null) {
					return url;
				}
			}
		}
		return ImageDescriptor.getMissingImageDescriptor();
	}

	@Override
	public String getString(String key) {
		return getString(key, true);
	}

	/** The string of the key in plugin.properties (translated or not); a MissingResourceException if there is none. */
	@Override
	public String getString(String key, boolean translate) {
		ResourceBundle bundle = translate ? translated() : untranslated();
		if (bundle == null && translate) {
			bundle = untranslated();
		}
		if (bundle == null || !bundle.containsKey(key)) {
			throw new MissingResourceException("The string resource '" + key + "' could not be located", getClass().getName(), key);
		}
		return bundle.getString(key);
	}

	@Override
	public String getString(String key, Object[] substitutions) {
		return getString(key, substitutions, true);
	}

	@Override
	public String getString(String key, Object[] substitutions, boolean translate) {
		return MessageFormat.format(getString(key, translate), substitutions);
	}

	/** Logs a throwable, status or any object (as its text) to the bundle's log. */
	@Override
	public void log(Object logEntry) {
		IStatus status;
		if (logEntry instanceof IStatus) {
			status = (IStatus) logEntry;
		} else if (logEntry instanceof Throwable) {
			Throwable throwable = (Throwable) logEntry;
			status = new Status(IStatus.ERROR, getSymbolicName(), String.valueOf(throwable.getLocalizedMessage()), throwable);
		} else {
			status = new Status(IStatus.WARNING, getSymbolicName(), String.valueOf(logEntry));
		}
		getLog().log(status);
	}

	private ResourceBundle translated() {
		try {
			return Platform.getResourceBundle(getBundle());
		} catch (MissingResourceException e) {
			return null;
		}
	}

	private synchronized ResourceBundle untranslated() {
		if (untranslated == null) {
			URL entry = getBundle().getEntry("plugin.properties");
			if (entry != null) {
				try (InputStream in = entry.openStream()) {
					untranslated = new PropertyResourceBundle(in);
				} catch (IOException e) {
					log(e);
				}
			}
		}
		return untranslated;
	}
}
