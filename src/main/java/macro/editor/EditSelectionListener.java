package macro.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener extends SelectionAdapter {
	final CaptureCounter owner;

	EditSelectionListener(CaptureCounter owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String[] names = CaptureCounter.access$6(owner, owner.treeViewer.getTree().getSelection());
		CaptureCounter.access$7(owner, names, owner.commandList.getSelectionIndex());
		super.widgetSelected(e);
	}
}
