package macro.editor;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener class which synchronises selection from the command list with
 * editor selection used for triggering the property page display.
 * 
 */
class SelectionSyncListener extends SelectionAdapter {
	final MacroEditor editor;
	
	SelectionSyncListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (editor.commandList.getSelectionIndex() > -1) {
			editor.setSelection(
					new StructuredSelection(editor.getMacro().getCommands().get(editor.commandList.getSelectionIndex())));
		}
	}
}
