/*
 * Removes the command list's selected entries through the editor when the Delete key is pressed.
 */
package macro.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Listens for Delete key press in the command list.
 */
class DeleteKeyListener extends KeyAdapter {
	final MacroEditor editor;
	
	DeleteKeyListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		super.keyPressed(e);
		if (e.keyCode == SWT.DEL) {
			// Without a selection nothing happens, so removeCommands never receives an empty index
			// array from this listener.
			if (editor.commandList.getSelectionIndices().length > 0) editor.removeCommands(editor.commandList.getSelectionIndices());
		}
	}
}
