/*
 * Calls the editor's moveCommandDown when its widget is selected, then the empty SelectionAdapter
 * default.
 */
package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryUpdateListener extends SelectionAdapter {
	final MacroEditor owner;

	SecondaryUpdateListener(MacroEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.moveCommandDown();
		super.widgetSelected(e);
	}
}
