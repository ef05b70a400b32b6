package macro.editor;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//Selection of a command in the macro command list
class CommandSelectionListener extends SelectionAdapter {
	final MacroEditor owner;

	CommandSelectionListener(MacroEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// If a command is selected:
		if (owner.commandList.getSelectionIndex() > -1)
			// the current macro's selected command becomes the editor's selection
			owner.setSelection(new StructuredSelection(owner.getMacro().getCommands().get(owner.commandList.getSelectionIndex())));
	}
}
