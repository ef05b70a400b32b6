/*
 * Imports a macro file chosen in an open dialog into the macro folder named by a preference, under
 * a name the user confirms. execute loads the file as an EMF resource, takes its first root object
 * as a Macro and looks up the project type named by its module. Without a registered type it shows
 * the no-application error. The name dialog repeats while a confirmed name points at an existing
 * file, and copyFile then writes the copy. Any exception on the way is caught once at the end and
 * shown as a generic error dialog.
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
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings({"unchecked","rawtypes"})
public class ImportMacroHandler extends AbstractHandler {

	// encoded string constants, decoded when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	// XOR each character with a five-step rotating mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 85;
				break;
			case 1:
				mask = 86;
				break;
			case 2:
				mask = 122;
				break;
			case 3:
				mask = 127;
				break;
			default:
				mask = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		boolean verbose = Preferences.verbose;
		
		try{
			// allows the user to select a macro file
			FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);
			fileDialog.setFilterExtensions(new String [] {STRINGS[1]});
			fileDialog.setFilterNames(new String [] {STRINGS[0]});
			String sourceFileName = fileDialog.open();
	
			// SWT returns null from open when the dialog is cancelled.
			if ( sourceFileName != null ) {
				// if the selected macro exists
				File sourceFile = new File(sourceFileName);
				if( sourceFile.exists() ){
					// get the content of the macro file
					URI inputURI = URI.createFileURI(sourceFileName);
					ResourceSetImpl rsi = new ResourceSetImpl();
		    		// With loadOnDemand set to true, getResource loads the file at once and throws
		    		// if it cannot be read, and the outer catch turns that into the error dialog.
		    		Resource resource = rsi.getResource(inputURI, true);		    		
		    		EList contents = resource.getContents();
		    		
		    		if( contents != null && contents.size() > 0 ){
		    			// Only the first root object is used. A root of another type throws
		    			// ClassCastException, which the outer catch also handles.
		    			Macro macro = (Macro)contents.get(0);
		    			
		    			LIProjectType projectType = LIProjectTypeRegistry.getInstance().getTypeByName( macro.getModule() );
		    			
		    			if( projectType != null ){
		    				// import the macro file with the imported file name as a default name
		    				IPreferenceStore ps = PlatformUI.getPreferenceStore();
		    				
		    				// Drops the last six characters of the file name to form the suggested
		    				// name, so a 12-character name keeps its first 6. A name shorter than
		    				// six characters makes substring throw, which ends in the generic
		    				// error dialog.
		    				String defaultFileName = sourceFile.getName().substring(0,sourceFile.getName().length() - 6 );
		    		    	
		    		    	File targetFile = null;
		    		    	int result = Window.CANCEL;
		    		    	
		    		    	// targetFile is still null on the first pass, so the already-exists
		    		    	// error appears only from the second pass on, after a confirmed name
		    		    	// collided with an existing file.
		    		    	do{
		    		    		// while importing, make sure we check, if the file already exists
		    		    		// repeat the dialog while the input was confirmed and the file already exists
		    		    		if( targetFile != null ){
		    		    			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
		        								Messages.ImportMacroCommandHandler_MacroExistTitle, 
		        								Messages.ImportMacroCommandHandler_MacroExistText);
		    		    		}
		    		    		
			    		    	InputDialog inputDialog = new InputDialog(
			        						PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
			        						Messages.NewMacroCommandHandler_3, Messages.NewMacroCommandHandler_4,defaultFileName,
			        						new MacroNameValidator());
			    		    	
			    		    	result = inputDialog.open();
				    		    
			    		    	String fileName = inputDialog.getValue();
			    		    	
				    		    // The folder is created on every pass if it is missing, so the
				    		    // target's parent exists before copyFile runs, provided mkdirs
				    		    // succeeds. The target path is the folder, a separator, the
				    		    // entered name and the project type's macro extension.
				    		    File macroFolder = new File(ps.getString(STRINGS[2]));
				    		    if( !macroFolder.exists() )
				    		    	macroFolder.mkdirs();
			        			
				    		    targetFile = new File( ps.getString(STRINGS[2]) + File.separator + 
				        				fileName + LIProjectMacroFileNameFilter.getProjectMacroFileExtension( projectType ) );
		    		    	} while( targetFile.exists() && result == Window.OK );
		    		    	
		    		    	// Cancel ends the loop at once, even if the last name collided, and
		    		    	// nothing is written.
		    		    	if( result != Window.OK )
		    		    		return null;
		    		    	
		    		    	if( !copyFile(sourceFileName, targetFile.getAbsolutePath()) ){
		    		    		MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
		    		    				Messages.Error, Messages.ImportMacroCommandHandler_1);
		    		    		return null;
		    		    	}
		        			
		        			if(!verbose)
		        				return null;
		    			}
		    			
		    			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
    							Messages.ImportMacroCommandHandler_NoApp4MacroTitle, 
    							Messages.ImportMacroCommandHandler_NoApp4MacroText);
		    		}
				}
			}	
		} catch( Exception e ){
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.Error, Messages.ImportMacroCommandHandler_1);
		}
		
		return null;
	}
	
	// Copies the same way as the export handler: the reader opens before the writer, an existing
	// target is truncated, and any exception, including one raised while closing, yields false.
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
