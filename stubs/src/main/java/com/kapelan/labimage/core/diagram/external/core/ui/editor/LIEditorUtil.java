// Stand-in for the host program's editor helper (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.core.ui.editor;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Keeps track of the diagram editor that was activated last.
 */
public class LIEditorUtil {

	private static volatile LIDiagramEditor lastEditor;

	private LIEditorUtil() {
	}

	/** The diagram editor activated last and still open, null if none. */
	public static LIDiagramEditor getLastEditor() {
		if (Display.getCurrent() != null && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window == null ? null : window.getActivePage();
			IEditorPart active = page == null ? null : page.getActiveEditor();
			if (active instanceof LIDiagramEditor) {
				lastEditor = (LIDiagramEditor) active;
			}
		}
		return lastEditor;
	}

	static void activated(LIDiagramEditor editor) {
		lastEditor = editor;
	}

	static void closed(LIDiagramEditor editor) {
		if (lastEditor == editor) {
			lastEditor = null;
		}
	}
}
