package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import macro.dialog.ChooseMacroDialog;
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
 * Handler which opens a Dialog to let the user choose the macro and opens afterwards
 * a input dialog that asks for the name of the copy.
 * 
 */
public class CopyMacroHandler
	extends AbstractHandler
{

	/** The file extension of macro files. */
	private static final String MACRO_EXTENSION = ".macro";
	/** The id of the perspective shown before the copy is opened. */
	private static final String PERSPECTIVE_ID = "";
	/** The preference key of the macro folder. */
	private static final String MACRO_PATH_KEY = "";

	/**
	 * Checks the project type.
	 * 
	 * @param event the execution event
	 * 
	 * @return null
	 * 
	 * @throws ExecutionException if errors occur
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String type = LIHelperLabImage.getCurrentProjectType();
		if(type != null && !type.isEmpty())
			copyMacroForType(type);
		return null;
	}
	
	/**
	 * Opens a dialog to choose the macro that shall be copied. Afterwards a dialog to name opens.
	 * 
	 * @param type the name of the project type
	 */
	private void copyMacroForType(String type) {
		String defaultMacroPath = PlatformUI.getPreferenceStore().getString(MACRO_PATH_KEY);
		
		if(defaultMacroPath != null) {
			ChooseMacroDialog chooser = new ChooseMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				LIProjectTypeRegistry.getInstance().getTypeByName(type),
				Messages.ChooseMacroDialog_Title, Messages.CopyMacroCommandHandler_4, 
				Messages.ChooseMacroDialog_Message);
			
			if(chooser.open() == Window.OK) {
				String selectedMacroPath = chooser.getSelectedPath();
				File file = new File(selectedMacroPath);
				
				if(selectedMacroPath != null && file.exists()) {
					String fileName = file.getName();
					String defaultName = fileName.substring(0, fileName.lastIndexOf(MACRO_EXTENSION));
					InputDialog dialog = new InputDialog(
							PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.CopyMacroCommandHandler_0,
							Messages.CopyMacroCommandHandler_1,
							defaultName,
							new CopyNameValidator(this, defaultMacroPath));
					
					if(dialog.open() == Window.OK) {
						String containingFolder = new File(selectedMacroPath).getParent();
						String newPath = containingFolder + File.separator + dialog.getValue() + MACRO_EXTENSION;
						
						if(copyFile(selectedMacroPath, newPath)) {
							if(newPath == null || !new File(newPath).exists()) {
								return;
							}
							
							URI newUri = URI.createFileURI(newPath);
							IEditorDescriptor descriptor = EditUIUtil.getDefaultEditor(newUri, null);
							IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
							
							try {
								PlatformUI.getWorkbench().showPerspective(PERSPECTIVE_ID, window);
								URIEditorInput input = new URIEditorInput(newUri);
								
								IEditorPart editor = window.getActivePage().openEditor(input, 
										descriptor.getId());
								
								if(editor instanceof MacroEditor) {
									MacroEditor macroEditor = (MacroEditor) editor;
									macroEditor.refreshCommandList();
								}
							}
							catch (WorkbenchException e) {
								e.printStackTrace();
								return;
							}
						}
						else {
							MessageDialog.openError(
									PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
									Messages.Error, 
									Messages.ExportMacroCommandHandler_ExportErrorDialog_Text);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the file which is given by the oldPath and copies it into the new file.
	 * 
	 * @param oldPath file that contains the macro that shall be copied
	 * @param newPath the target file
	 * @return true if copying the file is successful
	 */
	private boolean copyFile(String oldPath, String newPath) {
		File source = new File(oldPath);
		File target = new File(newPath);
		
		try (FileReader input = new FileReader(source); FileWriter output = new FileWriter(target)) {
			int nextByte;
			
			while((nextByte = input.read()) != -1) {
				output.write(nextByte);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
