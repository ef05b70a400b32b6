// Stand-in for EMF's ValidateAction (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.action;

import java.util.List;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Validates the contents of the editing domain's first resource and shows the result.
 */
public class ValidateAction extends Action {

	private IWorkbenchPart part;
	private EditingDomain domain;

	public ValidateAction() {
		super("&Validate");
		setEnabled(false);
	}

	public void setActiveWorkbenchPart(IWorkbenchPart part) {
		this.part = part;
		domain = part instanceof IEditingDomainProvider ? ((IEditingDomainProvider) part).getEditingDomain() : null;
		setEnabled(domain != null);
	}

	@Override
	public void run() {
		if (domain == null || domain.getResourceSet().getResources().isEmpty()) {
			return;
		}
		// This validates every root object of the first resource in the resource set, not the
		// current selection as EMF's ValidateAction does, and it reports in a plain message dialog
		// instead of EMF's diagnostic dialog.
		Resource resource = domain.getResourceSet().getResources().get(0);
		BasicDiagnostic result = new BasicDiagnostic("org.eclipse.emf.ecore", 0, "Validation of " + resource.getURI(), null);
		for (EObject object : resource.getContents()) {
			result.add(Diagnostician.INSTANCE.validate(object));
		}
		Shell shell = part.getSite().getShell();
		if (result.getSeverity() == Diagnostic.OK) {
			MessageDialog.openInformation(shell, "Validation", "Validation completed successfully.");
			return;
		}
		StringBuilder message = new StringBuilder("Validation found problems:");
		for (Diagnostic diagnostic : result.getChildren()) {
			for (Diagnostic problem : diagnostic.getChildren().isEmpty() ? List.of(diagnostic) : diagnostic.getChildren()) {
				if (problem.getSeverity() != Diagnostic.OK) {
					message.append("\n").append(problem.getMessage());
				}
			}
		}
		if (result.getSeverity() == Diagnostic.ERROR) {
			MessageDialog.openError(shell, "Validation", message.toString());
		} else {
			MessageDialog.openWarning(shell, "Validation", message.toString());
		}
	}
}
