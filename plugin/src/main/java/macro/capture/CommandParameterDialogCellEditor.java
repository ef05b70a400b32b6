package macro.capture;

import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;

import java.util.HashMap;
import java.util.Iterator;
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

public class CommandParameterDialogCellEditor extends DialogCellEditor2
{
  /**
   * Table viewer for this cell editor
   */
  private TableViewer viewer;
  
  /** 
   * Command to edit.
   */
  private Command command;
  
  /**
   * Data parameter of source value.
   */
  private String parameterValue;
  
  /**
   * Capture dialog context
   */
  private MacroEditor context;
  
  /**
   * The default constructor for CommandParameterDialogCellEditor.
   * 
   * @param parent The parent component of the cell editor
   * @param editorEObject The parent object to this cell editor
   * @param tableViewer The viewer using this cell editor
   * @param context The capture dialog context
   */
  public CommandParameterDialogCellEditor(Composite parent,
      EObject editorEObject, TableViewer tableViewer, MacroEditor context)
  {
    super(parent);
    this.viewer = tableViewer;
    this.context = context;
    if (editorEObject instanceof Command)
    {
      this.command = (Command) editorEObject;
    }
  }
  
  @Override
  protected Object openDialogBox(Shell cellEditorWindow)
  {
    if (hasSourceValue()) 
    {
      if (command.getId().startsWith(strings[1])) {
	      if (command.getId().contains(strings[0])) {
	        Map<String, String> values = loadCommandParameters(command, ACQUISITION_MODE);
	        applyCellValues(values);
	        viewer.refresh();
	        return command;
	      }
	      
	      if (command.getId().contains(strings[2])) {
	        Map<String, String> values = loadCommandParameters(command, ACQUISITION_MODE2);
	        applyParameterValues(values);
	      }
      }
    }
    else
    {
      MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), macro.external.Messages.Error, macro.external.Messages.CaptureDialogIntCellEditor_1);
    }
    viewer.refresh();
    return command;
  }
  
  /**
   * Load from the existing extension point the ui parameter provider.
   * 
   * @param com original command
   * @param type type of command
   * @return Map of command parameters of the first matching provider, or null
   */
  private Map<String, String> loadCommandParameters(Command com, int type) 
  {
    IConfigurationElement[] config = Platform.getExtensionRegistry()
        .getConfigurationElementsFor(strings[21],
            strings[22]);

    for (IConfigurationElement e : config)
    {
      if (e.getAttribute(strings[24]).equals(com.getId()))
      {
        try
        {
          ILIProviderCommandParameter ui = (ILIProviderCommandParameter)
            e.createExecutableExtension(strings[20]);
          HashMap<Object, Object> params = new HashMap<Object, Object>();
          params.put(strings[18], com);
          params.put(strings[23], parameterValue);
          params.put(strings[19], type);
          params.put(strings[25], getCommandKey(com));
          return ui.getCommandParameters(params);
        }
        catch (CoreException e1)
        {
          e1.printStackTrace();
        }
      }
    }

    return null;
  }
  
  /**
   * Looks up the registered key that is part of the command id.
   * 
   * @param com command
   * @return The matching key, or null if none matches
   */
  private Object getCommandKey(Command com)
  {
    IConfigurationElement[] config = Platform.getExtensionRegistry()
        .getConfigurationElementsFor(strings[29],
            strings[28]);
    Object result = null;

    for (IConfigurationElement e : config)
    {
      if (e.getName().equals(strings[26]))
      {
        if (com.getId().startsWith(strings[1]))
        {
          if (e.getAttribute(strings[27]) != null)
          {
            if (com.getId().contains(e.getAttribute(strings[27])))
            {
              result = e.getAttribute(strings[27]);
              break;
            }
          }
        }
      }
    }

    return result;
  }
  
  /**
   * Apply parameter values on the parameters.
   * 
   * @param map Map of parameters
   */
  private void applyParameterValues(Map<String, String> map) 
  {
    if (map != null && !map.isEmpty())
    {
      for (Iterator<?> i = command.getParameters().iterator(); i.hasNext();) 
      {
        CommandParameter p = (CommandParameter) i.next();
        String prefix = ""+getCommandKey(command);
        String key = p.getId().replace(prefix, "");
        if (key.equals(strings[9])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[8])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[17])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[13])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[15])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[14])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[10])) {
          if (map.containsKey(key)) {
            String value = map.get(key);
            setParameterValue(p, (value.isEmpty() == false)+"");
            continue;
          }
        }
        if (key.equals(strings[16])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[12])) {
          if (map.containsKey(key)) {
            storeComboValues(p.getId());
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[11])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
          }
        }
      }
    }
  }
  
  /**
   * The combo values of the given parameter will be stored in a map in the
   * capture dialog context.
   * 
   * @param paramId Id of a parameter.
   */
  private void storeComboValues(String paramId)
  {
	  org.eclipse.core.commands.Command cmd = PlatformUI
        .getWorkbench().getService(ICommandService.class)
        .getCommand(command.getId());
    try
    {
      IParameter p = cmd.getParameter(paramId);
      IParameterValues paramValues = p.getValues();
      if (paramValues instanceof LIAbstractComboValuesSimple)
      {
        String[] values = ((LIAbstractComboValuesSimple)paramValues).getComboValues();
        String combinedValues = new String();
        for (String v : values)
        {
          combinedValues += (v+"");
        }
        context.getParameterDefaults().put(p.getId(), combinedValues);
      }
    }
    catch (NotDefinedException e)
    {
      e.printStackTrace();
    }
    catch (ParameterValuesException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Apply cell values on the parameters.
   * 
   * @param map Map of parameters
   */
  private void applyCellValues(Map<String, String> map) 
  {
    if (map != null && !map.isEmpty())
    {
      for (Iterator<?> i = command.getParameters().iterator(); i.hasNext();) 
      {
        CommandParameter p = (CommandParameter) i.next();
        String prefix = ""+getCommandKey(command);
        String key = p.getId().replace(prefix, "");
        
        if (key.equals(strings[5])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[7])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
            continue;
          }
        }
        if (key.equals(strings[6])) {
          if (map.containsKey(key)) {
            setParameterValue(p, map.get(key));
          }
        }
      }
    }
  }
  
  /**
   * Return true if the containing macro has a command with a non-empty
   * source value, otherwise false. The found value is remembered.
   * 
   * @return True if a source value was found, otherwise false
   */
  private boolean hasSourceValue() 
  {
    if (command.eContainer() instanceof Macro) 
    {
      for (Iterator<?> i = ((Macro) command.eContainer()).getCommands()
          .iterator(); i.hasNext();) 
      {
        Command macroCommand = (Command) i.next();
        if (macroCommand.getId().equals(strings[3]))
        {
          for (Iterator<?> j = macroCommand.getParameters().iterator(); j.hasNext();) {
            CommandParameter p = (CommandParameter) j.next();
            if (p.getId().equals(strings[4])) {
              if (p.getValue() != null && !p.getValue().isEmpty()) {
                parameterValue = p.getValue();
                return true;
              }
            }
          }
        }
      }
    }

    return false;
  }
    
  /**
   * Strings used by this editor, stored encoded and decoded once at class load.
   */
  private static final String[] strings;

  static
  {
    String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      strings[i] = decode(encoded[i]);
    }
  }

  /**
   * XOR-decodes an encoded string with a repeating five character pattern.
   * 
   * @param encoded encoded string
   * @return decoded, interned string
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 71;
          break;
        case 3:
          mask = 34;
          break;
        default:
          mask = 36;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  
  private static final int ACQUISITION_MODE = 1;

  private static final int ACQUISITION_MODE2 = 4;
}
