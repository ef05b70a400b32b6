package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to remove a command from the command list.
 */
class RemoveSelectedListener extends SelectionAdapter {
	final MacroEditor editor;
	
	RemoveSelectedListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		editor.removeCommands(null);
		super.widgetSelected(e);
	}
}
