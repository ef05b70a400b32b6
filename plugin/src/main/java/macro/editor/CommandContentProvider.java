package macro.editor;

import macro.Command;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider of the parameter table: the input is a macro command, its elements are its parameters.
 */
class CommandContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Command) {
			return ((Command) inputElement).getParameters().toArray();
		}
		return new Object[0];
	}
}
