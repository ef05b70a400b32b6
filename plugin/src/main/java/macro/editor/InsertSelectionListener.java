/*
 * On widget selection, delegates to the editor's moveCommandUp and uses no data from the event.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InsertSelectionListener extends SelectionAdapter {
	final MacroEditor editor;
	
	InsertSelectionListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		editor.moveCommandUp();
		super.widgetSelected(e);
	}
}
