/*
 * Checks a proposed macro name against a pattern constant. The whole name must match; JFace reads
 * the null result as valid and any returned string as the error message to show.
 */
package macro.editor;

import macro.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validates the macro name
 * 
 */
public class MacroNameValidator implements IInputValidator {

	@Override
	public String isValid(String newText) {
		if (newText.matches(NAMEPATTERN)) {
			return null;
		} else
			return Messages.NewMacroCommandHandler_MacroNameErrorText;

	}

	// Decodes an XOR-encoded string constant
	private static String decode(String text) {
		// Cycles through five XOR keys by character position and interns the decoded string.
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 99;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}

	// pattern a valid macro name has to match
	private final static String NAMEPATTERN = decode("");
}
