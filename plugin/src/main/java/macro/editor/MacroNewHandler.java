/*
 * Runs as a workbench command that creates a new macro for the current project type. After a
 * license check through LIRightManager, a NewMacroDialog asks the user for a name. An empty Macro
 * with that module and name is then saved as an EMF resource in the macro directory read from the
 * preferences. The new file is opened in its default editor after the workbench switches to a
 * perspective. The preference key, the save option and the perspective id come from TEXTS, which
 * decode fills once when the class loads.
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
import macro.external.Messages;

import macro.ui.NewMacroDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MacroNewHandler extends AbstractHandler {

	// encoded string constants, decoded when the class is loaded
	private static final String[] TEXTS = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Each character is XORed with a key chosen by its index modulo 5 from five fixed values, and
	 * the result is interned.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent
	 * )
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		String type = LIHelperLabImage.getCurrentProjectType();
		// Without a non-empty project type the command does nothing.
		if (type != null && !type.isEmpty()) {
			createMacro(type);
		}
		return null;
	}

	private void createMacro(String type) {
		LIProjectType lpt = LIProjectTypeRegistry.getInstance().getTypeByName(type);
		// Without the license for this project type, the user sees an error and no dialog opens.
		if (!LIRightManager.getInstance().checkGLPLicense(lpt)) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.NewMacroCommandHandler_6, Messages.NewMacroCommandHandler_7);
			return;
		}
		NewMacroDialog dialog = new NewMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), lpt, Messages.TitleAreaDialogNewMacro_0, Messages.NewMacroCommandHandler_3);
		int btnID = dialog.open();
		// The name is read whether or not OK was pressed; only OK with a non-empty name goes on.
		String name = dialog.getMacroName();
		if(btnID == org.eclipse.jface.window.Window.OK && name.length() > 0 ) {
        	IPreferenceStore ps = PlatformUI.getPreferenceStore();
        	// The file path is the preference directory, a separator, the name and the project
        	// type's macro extension, turned into a file URI.
        	URI uri = URI.createFileURI(new File(ps.getString(TEXTS[3])+File.separator+name+LIProjectMacroFileNameFilter.getProjectMacroFileExtension(lpt)).getPath());
        	// createResource only builds the resource in memory; nothing is written to disk until
        	// save.
        	Resource resource = new ResourceSetImpl().createResource(uri);
			Macro macro = MacroFactory.eINSTANCE.createMacro();
			// The module holds the project type string, which the import handler later looks up in
			// the registry by name.
			macro.setModule(lpt.getType());
			macro.setName(name);
			if (macro != null) {
				resource.getContents().add(macro);
			}
			@SuppressWarnings("rawtypes")
			Map options = new HashMap();
			// One save option is passed, with both its key and its value taken from TEXTS.
			options.put(TEXTS[2], TEXTS[1]);
			try {
				// On an IOException the error dialog reuses the export error text, and the method
				// returns before any editor is opened.
				resource.save(options);
			} catch (IOException e) {
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.ExportMacroCommandHandler_ExportErrorDialog_Text);
				return;
			}
			try {
				if (uri != null) {
					IEditorDescriptor ed = EditUIUtil.getDefaultEditor(uri, null);
					IWorkbenchWindow ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					// The perspective is shown before the editor opens so that the active page
					// belongs to it; any exception from these steps is only printed.
					PlatformUI.getWorkbench().showPerspective(TEXTS[0], ww);
					final URIEditorInput input = new URIEditorInput(uri);
					ww.getActivePage().openEditor(input, ed.getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
