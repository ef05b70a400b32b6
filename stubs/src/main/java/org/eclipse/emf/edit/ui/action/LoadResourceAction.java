// Stand-in for EMF's LoadResourceAction (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.action;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Asks for a URI and loads the resource there into the editing domain's resource set.
 */
public class LoadResourceAction extends Action {

	private IWorkbenchPart part;
	private EditingDomain domain;

	public LoadResourceAction() {
		super("&Load Resource...");
		setEnabled(false);
	}

	public void setActiveWorkbenchPart(IWorkbenchPart part) {
		this.part = part;
		setEditingDomain(part instanceof IEditingDomainProvider ? ((IEditingDomainProvider) part).getEditingDomain() : null);
	}

	public void setEditingDomain(EditingDomain domain) {
		this.domain = domain;
		setEnabled(domain != null);
	}

	@Override
	public void run() {
		if (domain == null) {
			return;
		}
		Shell shell = part == null ? null : part.getSite().getShell();
		// A plain input dialog that takes one URI replaces EMF's LoadResourceDialog, which can
		// also browse for files and accepts several URIs separated by spaces.
		InputDialog dialog = new InputDialog(shell, "Load Resource", "Resource URI:", "", null);
		if (dialog.open() != Window.OK || dialog.getValue().isBlank()) {
			return;
		}
		String text = dialog.getValue().trim();
		try {
			URI uri = URI.createURI(text);
			domain.getResourceSet().getResource(uri.isRelative() ? URI.createFileURI(text) : uri, true);
		} catch (RuntimeException e) {
			MessageDialog.openError(shell, "Load Resource", "Cannot load " + text + ": " + e.getMessage());
		}
	}
}
