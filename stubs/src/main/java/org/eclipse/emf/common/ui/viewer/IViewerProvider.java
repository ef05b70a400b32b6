// Stand-in for EMF's IViewerProvider (org.eclipse.emf.common.ui is not served by any registry).
package org.eclipse.emf.common.ui.viewer;

import org.eclipse.jface.viewers.Viewer;

/**
 * A part that shows its content in a viewer.
 */
public interface IViewerProvider {

	Viewer getViewer();
}
