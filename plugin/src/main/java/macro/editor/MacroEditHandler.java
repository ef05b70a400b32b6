/*
 * Runs as a workbench command that opens a macro for editing. It reads the current project type
 * and lets the user pick one of that type's macros in a ChooseMacroDialog. The chosen file is then
 * opened in its default editor after the workbench switches to a perspective. The perspective id
 * and a preference key come from TEXTS, which decode fills once when the class loads. If the
 * opened part is a MacroEditor, its command list is refreshed.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;

import macro.external.Messages;

import macro.ui.ChooseMacroDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Lets the user choose a macro of the current project type and opens it in the macro editor.
 */
public class MacroEditHandler extends AbstractHandler {

	// encoded string constants, decoded when the class is loaded
	private static final String[] TEXTS = { decode(""), decode("") };

	/**
	 * Each character is XORed with one of five keys picked by its index modulo 5, so index 6 uses
	 * the key for index 1 (6 % 5 = 1). Applying it twice restores the input, and the result is
	 * interned.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 23;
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
		// Nothing happens unless the project type is non-null and non-empty; the handler returns
		// null in every case.
		if (type != null && !type.isEmpty()) {
			openMacroEditor(type);
		}
		return null;
	}

	private void openMacroEditor(String type) {
		if(PlatformUI.getPreferenceStore().getString(TEXTS[0]) != null){
			// The dialog is parented to the active shell, is scoped to the registry's project type
			// for this name, and takes three Messages strings for its texts.
			ChooseMacroDialog chooser = new ChooseMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), LIProjectTypeRegistry.getInstance().getTypeByName(type), Messages.EditMacroCommandHandler_0, Messages.EditMacroCommandHandler_3, Messages.EditMacroCommandHandler_1);
			if( chooser.open() == org.eclipse.jface.window.Window.OK) {
				String path = chooser.getSelectedPath();
				// A cancelled or empty selection, or a path that is no longer on disk, ends the
				// command without any message.
				if(path != null) {
					File file = new File(path);
					if(file.exists()) {
						URI uri = URI.createFileURI(path);

						// No content type is passed, so the editor is chosen from the URI alone.
						IEditorDescriptor ed = EditUIUtil.getDefaultEditor(uri, null);
						IWorkbenchWindow ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

						try {
							// The perspective is shown first so that the window's active page
							// belongs to it when the editor opens; a WorkbenchException from
							// either step is only printed.
							PlatformUI.getWorkbench().showPerspective(TEXTS[1], ww);
							final URIEditorInput input = new URIEditorInput(uri);
							final IEditorPart editor =  ww.getActivePage().openEditor(input, ed.getId());
							// openEditor can return an editor already open on the same input, and
							// refreshCommandList is called in that case too.
							if(editor instanceof MacroEditor)
							{
								((MacroEditor)editor).refreshCommandList();
							}
						} catch (WorkbenchException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

}
