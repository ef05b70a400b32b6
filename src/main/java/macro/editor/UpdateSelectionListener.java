package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Selection changed ...
class UpdateSelectionListener extends SelectionAdapter {
	final CaptureCounter owner;

	UpdateSelectionListener(CaptureCounter owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.updateSelection();
		super.widgetSelected(e);
	}

}
