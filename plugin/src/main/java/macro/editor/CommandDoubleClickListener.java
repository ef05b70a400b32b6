package macro.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Listens for double clicks in the command list and removes the selected
 * commands when it happens.
 */
class CommandDoubleClickListener extends MouseAdapter {
	final MacroEditor editor;
	
	CommandDoubleClickListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		int[] selectedIndices = editor.commandList.getSelectionIndices();
		if (selectedIndices.length > 0) editor.removeCommands(selectedIndices);
	}
}
