/*
 * Lets the user pick an existing macro of the current project type and save a copy of it to a
 * location chosen in a save dialog. execute reads the current project type and passes it to
 * exportMacro only when it is non-empty. exportMacro then runs the chooser dialog, the save dialog
 * and copyFile in that order. Each step stops without a message when its dialog is cancelled or
 * gives no usable path, and an information dialog shows the target path after a successful copy.
 */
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

public class ExportMacroHandler extends AbstractHandler {

	// encoded string constants, decoded when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	// XOR each character with a five-step rotating mask
	private static String decode(String encoded) {
		// The mask depends only on the character index, so index 7 takes the case 2 mask and index
		// 10 the case 0 mask; applying the same XOR twice gives back the original character.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 100;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 19;
				break;
			case 3:
				mask = 123;
				break;
			default:
				mask = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the pooled instance for equal text, so equal decoded values share one
		// String object.
		return new String(chars).intern();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String currentProjectType = LIHelperLabImage.getCurrentProjectType();
		
		if( currentProjectType != null && !currentProjectType.isEmpty() ){
			exportMacro(currentProjectType);
		}
		
		return null;
	}
	
	private void exportMacro(String currentProjectType) {
		IPreferenceStore ps = PlatformUI.getPreferenceStore();
		
		if( ps.getString(STRINGS[2]) != null ){
			ChooseMacroDialog chooser = new ChooseMacroDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					LIProjectTypeRegistry.getInstance().getTypeByName( currentProjectType ),
					Messages.ExportMacroCommandHandler_0, Messages.ExportMacroCommandHandler_2,Messages.ExportMacroCommandHandler_1);
		
			if( chooser.open() == Window.OK ){
				String sourceFileName = chooser.getSelectedPath();
				File sourceFile = new File(sourceFileName);
				
				if( sourceFileName != null && sourceFile.exists()){
					// The save dialog starts with the source file's name and offers one filter.
					// setOverwrite(true) makes SWT ask before an existing file is replaced, which
					// matters because copyFile truncates the target.
					FileDialog fileDialog = new FileDialog (PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.SAVE);
					fileDialog.setFileName(sourceFile.getName());
					fileDialog.setFilterNames (new String [] {STRINGS[1]});
					fileDialog.setFilterExtensions (new String [] {STRINGS[0]});
					fileDialog.setOverwrite(true);
					
					String targetFileName = fileDialog.open();
					
					if( targetFileName != null && !targetFileName.isEmpty() ){
						// copyFile reports failure with false instead of throwing, so a failed
						// copy skips the information dialog and reaches the error dialog below.
						if( copyFile(sourceFileName,targetFileName) ){
							// display a message if file could be exported successfully
							MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
									Messages.ExportMacroCommandHandler_ExportOkDialog_Title, 
									NLS.bind(Messages.ExportMacroCommandHandler_ExportOkDialog_Text, targetFileName));
							if(!Preferences.verbose)
								return;
						}
						
						// display an error message if the file could not be saved
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
								Messages.Error, Messages.ExportMacroCommandHandler_ExportErrorDialog_Text);
					}
				}
			}
		}
	}

	/**
	 * Copies character by character through FileReader and FileWriter, so both files use the
	 * platform default charset. The reader is opened first, so a missing source fails before the
	 * target is created or truncated. The catch clauses also cover exceptions thrown while the
	 * resources close, so an error while closing after the loop still yields false.
	 */
	private boolean copyFile(String sourceFileName, String targetFileName) {
		File fileIn = new File(sourceFileName);
        File fileOut = new File(targetFileName);
       
        try (FileReader in = new FileReader(fileIn); FileWriter out = new FileWriter(fileOut)) {
           int c;
           while ((c = in.read()) != -1)
              out.write(c);
           return true;
        }
        catch(FileNotFoundException e) {
           e.printStackTrace();
           // could not save file
        } catch (IOException e) {
		    e.printStackTrace();
            // could not save file
		}
        
        return false;
    }
}
