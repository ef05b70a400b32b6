package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import macro.ui.ChooseMacroDialog;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Handler that lets the user choose a macro and copies it under a new name.
 * 
 */
public class CopyMacroCommandHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		 // get the current LiProjectType 
		 String liProjectType = LIHelperLabImage.getCurrentProjectType();
		 
		 if (liProjectType != null && !liProjectType.isEmpty()) {
			 this.copyMacro(liProjectType);
		 }
		return null;
	}
	
	
	private void copyMacro(String liProjectType){
		
		//read the macro directory from the preference store
		String macroDirectory = PlatformUI.getPreferenceStore().getString(MESSAGEKEYS[0]);
		
		if (macroDirectory != null){
			
			//get the Dialog to choose the macro to copy/duplicate
			ChooseMacroDialog chooseMacroDialog = new ChooseMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), LIProjectTypeRegistry.getInstance().getTypeByName(liProjectType),
					 Messages.ChooseMacroDialog_Title, Messages.CopyMacroCommandHandler_4, Messages.ChooseMacroDialog_Message);
			
			//check if the macro was chosen. if not, macro cannot be copied
			if (chooseMacroDialog.open() == Window.OK){
				
				String macroPath = chooseMacroDialog.getSelectedPath();
				File file = new File(macroPath);
				
				if(macroPath != null && file.exists()){
					
					//get the old name from the selected file
					String fileName = file.getName();
					String oldFileName = fileName.substring(0, fileName.lastIndexOf(MESSAGEKEYS[1])); 
					
					//get the Dialog to set the new name of the macro
					InputDialog inputDialog = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CopyMacroCommandHandler_0, Messages.CopyMacroCommandHandler_1,
							oldFileName, new UniqueMacroNameValidator(this, macroDirectory));
					
					if (inputDialog.open() == Window.OK){
						
						String macroName = inputDialog.getValue();
						
						//get the fileName and fileDirectory of the original macro file
						File oldFile = new File(macroPath);
						String newFilePath = oldFile.getParent();
						
						newFilePath = newFilePath + File.separator + macroName + MESSAGEKEYS[1];
						
						//copy the macro file next to the original with the function copyFile.
						boolean copySuccessfull = copyFile(macroPath, newFilePath);
						
						if (copySuccessfull){
							
							if (newFilePath == null || !(new File(newFilePath).exists())){
								return;
							}
							
							// handle the creation of a new macro
							URI uri = URI.createFileURI(newFilePath);
							IEditorDescriptor descriptor = EditUIUtil.getDefaultEditor(uri, null);
							IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
							
							// switch to the perspective and open the copied macro in its editor
							try{
								PlatformUI.getWorkbench().showPerspective(MESSAGEKEYS[2], window);
									
								URIEditorInput input = new URIEditorInput(uri);
								IEditorPart part = window.getActivePage().openEditor(input, descriptor.getId());
								
								MacroEditor macroEditor;

								if (part instanceof MacroEditor){
						
									macroEditor = (MacroEditor)part;
									macroEditor.refreshCommandList();
									
								}
								
								return;
							} 
							catch (WorkbenchException e)
					       {
								e.printStackTrace();
					            if (!PlayMacroHandler.fastPath) {
									return;
								}
					        }
						}
						//Show error dialog when copy had not worked
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
								Messages.Error, Messages.ExportMacroCommandHandler_ExportErrorDialog_Text);
							
					}
				}
			}
		}
	}
	
	private boolean copyFile(String oldFilePath, String newFilePath){
		
		boolean copied = false;
        File fileToCopy = new File(oldFilePath);
        File newFile = new File(newFilePath);

        try (FileReader inputStream = new FileReader(fileToCopy); FileWriter outputStream = new FileWriter(newFile)) {
            
            int c;
           
            while ((c = inputStream.read()) != -1) {
               outputStream.write(c);
            }
            
            copied = true;
            
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copied;
        
		
	}

	// Decodes an XOR-encoded string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 41;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}
	
	// preference key, macro file extension and perspective id
	private static final String[] MESSAGEKEYS = { decode(""), decode(""),
			decode("") };
	

}
