package macro.editor;

import macro.Command;
import macro.Macro;
import macro.external.Messages;

import org.eclipse.emf.common.command.AbstractCommand;

/**
 * Command to move a command element further down in the macro.
 */
class MoveDownCommand extends AbstractCommand {
	final MacroEditor editor;
	
	/**
	 * the command to move.
	 */
	private Command command = null;
	
	/**
	 * the current position of the command.
	 */
	int index = 0;

	/**
	 * Create a new MoveDownCommand.
	 * @param editor Reference to the owning editor component.
	 */
	MoveDownCommand(MacroEditor editor) {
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
		m.getCommands().add(index + 1, command);
		editor.refreshCommandList();
		editor.commandList.select(index + 1);

		index++;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#undo()
	 */
	@Override
	public void undo() {
		Macro m = editor.getMacro();
		m.getCommands().remove(command);
		m.getCommands().add(index - 1, command);
		editor.refreshCommandList();
		editor.commandList.select(index - 1);

		index--;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#execute()
	 */
	@Override
	public void execute() {
		Macro m = editor.getMacro();
		command = m.getCommands().get(index);
		setLabel(Messages.MacroEditor_MoveDownCommandTitle + editor.commandList.getItem(index));

		m.getCommands().remove(command);
		m.getCommands().add(index + 1, command);
		editor.refreshCommandList();
		editor.commandList.select(index + 1);

		index++;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.AbstractCommand#canExecute()
	 */
	@Override
	public boolean canExecute() {
		index = editor.commandList.getSelectionIndex();
		return index > -1 && index < editor.commandList.getItemCount()-1;
	}
}
