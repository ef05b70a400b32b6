package macro.editor;

import java.util.ArrayList;
import java.util.List;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.external.Messages;

import org.eclipse.emf.common.command.AbstractCommand;

/**
 * Command for duplication of commands in the command lists.
 */
class DuplicateCommand extends AbstractCommand {
	final MacroEditor editor;
	private final int[] selectionIndices;
	/** The copies added by the last execution. */
	private final List<Command> copies = new ArrayList<Command>();

	/**
	 * Create a new DuplicateCommand.
	 * @param editor Reference to the owning editor element.
	 * @param selectionIndices the indices of the selected commands.
	 */
	DuplicateCommand(MacroEditor editor, int[] selectionIndices) {
		this.editor = editor;
		this.selectionIndices = selectionIndices;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#redo()
	 */
	@Override
	public void redo() {
		copies.clear();
		execute();
		editor.refreshCommandList();
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#undo()
	 */
	@Override
	public void undo() {
		editor.getMacro().getCommands().removeAll(copies);
		editor.refreshCommandList();
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#execute()
	 */
	@Override
	public void execute() {
		Macro m = editor.getMacro();

		for (int i = selectionIndices.length - 1; i >= 0; i--) {
			Command oldCommand = m.getCommands().get(selectionIndices[i]);
			setLabel(Messages.MacroEditor_DuplicateCommandTitle + editor.commandList.getItem(selectionIndices[i]));

			Command commandCopy = MacroFactory.eINSTANCE.createCommand();
			commandCopy.setId(oldCommand.getId());
			commandCopy.setManualInputNecessary(oldCommand.isManualInputNecessary());

			for (int j = 0; j < oldCommand.getParameters().size(); j++) {
				CommandParameter oldParam = oldCommand.getParameters().get(j);

				CommandParameter paramCopy = MacroFactory.eINSTANCE.createCommandParameter();
				paramCopy.setId(oldParam.getId());
				paramCopy.setType(oldParam.getType());
				paramCopy.setValue(oldParam.getValue());

				commandCopy.getParameters().add(paramCopy);
			}
			m.getCommands().add(selectionIndices[i], commandCopy);
			copies.add(commandCopy);
		}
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
