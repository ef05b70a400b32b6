package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;

import macro.ui.ChooseMacroDialog;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class RenameMacroHandler extends AbstractHandler {

	private static final String macroDirPrefKey;
	
	/**
	 * Renames a macro of the current project type, if a project type is set.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String projectType = LIHelperLabImage.getCurrentProjectType();
		if (null != projectType && !projectType.isEmpty()) {
			renameMacro(projectType);
		}

		return null;
	}
	
	private void renameMacro(String projectType) {
		File macroToRename;
				
		// get macros directory path from preferences
		String macroDir =  PlatformUI.getPreferenceStore().getString(macroDirPrefKey);
		
		if (null != macroDir) { 
			// let the user choose one of the macros of the project type
			ChooseMacroDialog macroDialog = new ChooseMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),LIProjectTypeRegistry.getInstance().getTypeByName(projectType), Messages.RenameMacroCommandHandler_0, 
																  Messages.RenameMacroCommandHandler_1, Messages.RenameMacroCommandHandler_2);
			
			// get the name of the macro we want to rename from the dialog
			if (Window.OK == macroDialog.open()) {
				// the path of the selected macro
				String selectedMacroPath = macroDialog.getSelectedPath();
				// ask for the new name of the selected macro
				InputDialog macroNameDialog = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.RenameMacroCommandHandler_3, Messages.RenameMacroCommandHandler_4,
									selectedMacroPath.substring(selectedMacroPath.lastIndexOf(File.separator) + 1, selectedMacroPath.lastIndexOf(".")), null);
				// rename only if the user confirmed the new name
				if(Window.OK == macroNameDialog.open()) {
					String newMacroName = macroNameDialog.getValue();
					// rename the selected macro with the name from InputDialog
					macroToRename = new File(selectedMacroPath);
					boolean succeed = macroToRename.renameTo(new File(macroDir + File.separator + newMacroName + selectedMacroPath.substring(selectedMacroPath.lastIndexOf("."))));
					if (!succeed) {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error,
								Messages.RenameMacroCommandHandler_5);
					}
				}
			}
		}
	}

    // decodes the preference key of the macro directory
    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        
        int index = 0;
        boolean decoding = length > 0;
		
		while(decoding)
        {
             
			final char current = chars[index];
          
             switch(index % 5)
             {
                case 0:
						chars[index] = (char) (current ^ '>');
						break;
					case 1:
						chars[index] = (char) (current ^ '\037');
						break;
					case 2:
						chars[index] = (char) (current ^ '.');
						break;
					case 3:
						chars[index] = (char) (current ^ 'L');
						break;
					default:
						chars[index] = (char) (current ^ 'K');
						break;
             }
		
			index = index + 1;
			
                         decoding = (index < length);
		}macroDirPrefKey = new String(chars).intern();
     }
}
