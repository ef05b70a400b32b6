/*
 * Selection listener that, when its widget is selected, calls the editor's moveCommandDown and
 * then the adapter's empty default.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectionListener extends SelectionAdapter {
	final MacroEditor editor;
	
	DeleteSelectionListener(MacroEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		editor.moveCommandDown();
		super.widgetSelected(e);
	}
}
