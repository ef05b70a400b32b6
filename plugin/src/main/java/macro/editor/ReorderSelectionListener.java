/*
 * On widget selection, asks the editor to duplicate the command list's selected entries, passing
 * their indices as given.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReorderSelectionListener extends SelectionAdapter {
	final MacroEditor editor;
	
	ReorderSelectionListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// An empty selection yields an empty index array, which goes to duplicateCommands without
		// a check.
		editor.duplicateCommands(editor.commandList.getSelectionIndices());
		super.widgetSelected(e);
	}
}
