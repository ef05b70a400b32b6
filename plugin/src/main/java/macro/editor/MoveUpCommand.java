package macro.editor;

import macro.Command;
import macro.Macro;
import macro.external.Messages;

import org.eclipse.emf.common.command.AbstractCommand;

/**
 * Command to move a command element further up in the macro.
 */
class MoveUpCommand extends AbstractCommand {
	final MacroEditor editor;
	
	/**
	 * the command to move.
	 */
	private Command command = null;
	
	/**
	 * the current position of the command.
	 */
	private int index = 0;

	/**
	 * Creates a new MoveUpCommand.
	 * @param editor Reference to the owning editor element.
	 */
	MoveUpCommand(MacroEditor editor) {
		this.editor = editor;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#redo()
	 */
	@Override
	public void redo() {
		Macro m = editor.getMacro();
		m.getCommands().remove(command);
		m.getCommands().add(index - 1, command);
		editor.refreshCommandList();
		editor.commandList.select(index - 1);

		index--;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#undo()
	 */
	@Override
	public void undo() {
		Macro m = editor.getMacro();
		m.getCommands().remove(command);
		m.getCommands().add(index + 1, command);
		editor.refreshCommandList();
		editor.commandList.select(index + 1);

		index++;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#execute()
	 */
	@Override
	public void execute() {
		Macro m = editor.getMacro();
		command = m.getCommands().get(index);
		setLabel(Messages.MacroEditor_MoveUpCommandTitle + editor.commandList.getItem(index));

		m.getCommands().remove(command);
		m.getCommands().add(index - 1, command);

		editor.refreshCommandList();

		editor.commandList.select(index - 1);

		index--;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.AbstractCommand#canExecute()
	 */
	@Override
	public boolean canExecute() {
		index = editor.commandList.getSelectionIndex();
		return index > 0;
	}
}
