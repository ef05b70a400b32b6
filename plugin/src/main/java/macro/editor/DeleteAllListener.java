/*
 * Removes every command of the editor's macro when its widget is selected.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//To delete all commands
class DeleteAllListener extends SelectionAdapter {
	final MacroEditor owner;

	DeleteAllListener(MacroEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// RemoveCommand treats a null index array as "remove all commands".
		owner.removeCommands(null);
		super.widgetSelected(e);
	}
}
