/*
 * Checks names typed into the copy dialog. Each call lists the macro directory through
 * MacroFileFilter and strips the extension from each listed name. It rejects a name that is
 * already in use, then rejects a blank one.
 */
package macro.editor;

import java.io.File;

import macro.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validates the macro name
 * 
 */
class UniqueMacroNameValidator implements IInputValidator {

	File directory;
	final CopyMacroCommandHandler handler;

	UniqueMacroNameValidator(CopyMacroCommandHandler handler, String macroDir) {
		super();
		this.handler = handler;
		directory = new File(macroDir);
	}

	@Override
	public String isValid(String newText) {
		// Matching uses String.equals, so the check is case-sensitive and does not trim the input.
		// For example, " a" is accepted when "a" exists, because it differs and is not blank after
		// trimming.
		String[] listOfFiles = directory.list(new MacroFileFilter(this));
		for (String existingName : listOfFiles) {
			String macroName = existingName.substring(0, existingName
					.lastIndexOf(extension));
			if (macroName.equals(newText)) {
				return Messages.CopyMacroCommandHandler_2;
			}
		}
		if (newText.trim().length() == 0) {
			return Messages.CopyMacroCommandHandler_3;
		}
		// A null result tells the InputDialog that the text is acceptable.
		return null;
		
	}

	// Decodes an XOR-encoded string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 4;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}
	
	private final static String extension = decode("");

}
