/*
 * Undoable EMF command that removes either the commands at given indices or all commands from the
 * editor's macro. execute records each removed command with the index it held. undo re-inserts the
 * commands from these records, and redo removes the same objects again. Both undo and redo then
 * refresh the editor's list.
 */
package macro.editor;

import java.util.ArrayList;
import java.util.Iterator;

import macro.Command;
import macro.Macro;
import macro.external.Messages;

import org.eclipse.emf.common.command.AbstractCommand;

//Remove command(s)
class RemoveCommand extends AbstractCommand {
	final MacroEditor owner;
	/**
	 * Runs parallel to removedIndices: entry i was taken from position removedIndices[i].
	 */
	private ArrayList<Command> removedCommands = new ArrayList<Command>();
	private ArrayList<Integer> removedIndices = new ArrayList<Integer>();
	//contains the indices of the selected commands, which will be deleted
	private final int[] selectionIndices;

	RemoveCommand(MacroEditor owner, int[] selectionIndices) {
		this.owner = owner;
		this.selectionIndices = selectionIndices;
	}

	@Override
	public void undo() {
		if (removedCommands.size() > 0) {
			Macro macro = owner.getMacro();
			// re-insert in reverse order of removal so the recorded indices stay valid
			for (int i = removedCommands.size() - 1; i >= 0; i--) {
				macro.getCommands().add(removedIndices.get(i), removedCommands.get(i));
			}
			owner.refreshCommandList();
		}
	}

	@Override
	public void redo() {
		if (removedCommands.size() > 0) {
			owner.getMacro().getCommands().removeAll(removedCommands);
			owner.refreshCommandList();
		}
	}

	@Override
	public void execute() {
		Macro macro = owner.getMacro();
		// With a null array, each pass removes the current head, so every recorded index is 0;
		// undo then inserts at 0 from last to first, which restores the original order.
		if (selectionIndices == null) {
			for (Iterator<Command> it = macro.getCommands().iterator(); it.hasNext();) {
				Command element = it.next();
				setLabel(Messages.MacroEditor_RemoveAllCommandTitle);
				removedCommands.add(element);
				removedIndices.add(macro.getCommands().indexOf(element));
				it.remove();
			}
		} else {
			// Removes from the highest index down so positions still to visit don't shift; for
			// {1,3}, index 3 goes first, then 1.
			for (int i = selectionIndices.length - 1; i >= 0; i--) {
				Command command = macro.getCommands().get(selectionIndices[i]);
				// The label is overwritten on each pass, so it ends up naming the item at
				// selectionIndices[0].
				setLabel(Messages.MacroEditor_RemoveCommandTitle + owner.commandList.getItem(selectionIndices[i]));
				removedIndices.add(macro.getCommands().indexOf(command));
				removedCommands.add(command);
				macro.getCommands().remove(command);
			}
		}
	}

	@Override
	public boolean canExecute() {
		return true;
	}

}
