package macro.editor;

import java.util.ArrayList;
import java.util.Iterator;

import macro.Command;
import macro.Macro;
import macro.external.Messages;

import org.eclipse.emf.common.command.AbstractCommand;

/**
 * Command to remove the selected elements from the macro.
 */
class RemoveCommandsCommand extends AbstractCommand {
	final MacroEditor editor;
	private final int[] selectionIndices;
	private ArrayList<Command> commands = new ArrayList<Command>();
	private ArrayList<Integer> indices = new ArrayList<Integer>();

	/**
	 * Creates a new RemoveCommandsCommand.
	 * @param editor Reference to the owning editor element.
	 * @param selectionIndices The indices of the selected elements.
	 */
	RemoveCommandsCommand(MacroEditor editor, int[] selectionIndices) {
		this.editor = editor;
		this.selectionIndices = selectionIndices;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#undo()
	 */
	@Override
	public void undo() {
		if (commands.size() > 0) {
			Macro m = editor.getMacro();
			// re-insert in reverse order of removal so the recorded positions stay valid
			for (int i = commands.size() - 1; i >= 0; i--) {
				m.getCommands().add(indices.get(i), commands.get(i));
			}
			editor.refreshCommandList();
		}
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#redo()
	 */
	@Override
	public void redo() {
		if (commands.size() > 0) {
			editor.getMacro().getCommands().removeAll(commands);
			editor.refreshCommandList();
		}
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#execute()
	 */
	@Override
	public void execute() {
		Macro m = editor.getMacro();
		if (selectionIndices == null) {
			Iterator<Command> iterator = m.getCommands().iterator();
			while (iterator.hasNext()) {
				Command cmd = iterator.next();
				setLabel(Messages.MacroEditor_RemoveAllCommandTitle);
				commands.add(cmd);
				indices.add(m.getCommands().indexOf(cmd));
				iterator.remove();
			}
		} else {
			for (int i = selectionIndices.length - 1; i >= 0; i--) {
				Command cmd = m.getCommands().get(selectionIndices[i]);
				setLabel(Messages.MacroEditor_RemoveCommandTitle + editor.commandList.getItem(selectionIndices[i]));

				indices.add(m.getCommands().indexOf(cmd));
				commands.add(cmd);
				m.getCommands().remove(cmd);
			}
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
