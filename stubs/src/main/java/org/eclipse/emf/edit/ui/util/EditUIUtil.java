// Stand-in for EMF's EditUIUtil (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.util;

import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * Editor helpers for EMF resources.
 */
public class EditUIUtil {

	private EditUIUtil() {
	}

	/** The workbench's default editor for the file named by the URI's last segment (and content type, if given). */
	public static IEditorDescriptor getDefaultEditor(URI uri, IContentType contentType) {
		String segment = uri.lastSegment();
		String fileName = segment == null ? uri.toString() : URI.decode(segment);
		return PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(fileName, contentType);
	}
}
