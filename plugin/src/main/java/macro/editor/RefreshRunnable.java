/*
 * Runs on the display thread after a command stack change, announcing the editor's dirty state and
 * refreshing its property sheet page.
 */
package macro.editor;

import org.eclipse.ui.IEditorPart;

/**
 * Runnable to refresh the ui to reflect the changed model.
 */
class RefreshRunnable implements Runnable {
	final CommandStackRefreshListener listener;
	
	RefreshRunnable(CommandStackRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.editor.firePropertyChange(IEditorPart.PROP_DIRTY);
		// The page may be null or have a disposed control, and refresh is skipped in either case.
		if (listener.editor.propertySheetPage != null && !listener.editor.propertySheetPage.getControl().isDisposed()) listener.editor.propertySheetPage.refresh();
	}
}
