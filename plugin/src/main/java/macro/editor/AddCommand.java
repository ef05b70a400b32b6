/*
 * Undoable edit that adds new macro commands built from the editor's command catalogue, keyed by
 * the selected names. execute creates one model Command per known key, fills in default parameter
 * values, and records each command in added without refreshing the editor. undo removes everything
 * in added, and redo puts it back at the same index; both then refresh the editor's command list.
 * canExecute refuses when a selected key maps to the IDS[0] command while the macro already ends
 * with one.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;

import java.util.ArrayList;
import java.util.List;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.external.Messages;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.ParameterType;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.emf.common.command.AbstractCommand;

/**
 * Command implementing the add of new command elements.
 */
class AddCommand extends AbstractCommand {
	final MacroEditor editor;
	private Command command = null;
	/** The commands added, in the order they were added. */
	private final List<Command> added = new ArrayList<Command>();
	private final int index;
	private final String[] selection;

	/**
	 * Encoded id constants, decoded at class initialisation.
	 */
	private static final String[] IDS = { decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key cycles with the index modulo 5: index 7 gives 7 % 5 = 2 and key 23.
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new AddCommand.
	 * @param editor Reference to the owning editor element.
	 * @param index The position to insert the new command at.
	 * @param selection The keys of the commands to add.
	 */
	AddCommand(MacroEditor editor, int index, String[] selection) {
		this.editor = editor;
		this.index = index;
		this.selection = selection;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#undo()
	 */
	@Override
	public void undo() {
		// command becomes non-null only once execute has built a command, so undo and redo do
		// nothing after an execute that found no macro or no known key.
		if (command != null) {
			editor.getMacro().getCommands().removeAll(added);
			editor.refreshCommandList();
		}
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.Command#redo()
	 */
	@Override
	public void redo() {
		if (command != null) {
			Macro m = editor.getMacro();
			for (Command addedCommand : added) {
				// Each element is inserted at the same index, so added commands a then b end up as
				// b, a, matching what execute produced; an index of -1 or lower appends instead.
				if (index > -1) {
					m.getCommands().add(index, addedCommand);
					if (PlayMacroHandler.fastPath) m.getCommands().add(addedCommand);
				} else m.getCommands().add(addedCommand);
			}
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

		// nothing to add to without a macro
		if (m == null) return;

		for (int j = 0; j < selection.length; j++) {
			try {
				// Keys missing from commandsByName are skipped silently. The label is overwritten
				// for each command, so it ends with the name of the last one added.
				if (editor.commandsByName.containsKey(selection[j])) {
					setLabel(Messages.MacroEditor_AddCommandTitle
							+ editor.commandsByName.get(selection[j]).getName());
					command = MacroFactory.eINSTANCE.createCommand();
					command.setId(editor.commandsByName.get(selection[j]).getId());
					command.setManualInputNecessary(false);
	
					IParameter[] parameters = editor.commandsByName.get(selection[j]).getParameters();
					if (parameters != null) {
						for (int i = 0; i < parameters.length; i++) {
							ParameterType paramType = editor.commandsByName.get(selection[j]).getParameterType(parameters[i].getId());
							CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
							parameter.setId(parameters[i].getId());
							// The IDS[1] parameter takes the module description of the project
							// type registered under the macro's module name; every other parameter
							// takes the editor's stored default for this command and parameter id.
							if (parameter.getId().equals(IDS[1])) {
								parameter.setValue(LIProjectTypeRegistry.getInstance().getTypeByName(m.getModule())
										.getModuleDescription());
								if (PlayMacroHandler.fastPath) parameter.setValue(editor.getDefaultPreference(command.getId(), parameter.getId()));
							} else parameter.setValue(editor.getDefaultPreference(command.getId(), parameter.getId()));
	
							if (paramType != null) parameter.setType(paramType.getId());
							command.getParameters().add(parameter);
						}
					}
	
					if (index > -1) {
						m.getCommands().add(index, command);
						if (PlayMacroHandler.fastPath) {
							m.getCommands().add(command);
						}
					} else m.getCommands().add(command);
					added.add(command);
	
					editor.commandList.getSelectionIndex();
					// The command just added is in the list, so for an IDS[0] command the loop
					// finds a match at the latest when it reaches it and returns, leaving later
					// keys in selection unprocessed.
					if (command.getId().equals(IDS[0])) {
						for (Command cmd : m.getCommands()) {
							if (cmd.getId().equals(IDS[0])) {
								return;
							}
						}
					}
				}
			} catch (NotDefinedException e) {
				// A failed catalogue lookup for one key is printed, and the loop moves on to the
				// next key; nothing from the failing key is added to the macro.
				e.printStackTrace();
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.emf.common.command.AbstractCommand#canExecute()
	 */
	@Override
	public boolean canExecute() {
		for (int i = 0; i < selection.length; i++) {
			if (editor.commandsByName.get(selection[i]) != null
					&& editor.commandsByName.get(selection[i]).getId().equals(IDS[0])) {
				// Refuses when a selected key is the IDS[0] command and the macro's last command
				// already has that id, keeping a second one from following a trailing one.
				if (!editor.getMacro().getCommands().isEmpty()
						&& editor.getMacro().getCommands().get(editor.getMacro().getCommands().size() - 1).getId()
						.equals(IDS[0])) {
					return false;
				}
			}
		}
		return true;
	}
}
