/*
 * Handles a double click in the command tree: when the first selected item is a category, its
 * expansion is toggled; otherwise the selected commands are added to the macro at the list's
 * selected index.
 */
package macro.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeDoubleClickListener extends MouseAdapter {
	final MacroEditor editor;
	
	TreeDoubleClickListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		TreeItem[] selection = editor.commandTree.getTree().getSelection();
		if (selection.length > 0 && selection[0].getData() instanceof CategoryItem) {
			editor.commandTree.setExpandedState(selection[0].getData(),
					!editor.commandTree.getExpandedState(selection[0].getData()));
		} else {
			String[] selections = editor.getTexts(selection);
			if (selections.length > 0) {
				// getSelectionIndex is -1 when no row of the list is selected, and that value is
				// passed on unchanged.
				editor.addCommands(selections, editor.commandList.getSelectionIndex());
			}
		}
	}
}
