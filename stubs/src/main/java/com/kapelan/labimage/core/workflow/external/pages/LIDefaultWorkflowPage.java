// Stand-in for the host program's default workflow page (the host API is not served by any registry).
package com.kapelan.labimage.core.workflow.external.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.Page;

/**
 * A page listing workflows by id, one of them selected.
 */
public class LIDefaultWorkflowPage extends Page {

	private List list;

	@Override
	public void createControl(Composite parent) {
		list = new List(parent, SWT.SINGLE | SWT.V_SCROLL);
	}

	@Override
	public Control getControl() {
		return list;
	}

	@Override
	public void setFocus() {
		if (list != null && !list.isDisposed()) {
			list.setFocus();
		}
	}

	/** Selects the workflow (listing it first if needed). */
	public void selectDetailedWorkflow(String workflowId) {
		if (list == null || list.isDisposed() || workflowId == null) {
			return;
		}
		int index = list.indexOf(workflowId);
		if (index < 0) {
			list.add(workflowId);
			index = list.getItemCount() - 1;
		}
		list.setSelection(index);
	}
}
