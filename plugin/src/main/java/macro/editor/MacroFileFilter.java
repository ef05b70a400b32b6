/*
 * Accepts a file name when it ends with the extension constant; the directory is not consulted,
 * and the comparison is case sensitive.
 */
package macro.editor;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Filters for macro files
 * 
 */
class MacroFileFilter implements FilenameFilter {

	final IInputValidator validator;

	MacroFileFilter(IInputValidator validator) {
		super();
		this.validator = validator;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(extension);
	}

	// Decodes an XOR-encoded string constant
	private static String decode(String text) {
		// XORs each character with one of five keys, chosen by its position modulo 5, then interns
		// the result; the output is as long as the input.
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 68;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}

	private final static String extension = decode("");
}
