package macro.editor;

import macro.CommandParameter;
import macro.external.Messages;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.jface.viewers.ColumnViewer;

/**
 * Command which implements the change of the parameter value.
 */
class ChangeParameterCommand extends AbstractCommand {
	final MacroEditor editor;
	
	/**
	 * holds the previous value of the parameter to allow undo.
	 */
	public String previousValue = new String();
	
	/**
	 * the parameter to change the value of.
	 */
	private final CommandParameter cmdParam;
	
	/**
	 * the new value for the parameter.
	 */
	private final String value;
	
	/**
	 * a reference to the viewer showing the parameter.
	 */
	private final ColumnViewer viewer;

	/**
	 * Create a new ChangeParameterCommand.
	 * @param editor Reference to the owning editor component.
	 * @param parameter The parameter which value has to be changed.
	 * @param value The new value for the parameter.
	 * @param viewer The viewer component in the UI.
	 */
	ChangeParameterCommand(MacroEditor editor, CommandParameter parameter, String value, ColumnViewer viewer) {
		this.editor = editor;
		this.cmdParam = parameter;
		this.value = value;
		this.viewer = viewer;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#redo()
	 */
	@Override
	public void redo() {
		cmdParam.setValue(this.value);
		this.viewer.update(cmdParam, null);
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#undo()
	 */
	@Override
	public void undo() {
		cmdParam.setValue(previousValue);
		this.viewer.update(cmdParam, null);
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#execute()
	 */
	@Override
	public void execute() {
		previousValue = cmdParam.getValue();
		cmdParam.setValue(this.value);
		setLabel(Messages.MacroEditor_ChangeCommandTitle
				+ editor.commandList.getItem(editor.commandList.getSelectionIndex()));
		this.viewer.update(cmdParam, null);
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.AbstractCommand#canExecute()
	 */
	@Override
	public boolean canExecute() {
		return true;
	}
}
