/*
 * On widget selection, asks the editor to remove each entry selected in the command list.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveListener extends SelectionAdapter {
	final MacroEditor editor;
	
	RemoveListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Unlike the Delete-key listener, this passes an empty index array to removeCommands when
		// nothing is selected.
		editor.removeCommands(editor.commandList.getSelectionIndices());
		super.widgetSelected(e);
	}
}
