/*
 * Holds the plugin's user-visible texts as public static String fields, one per message key. When
 * the class is first initialized, the static block hands the bundle name and this class to
 * NLS.initializeMessages, which fills each field from the bundle entry whose key matches the
 * field's name. Callers then just read the fields. The bundle name is computed by the private
 * decode helper, so it must exist before the static block runs.
 */
package macro.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Java runs static initializers in textual order, so this field is assigned before the static
	 * block below reads it; moving the block above this line would pass null to
	 * initializeMessages.
	 */
	private static final String BUNDLE_NAME = decode(""); //$NON-NLS-1$
	/**
	 * Each field name must match a key in the bundle exactly; if a key is missing, NLS leaves a
	 * placeholder text in the field rather than throwing.
	 */
	public static String CaptureDialogIntCellEditor_1;
	public static String ChooseMacroDialog_0;
	public static String ChooseMacroDialog_1;
	public static String ChooseMacroDialog_DeleteButton;
	public static String ChooseMacroDialog_Message;
	public static String ChooseMacroDialog_NoMacroItemText;
	public static String ChooseMacroDialog_NoRightsDialogText;
	public static String ChooseMacroDialog_NoRightsDialogTitle;
	public static String ChooseMacroDialog_Title;
	public static String CommandExecuterJob_0;
	public static String CommandExecuterJob_1;
	public static String CommandSection_0;
	public static String CommandSection_1;
	public static String CopyMacroCommandHandler_0;
	public static String CopyMacroCommandHandler_1;
	public static String CopyMacroCommandHandler_2;
	public static String CopyMacroCommandHandler_3;
	public static String CopyMacroCommandHandler_4;
	public static String DialogMacroProgress_0;
	public static String DialogMacroProgress_1;
	public static String DialogMacroProgress_10;
	public static String DialogMacroProgress_11;
	public static String DialogMacroProgress_12;
	public static String DialogMacroProgress_2;
	public static String DialogMacroProgress_3;
	public static String DialogMacroProgress_4;
	public static String DialogMacroProgress_5;
	public static String DialogMacroProgress_6;
	public static String DialogMacroProgress_7;
	public static String DialogMacroProgress_8;
	public static String DialogMacroProgress_9;
	public static String EditMacroCommandHandler_0;
	public static String EditMacroCommandHandler_1;
	public static String EditMacroCommandHandler_3;
	public static String ExportMacroCommandHandler_0;
	public static String ExportMacroCommandHandler_1;
	public static String ExportMacroCommandHandler_2;
	public static String ExportMacroCommandHandler_ExportErrorDialog_Text;
	public static String Error;
	public static String ExportMacroCommandHandler_ExportOkDialog_Text;
	public static String ExportMacroCommandHandler_ExportOkDialog_Title;
	public static String ImportMacroCommandHandler_1;
	public static String ImportMacroCommandHandler_MacroExistText;
	public static String ImportMacroCommandHandler_MacroExistTitle;
	public static String ImportMacroCommandHandler_NoApp4MacroText;
	public static String ImportMacroCommandHandler_NoApp4MacroTitle;
	public static String MacroEditor_0;
	public static String MacroEditor_1;
	public static String MacroEditor_21;
	public static String MacroEditor_23;
	public static String MacroEditor_24;
	public static String MacroEditor_25;
	public static String MacroEditor_26;
	public static String MacroEditor_AddCommandTitle;
	public static String MacroEditor_ChangeCommandTitle;
	public static String MacroEditor_MoveDownCommandTitle;
	public static String MacroEditor_MoveUpCommandTitle;
	public static String MacroEditor_RemoveAllCommandTitle;
	public static String MacroEditor_RemoveCommandTitle;
	public static String MacroEditor_DuplicateCommandTitle;
	public static String MacroPauseJob_0;
	public static String NewMacroCommandHandler_2;
	public static String NewMacroCommandHandler_3;
	public static String NewMacroCommandHandler_4;
	public static String NewMacroCommandHandler_5;
	public static String NewMacroCommandHandler_6;
	public static String NewMacroCommandHandler_7;
	public static String NewMacroCommandHandler_MacroNameErrorText;
	public static String PlayMacroCommandHandler_0;
	public static String PlayMacroCommandHandler_1;
	public static String PlayMacroCommandHandler_7;
	public static String PlayMacroCommandHandler_8;
	public static String PlayMacroCommandHandler_9;
	public static String PlayMacroCommandHandler_MacroErrorText;
	public static String RenameMacroCommandHandler_0;
	public static String RenameMacroCommandHandler_1;
	public static String RenameMacroCommandHandler_2;
	public static String RenameMacroCommandHandler_3;
	public static String RenameMacroCommandHandler_4;
	public static String RenameMacroCommandHandler_5;
	public static String TitleAreaDialogNewMacro_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * A private constructor means the class is only a holder for static fields and cannot be
	 * instantiated.
	 */
	private Messages() {
	}

	// decodes an obfuscated constant by XOR with a repeating five-value key
	private static String decode(String encoded) {
		// toCharArray returns a fresh copy, so the loop can overwrite it without touching the
		// caller's string; an empty input skips the loop entirely.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo five, so the pattern repeats every five
			// characters; for example, index 7 gives 7 % 5 = 2 and uses key 5.
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 121;
				break;
			}
			// XOR with the same key is its own inverse, so applying this method twice with the
			// same positions returns the input; the cast back to char keeps the low 16 bits.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the JVM's canonical instance for equal content, so repeated calls yield
		// the same String object.
		return new String(chars).intern();
	}
}
