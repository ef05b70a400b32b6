// Stand-in for EMF's ControlAction (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.action;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Moving objects into separate resources ("control") is not supported here: the action stays disabled.
 */
public class ControlAction extends Action {

	public ControlAction() {
		super("&Control...");
		setEnabled(false);
	}

	public void setActiveWorkbenchPart(IWorkbenchPart part) {
		setEnabled(false);
	}
}
