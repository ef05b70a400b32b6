package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryUpdateListener extends SelectionAdapter {
	final CaptureCounter owner;

	SecondaryUpdateListener(CaptureCounter owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.updateSecondarySelection();
		super.widgetSelected(e);
	}
}
