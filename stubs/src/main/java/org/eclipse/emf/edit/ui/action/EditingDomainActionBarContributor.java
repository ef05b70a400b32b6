// Stand-in for EMF's EditingDomainActionBarContributor (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.action;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * The action bar contributor of editors working on an EMF editing domain: undo and redo on the active editor's
 * command stack, and it hands the active editor to the load, validate and control actions and adds them to the
 * editor's context menu.
 */
public class EditingDomainActionBarContributor extends EditorActionBarContributor implements IMenuListener {

	/** Style: the additions group comes last in the context menu. */
	public static final int ADDITIONS_LAST_STYLE = 0x1;

	private static final String ADDITIONS = "additions";
	private static final String EDIT = "edit";
	private static final String ADDITIONS_END = "additions-end";
	private static final String UI_ACTIONS = "ui-actions";

	protected final int style;
	protected IEditorPart activeEditor;
	protected LoadResourceAction loadResourceAction;
	protected ValidateAction validateAction;
	protected ControlAction controlAction;

	private final Action undoAction = new Action("&Undo") {
		@Override
		public void run() {
			CommandStack stack = getCommandStack();
			if (stack != null && stack.canUndo()) {
				stack.undo();
			}
		}
	};

	private final Action redoAction = new Action("&Redo") {
		@Override
		public void run() {
			CommandStack stack = getCommandStack();
			if (stack != null && stack.canRedo()) {
				stack.redo();
			}
		}
	};

	public EditingDomainActionBarContributor() {
		this(0);
	}

	public EditingDomainActionBarContributor(int style) {
		this.style = style;
	}

	/** Handles the workbench's undo and redo for the active editor. */
	@Override
	public void init(IActionBars actionBars) {
		super.init(actionBars);
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	private CommandStack getCommandStack() {
		return activeEditor instanceof IEditingDomainProvider ? ((IEditingDomainProvider) activeEditor).getEditingDomain().getCommandStack() : null;
	}

	public IEditorPart getActiveEditor() {
		return activeEditor;
	}

	@Override
	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		activeEditor = part;
		if (loadResourceAction != null) {
			loadResourceAction.setActiveWorkbenchPart(part);
		}
		if (validateAction != null) {
			validateAction.setActiveWorkbenchPart(part);
		}
		if (controlAction != null) {
			controlAction.setActiveWorkbenchPart(part);
		}
	}

	/** The page of the active editor, else the page the contributor was initialised with. */
	@Override
	public IWorkbenchPage getPage() {
		return activeEditor != null && activeEditor.getSite() != null ? activeEditor.getSite().getPage() : super.getPage();
	}

	/**
	 * Fills the context menu: the groups "additions" (first, or last with {@link #ADDITIONS_LAST_STYLE}), "edit" and
	 * "additions-end", then the global actions.
	 */
	@Override
	public void menuAboutToShow(IMenuManager menuManager) {
		if ((style & ADDITIONS_LAST_STYLE) == 0) {
			menuManager.add(new Separator(ADDITIONS));
		}
		menuManager.add(new Separator(EDIT));
		if ((style & ADDITIONS_LAST_STYLE) != 0) {
			menuManager.add(new Separator(ADDITIONS));
		}
		menuManager.add(new Separator(ADDITIONS_END));
		addGlobalActions(menuManager);
	}

	/** Adds the validate, control and load actions in the group "ui-actions" (at the end of the menu if it is new). */
	protected void addGlobalActions(IMenuManager menuManager) {
		if (menuManager.find(UI_ACTIONS) == null) {
			menuManager.add(new Separator(UI_ACTIONS));
		}
		if (validateAction != null) {
			menuManager.appendToGroup(UI_ACTIONS, validateAction);
		}
		if (controlAction != null) {
			menuManager.appendToGroup(UI_ACTIONS, controlAction);
		}
		if (loadResourceAction != null) {
			menuManager.appendToGroup(UI_ACTIONS, loadResourceAction);
		}
	}
}
