package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//To delete all commands
class DeleteAllListener extends SelectionAdapter {
	final CaptureCounter owner;

	DeleteAllListener(CaptureCounter owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.deleteCommands(null);
		super.widgetSelected(e);
	}
}
