package macro.editor;

import java.io.File;

import macro.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validator which checks that the name of the copy is not empty and not used
 * by a macro in the directory.
 * 
 */
class CopyNameValidator implements IInputValidator {

	/** The extension. */
	private static final String extension = ".macro";
	/** The directory. */
	File directory;
	/** The copy macro handler. */
	final CopyMacroHandler handler;
	
	/**
	 * Constructor.
	 * 
	 * @param handler the macro handler
	 * @param directoryPath the directory
	 */
	CopyNameValidator(CopyMacroHandler handler, String directoryPath) {
		super();
        this.handler = handler;
		directory = new File(directoryPath);
	}

	/**
	 * Checks if the given input is correct.
	 * 
	 * @param name the name of the file
	 * @return null if name is allowed, otherwise it gives a text explanation
	 */
	public String isValid(String name) {
        String results[] = directory.list(new MacroFileFilter(this));
		for (String result : results) {
			if(result.substring(0, result.lastIndexOf(extension)).equals(name)) {
				return Messages.CopyMacroCommandHandler_2;
			}
		}
		
		if(name.trim().length() == 0) {
			return Messages.CopyMacroCommandHandler_3;
		}
		
		return null;
	}
}
