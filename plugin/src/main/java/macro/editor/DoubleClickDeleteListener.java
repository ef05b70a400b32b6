/*
 * Removes the commands selected in the editor's command list when the list is double-clicked.
 */
package macro.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

// Delete commands by double clicking command(s) in the list
class DoubleClickDeleteListener extends MouseAdapter {
	final MacroEditor owner;

	DoubleClickDeleteListener(MacroEditor owner) {
		this.owner = owner;
	}

	public void mouseDoubleClick(MouseEvent e) {
		int[] selection = owner.commandList.getSelectionIndices();
		// An empty selection is stopped here, so a double-click on no item never reaches
		// removeCommands.
		if (selection.length > 0) {
			owner.removeCommands(selection);
		}
	}
}
