/*
 * Lets the user pick a macro of the current project type and opens it in its default editor.
 * openMacroInEditor runs the chooser, checks that the chosen file exists, switches the perspective
 * and then opens the editor. A cancelled chooser, a null path or a missing file ends without any
 * message.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;

import macro.dialog.ChooseMacroDialog;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

@SuppressWarnings("restriction")
public class OpenMacroHandler extends AbstractHandler {

	// encoded string constants, decoded when the class is loaded
	private static final String[] STRINGS = { decode(""), decode("") };

	// XOR each character with a five-step rotating mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 37;
				break;
			default:
				mask = 16;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String currentProjectType = LIHelperLabImage.getCurrentProjectType();
		
		if( currentProjectType != null && !currentProjectType.isEmpty() ){
			openMacroInEditor( currentProjectType );
		}
		
		return null;
	}
	
	private void openMacroInEditor(String currentProjectType) {
		IPreferenceStore ps = PlatformUI.getPreferenceStore();
		
		if( ps.getString(STRINGS[1]) != null ){
			ChooseMacroDialog chooser = new ChooseMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					LIProjectTypeRegistry.getInstance().getTypeByName( currentProjectType ),
					Messages.EditMacroCommandHandler_0, Messages.EditMacroCommandHandler_3,Messages.EditMacroCommandHandler_1);
			
			if( chooser.open() == Window.OK ){
				String filePath = chooser.getSelectedPath();
				
				// A null selection after OK is ignored here instead of reaching the File
				// constructor.
				if( filePath != null ){
					File file = new File(filePath);
			
					if( file.exists() ){
						URI uri = URI.createFileURI(filePath);
						
						// The descriptor is fetched before the try block, and below it only
						// WorkbenchException is caught, which includes the PartInitException from
						// openEditor. Other runtime exceptions pass out of execute.
						IEditorDescriptor desc = EditUIUtil.getDefaultEditor(uri, null);
				
						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						
						try {
							PlatformUI.getWorkbench().showPerspective(STRINGS[0], window);
							IEditorPart editor = window.getActivePage().openEditor(new URIEditorInput(uri),desc.getId());
							// openEditor returns the already open editor when the input is open,
							// so a MacroEditor gets its command list refreshed both on a new open
							// and on a repeat open.
							if(editor instanceof MacroEditor)
								((MacroEditor)editor).refreshCommandList();
						} catch (WorkbenchException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
