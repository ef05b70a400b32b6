package macro.editor;

import java.util.EventObject;

import org.eclipse.emf.common.command.CommandStackListener;

class CommandStackRefreshListener implements CommandStackListener {
	/**
	 * Listener class which listens to command stack changes.
	 * Upon changing of command stack elements it will trigger the refreshing of
	 * appropriate UI elements.
	 */
	
	final MacroEditor editor;
	
	CommandStackRefreshListener(MacroEditor editor) {
		this.editor = editor;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.CommandStackListener#commandStackChanged(java.util.EventObject)
	 */
	public void commandStackChanged(final EventObject event) {
		editor.getContainer().getDisplay().asyncExec(new RefreshRunnable(this));
	}
}
