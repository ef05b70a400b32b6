/*
 * Creates an empty macro for the current project type, saves it as an EMF resource in the macro
 * folder set in the preferences, and opens it in its default editor. createNewMacro first checks
 * the license for the project type and stops with an error dialog if the check fails, then asks
 * for a name with NewMacroDialog. The file is saved before the editor opens, so the editor reads a
 * resource that already exists on disk. A save failure shows an error and returns before any
 * editor is opened.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectMacroFileNameFilter;
import com.kapelan.labimage.core.diagram.external.core.LIProjectType;
import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.core.LIRightManager;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import macro.Macro;
import macro.MacroFactory;
import macro.ui.NewMacroDialog;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class NewMacroHandler extends AbstractHandler {

	// encoded string constants, decoded when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

	// XOR each character with a five-step rotating mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 6;
				break;
			default:
				mask = 9;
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
			createNewMacro(currentProjectType);
		}
		
		return null;
	}
	
	private void createNewMacro( String currentProjectType) {
		LIProjectType projectType = LIProjectTypeRegistry.getInstance().getTypeByName( currentProjectType );

		if( !LIRightManager.getInstance().checkGLPLicense(projectType) ){
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.NewMacroCommandHandler_6,
					Messages.NewMacroCommandHandler_7);
			return;
		}
		
		NewMacroDialog dialog = new NewMacroDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(), projectType, 
				Messages.TitleAreaDialogNewMacro_0, 
				Messages.NewMacroCommandHandler_3);
		int result = dialog.open();
		String macroName = dialog.getMacroName();

		// A cancelled dialog or an empty name ends here and writes nothing.
		if (result == Window.OK && macroName.length() > 0) {
			IPreferenceStore ps = PlatformUI.getPreferenceStore();
			// The path is the preference folder, a separator, the macro name and the project
			// type's macro extension, turned into a file URI.
			URI uri = URI.createFileURI(new File(ps.getString(STRINGS[1]) + File.separator + 
					macroName + LIProjectMacroFileNameFilter.getProjectMacroFileExtension( projectType )).getPath());
			ResourceSet resourceSet = new ResourceSetImpl();
			Resource savedResource = resourceSet.createResource(uri);
			// The project type is stored in the macro's module, which the import handler later
			// reads back to look up the registered type.
			Macro macro = MacroFactory.eINSTANCE.createMacro();
			macro.setModule( projectType.getType() );
			macro.setName( macroName );
			if (macro != null)
				savedResource.getContents().add(macro);
			Map<Object, Object> options = new HashMap<Object, Object>();
			options.put(STRINGS[2], STRINGS[0]);
			try {
				savedResource.save(options);
			} catch (IOException e) {
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.Error, Messages.ExportMacroCommandHandler_ExportErrorDialog_Text);
				return;
			}
			
			// open the saved file directly for editing
			try {
				if (uri != null) {
				
					// The descriptor is the default editor registered for the URI. Any exception
					// here, including one from a missing descriptor or window, is only printed,
					// and the saved file stays on disk.
					IEditorDescriptor desc = EditUIUtil.getDefaultEditor(uri, null);
					
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					
					// The perspective is switched first, so the editor opens in that perspective's
					// active page.
					PlatformUI.getWorkbench().showPerspective(STRINGS[3], window);
					window.getActivePage().openEditor(new URIEditorInput(uri),desc.getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
