/*
 * Adds the commands chosen in the command tree, by their texts, to the editor's command list.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener extends SelectionAdapter {
	final MacroEditor owner;

	EditSelectionListener(MacroEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String[] names = owner.getTexts(owner.commandTree.getTree().getSelection());
		// SWT returns -1 when no list item is selected; addCommands receives that value unchanged.
		owner.addCommands(names, owner.commandList.getSelectionIndex());
		super.widgetSelected(e);
	}
}
