// Stand-in for EMF's ExtendedImageRegistry (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.provider;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Turns the image objects of EMF item providers and resource locators into JFace image descriptors.
 */
public class ExtendedImageRegistry {

	public static final ExtendedImageRegistry INSTANCE = new ExtendedImageRegistry();

	private ExtendedImageRegistry() {
	}

	/** The descriptor for an ImageDescriptor, URL or Image; null for anything else. */
	public ImageDescriptor getImageDescriptor(Object object) {
		if (object instanceof ImageDescriptor) {
			return (ImageDescriptor) object;
		}
		if (object instanceof URL) {
			return ImageDescriptor.createFromURL((URL) object);
		}
		if (object instanceof Image) {
			return ImageDescriptor.createFromImageDataProvider(((Image) object)::getImageData);
		}
		return null;
	}
}
