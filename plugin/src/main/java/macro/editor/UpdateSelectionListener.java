/*
 * Calls the editor's moveCommandUp when its widget is selected, then the empty SelectionAdapter
 * default.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Selection changed ...
class UpdateSelectionListener extends SelectionAdapter {
	final MacroEditor owner;

	UpdateSelectionListener(MacroEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.moveCommandUp();
		super.widgetSelected(e);
	}

}
