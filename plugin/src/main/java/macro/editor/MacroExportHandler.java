/*
 * Runs as a workbench command that exports a macro. The user picks one of the current project
 * type's macros, then a save location in an SWT FileDialog, and the chosen file is copied there.
 * The filter name, the filter extension and a preference key come from TEXTS, which decode fills
 * once when the class loads. The result of the copy is reported in an information or an error
 * dialog. Cancelling any dialog ends the command without a message.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import macro.external.Messages;

import macro.ui.ChooseMacroDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

public class MacroExportHandler extends AbstractHandler {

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
				key = 110;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 50;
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
			exportMacro(type);
		}
		return null;
	}

	private void exportMacro(String type) {
		if(PlatformUI.getPreferenceStore().getString(TEXTS[2]) != null){
			ChooseMacroDialog chooser = new ChooseMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), LIProjectTypeRegistry.getInstance().getTypeByName(type), Messages.ExportMacroCommandHandler_0, Messages.ExportMacroCommandHandler_2, Messages.ExportMacroCommandHandler_1);
			if( chooser.open() == org.eclipse.jface.window.Window.OK) {
				String path = chooser.getSelectedPath();
				// A null path yields a null file, so the check below covers both a missing
				// selection and a file that no longer exists.
				File file = path != null ? new File(path) : null;
				if(file != null && file.exists()) {
					FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
					// The save dialog starts with the source file's name, so the export keeps that
					// name unless the user changes it.
					fd.setFileName(file.getName());
					fd.setFilterNames(new String[] {TEXTS[0]});
					fd.setFilterExtensions(new String[]{TEXTS[1]});
					// With overwrite enabled, the SWT dialog asks for confirmation before
					// returning the path of an existing file.
					fd.setOverwrite(true);
					String fileName = fd.open();
					// fd.open returns null when the user cancels.
					if (fileName != null && !fileName.isEmpty()) {
						if (copyFile(path, fileName)) {
							// NLS.bind places the target path into the success message.
							MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ExportMacroCommandHandler_ExportOkDialog_Title, NLS.bind(Messages.ExportMacroCommandHandler_ExportOkDialog_Text, fileName));
						} else {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.ExportMacroCommandHandler_ExportErrorDialog_Text);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads and writes one character at a time through a FileReader and a FileWriter, both closed
	 * by try-with-resources. The method returns true only if the whole file was copied. It prints
	 * the stack trace and returns false if the source cannot be opened, the target cannot be
	 * created, or any read or write fails.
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
