/*
 * Handles a widget selection by passing the command tree's selected items to the editor's
 * addCommands.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddCommandListener extends SelectionAdapter {
	final MacroEditor editor;
	
	AddCommandListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// getSelectionIndex returns -1 when the command list has no selection, and that value is
		// passed on unchanged.
		editor.addCommands(editor.getTexts(editor.commandTree.getTree().getSelection()), editor.commandList.getSelectionIndex());
		super.widgetSelected(e);
	}
}
