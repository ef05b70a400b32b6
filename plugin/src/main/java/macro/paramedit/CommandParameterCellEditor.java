package macro.paramedit;

import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;

import java.util.HashMap;
import java.util.Map;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.editor.MacroEditor;
import macro.external.Messages;
import macro.external.presentation.ILIProviderCommandParameter;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * A cell editor that fills the parameters of a command with values
 * from a provider registered at an extension point.
 */
public class CommandParameterCellEditor extends AbstractIntegerCellEditor {

	private Command command;

	private String parameterValue;

	private TableViewer viewer;

	private MacroEditor macroContext;

	private static final String[] strings;

	static {
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++){
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes a string by xor-ing each character with a repeating five-value key.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
				case 0:
					key = 57;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 79;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public CommandParameterCellEditor(Composite parent, EObject eObject, TableViewer viewer, MacroEditor macroContext) {
		super(parent);
		this.viewer = viewer;
		this.macroContext = macroContext;
		if(eObject instanceof Command)
			this.command = (Command)eObject;
	}

	/**
	 * Gets the parameter values from the provider configured for this command
	 * in the extension registry and applies them to the command.
	 */
	protected Object openDialogBox(Shell cellEditorWindow) {
		if(hasCaptureCommand()){
			if(command.getId().startsWith(strings[10])){
				if(command.getId().contains(strings[9])){
					applyIntegerValues(findParameterValues(command, 1));
					viewer.refresh();
					return command;
				}
				if(command.getId().contains(strings[8])){
					applyParameterValues(findParameterValues(command, 4));
				}
			}
		}else{
			MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.Error , Messages.CaptureDialogIntCellEditor_1);
		}
		viewer.refresh();
		return command;
	}

	/**
	 * Finds the parameter values by a class (extension point).
	 *
	 * @param command
	 * 		the command you want to modify
	 *
	 * @param type the type of the command
	 * @return
	 * 		a map with parameters for the command, or null if no provider is found
	 */
	private Map<String, String> findParameterValues(Command command, int type){
		IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[0], strings[7]);
		for(IConfigurationElement element : configurationElementsFor){
			if(element.getAttribute(strings[3]).equals(command.getId())){
				try {
					ILIProviderCommandParameter provider = (ILIProviderCommandParameter) element.createExecutableExtension(strings[6]);
					Map<String,Object> params = new HashMap<String, Object>();
					params.put(strings[5], command);
					params.put(strings[2], parameterValue);
					params.put(strings[4], type);
					params.put(strings[1], findExtensionAttribute(command));
					return provider.getCommandParameters(params);
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Finds the attribute from the extension registry that is contained in the command's id.
	 *
	 * @param command the command you want to check
	 * @return an attribute for a command
	 */
	private Object findExtensionAttribute(Command command){
		IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[28], strings[27]);
		for(IConfigurationElement element : configurationElementsFor){
			if(element.getName().equals(strings[29]))
				if(command.getId().startsWith(strings[10]))
					if(element.getAttribute(strings[26])!=null)
						if(command.getId().contains(element.getAttribute(strings[26])))
							return element.getAttribute(strings[26]);
		}
		return null;
	}

	/**
	 * Sets the command's parameter values from the given map.
	 *
	 * @param newValues
	 * 			the new parameter values
	 */
	private void applyParameterValues(Map<String,String> newValues){
		if(newValues!=null && !newValues.isEmpty()){
			for(CommandParameter parameter : command.getParameters()){
				//if the parametername contains an attribute from extension, delete it
				String parameterId = parameter.getId().replace(findExtensionAttribute(command)+"","");
				if(parameterId.equals(strings[15]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[21]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[22]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[20]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[23]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[18]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[16]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, String.valueOf(!newValues.get(parameterId).isEmpty()));
						continue;
					}
				if(parameterId.equals(strings[19]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[17]))
					if(newValues.containsKey(parameterId)){
						fillComboValues(parameter.getId());
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[14]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
			}
		}
	}

	/**
	 * Stores the concatenated combo values of the given parameter as its default in the macro editor.
	 *
	 * @param valueID the value id for the combo
	 */
	private void fillComboValues(String valueID){
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		org.eclipse.core.commands.Command eclipseCommand = commandService.getCommand(command.getId());
		IParameter iParameter = null;
		try {
			iParameter = eclipseCommand.getParameter(valueID);
			IParameterValues iParameterValues = iParameter.getValues();
			if(iParameterValues instanceof LIAbstractComboValuesSimple){
				String[] comboValues= ((LIAbstractComboValuesSimple)iParameterValues).getComboValues();
				String comboString = new String();
				for(String comboValue : comboValues){
					comboString+=comboValue+";";
				}
				macroContext.getParameterDefaults().put(iParameter.getId(), comboString);
			}
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the command's integer parameter values from the given map.
	 *
	 * @param newValues
	 * 			the new parameter values
	 */
	private void applyIntegerValues(Map<String,String> newValues){
		if(newValues!=null && !newValues.isEmpty())
			for(CommandParameter parameter : command.getParameters()){
				//if the parametername contains an attribute from extension, delete it
				String parameterId = parameter.getId().replace(findExtensionAttribute(command)+"","");
				if(parameterId.equals(strings[12]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[11]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
				if(parameterId.equals(strings[13]))
					if(newValues.containsKey(parameterId)){
						setParameterValue(parameter, newValues.get(parameterId));
						continue;
					}
			}
	}

	/**
	 * Checks if the macro has a capture command with a non-empty value
	 * and remembers that value.
	 *
	 * @return true if there is a capture command
	 */
	private boolean hasCaptureCommand(){
		if(command.eContainer() instanceof Macro)
			for(Command com : ((Macro)command.eContainer()).getCommands())
				if(com.getId().equals(strings[24]))
					for(CommandParameter parameter : com.getParameters())
						//if there is a capture command
						if(parameter.getId().equals(strings[25]))
							if(parameter.getValue()!=null)
								if(!parameter.getValue().isEmpty()){
									parameterValue = parameter.getValue();
									return true;
								}
		return false;
	}
}
