// Stand-in for EMF's CreateChildAction (org.eclipse.emf.edit.ui is not served by any registry).
package org.eclipse.emf.edit.ui.action;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.command.CommandActionDelegate;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

/**
 * Creates, in the editor's editing domain, the child the descriptor describes under the selected object.
 */
public class CreateChildAction extends Action {

	protected final EditingDomain domain;
	protected final Collection<?> selection;
	protected final Object descriptor;

	public CreateChildAction(IEditorPart editorPart, ISelection selection, Object descriptor) {
		this.domain = editorPart instanceof IEditingDomainProvider ? ((IEditingDomainProvider) editorPart).getEditingDomain() : null;
		this.selection = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).toList() : Collections.emptyList();
		this.descriptor = descriptor;
		Command command = createCommand();
		if (command instanceof CommandActionDelegate) {
			CommandActionDelegate delegate = (CommandActionDelegate) command;
			setText(delegate.getText());
			setToolTipText(delegate.getToolTipText());
			setImageDescriptor(ExtendedImageRegistry.INSTANCE.getImageDescriptor(delegate.getImage()));
		} else {
			setText(String.valueOf(descriptor));
		}
		setEnabled(command.canExecute());
		command.dispose();
	}

	/** The object the new child is created in: the selected object. */
	protected Object getOwner(Object selected) {
		return selected;
	}

	@Override
	public void run() {
		// This stub builds a fresh command on each run. EMF's CreateChildAction instead executes
		// the command it created when the action was configured. That stored command also sets the
		// action's text and enablement.
		Command command = createCommand();
		if (command.canExecute()) {
			domain.getCommandStack().execute(command);
		}
	}

	private Command createCommand() {
		if (domain == null || selection.size() != 1) {
			return UnexecutableCommand.INSTANCE;
		}
		Object owner = getOwner(selection.iterator().next());
		return owner == null ? UnexecutableCommand.INSTANCE : CreateChildCommand.create(domain, owner, descriptor, selection);
	}
}
