/*
 * Reacts to changes on the EMF command stack by queuing a RefreshRunnable built with this listener
 * on the editor's display.
 */
package macro.editor;

import java.util.EventObject;

import org.eclipse.emf.common.command.CommandStackListener;

// Command stack listener
class CommandStackChangeListener implements CommandStackListener {
	final MacroEditor owner;

	CommandStackChangeListener(MacroEditor owner) {
		this.owner = owner;
	}

	@Override
	public void commandStackChanged(EventObject event) {
		// asyncExec returns at once, and the runnable runs later on the UI thread.
		owner.getContainer().getDisplay().asyncExec(new RefreshRunnable(this));
	}
}
