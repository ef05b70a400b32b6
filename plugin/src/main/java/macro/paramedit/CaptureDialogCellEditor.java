/*
 * Uses the dialog button of a float cell editor for a Command, and it opens no dialog. It reads a
 * captured value from a sibling command in the same Macro, asks an extension provider to turn that
 * value into parameter values, and writes them into this command's parameters. openDialogBox runs
 * loadCapturedValue first, and that call sets capturedValue, which findConfigurationParameters
 * then reads. applyParameters stores each matching value through setParameterValue, and afterwards
 * the table viewer is refreshed so the values show.
 */
package macro.paramedit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.external.Messages;
import macro.external.presentation.ILIProviderCommandParameter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CaptureDialogCellEditor extends AbstractFloatCellEditor{
	/**
	 * The uses below are tied together by array index: command and parameter ids, extension-point
	 * and attribute names, and map keys.
	 */
	private static final String[] lookupStrings = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};

	/**
	 * openDialogBox reads this field without checking it, so the editor must be built with a
	 * Command.
	 */
	private Command command;

	/**
	 * Set by loadCapturedValue and then handed to the provider; it keeps the last value found from
	 * one call to the next.
	 */
	private String capturedValue;

	/**
	 * Refreshed after every button press, whether or not any parameter changed.
	 */
	private TableViewer viewer;

	public CaptureDialogCellEditor(final Composite parent, final EObject eObj, TableViewer viewer) {
		super(parent);

		this.viewer = viewer;
		if (eObj instanceof Command) {
			command = (Command) eObj;
		}
	}

	/**
	 * Decodes an obfuscated string literal with a cycling five-value XOR key.
	 */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// This uses the same scheme with other keys: index 6 uses 6 % 5 = 1, which gives key
			// 27.
			switch (index % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 90;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object openDialogBox(final Shell shell){
		// Parameters are derived only when a captured value exists and this command has the
		// expected id. When no value is found, the warning is shown instead.
		if(loadCapturedValue()){
			if (command.getId().equals(lookupStrings[20])) {
				Map<String,String> parameters = findConfigurationParameters(command);
				applyParameters(parameters);
				if(AbstractDialogCellEditor.warningsEnabled!=0){
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.Error, Messages.CaptureDialogIntCellEditor_1);
				}
			}
		}
		else{
			MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.Error, Messages.CaptureDialogIntCellEditor_1);
		}
		viewer.refresh();
		return command;
	}

	private Map<String, String> findConfigurationParameters(final Command command) {
		// Scans every contribution to one extension point and uses the first one whose id
		// attribute equals the command id.
		IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(lookupStrings[14], lookupStrings[17]);
		for (IConfigurationElement ice : configurationElementsFor) {
			String mid = ice.getAttribute(lookupStrings[19]);
			if (mid.equals(command.getId())) {
				try {
					// The class attribute is instantiated on each call, so every button press gets
					// a new provider.
					final ILIProviderCommandParameter provider = (ILIProviderCommandParameter) ice
							.createExecutableExtension(lookupStrings[16]);
					final Map < String, Object > initializationData = new HashMap < String, Object > ();
					initializationData.put(lookupStrings[15], command);
					initializationData.put(lookupStrings[18], capturedValue);
					// The provider receives the command, the captured value and the integer 4,
					// each under its own key.
					initializationData.put(lookupStrings[13], 4);
					return provider.getCommandParameters(initializationData);

				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private void applyParameters(final Map < String, String > parameters) {
		// A null or empty map leaves every parameter unchanged.
		if (parameters != null && !parameters.isEmpty()) {
			// Each parameter takes at most one branch, the first one whose id matches. Each write
			// is its own undoable SetCommand.
			for (final Iterator iterator = command.getParameters().iterator(); iterator.hasNext();) {
				final CommandParameter parameter = (CommandParameter) iterator.next();
				// Some branches test for one key but read another, as here with index 4 and index
				// 5. Map.get returns null when the key being read is absent.
				if (parameter.getId().equals(lookupStrings[4]) && parameters.containsKey(lookupStrings[4])) {
					setParameterValue(parameter, parameters.get(lookupStrings[5]));
				}
				else if (parameter.getId().equals(lookupStrings[8]) && parameters.containsKey(lookupStrings[8])) {
					setParameterValue(parameter, parameters.get(lookupStrings[2]));
				}
				else if (parameter.getId().equals(lookupStrings[0]) && parameters.containsKey(lookupStrings[0])) {
					setParameterValue(parameter, parameters.get(lookupStrings[0]));
				}
				else if (parameter.getId().equals(lookupStrings[12]) && parameters.containsKey(lookupStrings[12])) {
					setParameterValue(parameter, parameters.get(lookupStrings[12]));
				}
				else if (parameter.getId().equals(lookupStrings[7]) && parameters.containsKey(lookupStrings[7])) {
					setParameterValue(parameter, parameters.get(lookupStrings[7]));
				}
				else if (parameter.getId().equals(lookupStrings[11]) && parameters.containsKey(lookupStrings[11])) {
					setParameterValue(parameter, parameters.get(lookupStrings[11]));
				}
				else if (parameter.getId().equals(lookupStrings[10]) && parameters.containsKey(lookupStrings[6])) {
					// This parameter gets a flag rather than text: "true" when the value under
					// index 6 is non-empty, and "false" when it is an empty string.
					setParameterValue(parameter, String.valueOf(!parameters.get(lookupStrings[6]).isEmpty()));
				}
				else if (parameter.getId().equals(lookupStrings[6]) && parameters.containsKey(lookupStrings[6])) {
					setParameterValue(parameter, parameters.get(lookupStrings[6]));
				}
				else if (parameter.getId().equals(lookupStrings[3]) && parameters.containsKey(lookupStrings[3])) {
					setParameterValue(parameter, parameters.get(lookupStrings[9]));
				}
				else if (parameter.getId().equals(lookupStrings[1]) && parameters.containsKey(lookupStrings[1])) {
					setParameterValue(parameter, parameters.get(lookupStrings[1]));
				}
			}
		}
	}

	private boolean loadCapturedValue() {
		// Only a command held directly in a Macro can find a captured value; for any other command
		// the method returns false.
		if (command.eContainer() instanceof Macro) {
			Macro parentMacro = (Macro) command.eContainer();
			for (final Iterator iterator1 = parentMacro.getCommands().iterator(); iterator1.hasNext();) {
				Command macroCommand = (Command) iterator1.next();
				if (macroCommand.getId().equals(lookupStrings[22])) {
					for (final Iterator iterator2 = macroCommand.getParameters().iterator(); iterator2.hasNext();) {
						final CommandParameter parameter = (CommandParameter) iterator2.next();
						// The first sibling with the capture id that has a non-empty capture
						// parameter wins, and later siblings are not examined.
						if (parameter.getId().equals(lookupStrings[21]) && parameter.getValue() != null && !parameter.getValue().isEmpty()) {
							this.capturedValue = parameter.getValue();
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
