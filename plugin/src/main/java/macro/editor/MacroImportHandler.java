/*
 * Runs as a workbench command that imports a macro file the user chooses in an SWT open dialog.
 * The file is loaded as an EMF resource, its first root object is taken as a Macro, and that
 * macro's module must name a registered project type. The user then names the copy in an
 * InputDialog checked by MacroNameValidator, and the dialog is repeated until the name is free or
 * the user cancels. The file is copied into the macro directory read from the preferences, using
 * that type's macro extension. Any exception on the way is shown as a single generic error.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectMacroFileNameFilter;
import com.kapelan.labimage.core.diagram.external.core.LIProjectType;
import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import macro.Macro;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

public class MacroImportHandler extends AbstractHandler {

	// encoded string constants, decoded when the class is loaded
	private static final String[] TEXTS = { decode(""), decode(""), decode("") };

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
				key = 87;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 127;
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
		try {
			
			FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);
			fd.setFilterExtensions(new String[]{TEXTS[0]});
			fd.setFilterNames(new String[]{TEXTS[1]});
			String path = fd.open();
			if(path != null) {
				File file = new File(path);

				if(file.exists()) {
					// getResource with loadOnDemand set to true parses the file at once; a parse
					// failure throws and is reported by the outer catch.
					URI uri = URI.createFileURI(path);
					ResourceSet rs = new ResourceSetImpl();
					Resource tmpResource = rs.getResource(uri, true);
					EList<EObject> contents = tmpResource.getContents();
					// A resource with no root objects ends the command without a message.
					if(contents != null && contents.size() > 0) {
						// If the first root is of another class, a ClassCastException is raised
						// and ends in the generic error below.
						Macro m = (Macro) contents.get(0);
						LIProjectType lpt = LIProjectTypeRegistry.getInstance().getTypeByName(m.getModule());
						// A module that names no registered project type gets its own error
						// dialog, and nothing is copied.
						if(lpt != null) {
							IPreferenceStore ps = PlatformUI.getPreferenceStore();
							File macroFile = null;
							// The button id starts as CANCEL and is overwritten on every pass of
							// the loop.
							int btnID = org.eclipse.jface.window.Window.CANCEL;
							// The last six characters of the file name are dropped to form the
							// suggested name; for example, a 10-character name keeps its first 4
							// characters.
							String name = file.getName().substring(0, file.getName().length() - 6);
							do {
								// macroFile is null only on the first pass, so the "exists" error
								// appears from the second pass on, after a name has collided.
								if(macroFile != null) {
									MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ImportMacroCommandHandler_MacroExistTitle, Messages.ImportMacroCommandHandler_MacroExistText);
								}
								InputDialog nmd = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.NewMacroCommandHandler_3, Messages.NewMacroCommandHandler_4, name, new MacroNameValidator());
								btnID = nmd.open();
								// The value is read even after Cancel; the loop condition and the
								// check below discard it in that case.
								String macroName = nmd.getValue();
								File macroDir = new File(ps.getString(TEXTS[2]));
								// The macro directory and any missing parents are created on
								// demand, so the copy target's folder exists.
								if(!macroDir.exists()) {
									macroDir.mkdirs();
								}
								// The target path is the directory, a separator, the entered name
								// and the project type's macro extension.
								macroFile = new File(ps.getString(TEXTS[2])+File.separator+macroName+LIProjectMacroFileNameFilter.getProjectMacroFileExtension(lpt));
							} while(macroFile.exists() && btnID == org.eclipse.jface.window.Window.OK);

							if(btnID != org.eclipse.jface.window.Window.OK) {
								return null;
							}
							// A failed copy shows the same generic error text as the exception
							// path.
							if(!copyFile(path, macroFile.getAbsolutePath())) {
								MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.ImportMacroCommandHandler_1);
							}
						} else {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ImportMacroCommandHandler_NoApp4MacroTitle , Messages.ImportMacroCommandHandler_NoApp4MacroText);
						}
					}
				}	
			}
		} catch (Exception e) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.ImportMacroCommandHandler_1);
		}
		return null;
	}

	/**
	 * Copies one character at a time through readers closed by try-with-resources, the same way as
	 * the export handler does. It returns false after printing the stack trace if opening, reading
	 * or writing fails.
	 */
	private boolean copyFile(String src, String dst){
		File from = new File(src);
		File to = new File(dst);
		
		int c;
		try (FileReader fr = new FileReader(from); FileWriter fw = new FileWriter(to)) {
			while ((c = fr.read()) != -1) {
				fw.write(c);
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
