// Stand-in for EMF's CreateSiblingAction (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.action;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;

/**
 * Creates, in the editor's editing domain, the sibling the descriptor describes next to the selected object.
 */
public class CreateSiblingAction extends CreateChildAction {

	public CreateSiblingAction(IEditorPart editorPart, ISelection selection, Object descriptor) {
		super(editorPart, selection, descriptor);
	}

	/** The object the new sibling is created in: the selected object's container. */
	@Override
	protected Object getOwner(Object selected) {
		if (selected instanceof EObject) {
			return ((EObject) selected).eContainer();
		}
		return domain == null ? null : domain.getParent(selected);
	}
}
