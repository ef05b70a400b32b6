// Stand-in for the host program's diagram editor base class (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.core.ui.editor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import com.kapelan.labimage.core.model.datamodelProject.Project;

/**
 * An editor showing one project; the project is the one its input adapts to. Reports its activation to
 * {@link LIEditorUtil}.
 */
public abstract class LIDiagramEditor extends EditorPart {

	private final IPartListener2 activationListener = new IPartListener2() {
		@Override
		public void partActivated(IWorkbenchPartReference ref) {
			if (ref.getPart(false) == LIDiagramEditor.this) {
				LIEditorUtil.activated(LIDiagramEditor.this);
			}
		}
	};

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		site.getPage().addPartListener(activationListener);
	}

	/** The project shown, as adapted from the editor input; null if the input has none. */
	public Project getProject() {
		IEditorInput input = getEditorInput();
		return input == null ? null : input.getAdapter(Project.class);
	}

	/** The id of this editor's extension. */
	public String getID() {
		return getSite() == null ? null : getSite().getId();
	}

	@Override
	public void dispose() {
		if (getSite() != null) {
			getSite().getPage().removePartListener(activationListener);
		}
		LIEditorUtil.closed(this);
		super.dispose();
	}
}
