/*
 * Supplies the perspective ID to the framework's open-perspective handler. The ID is a constant
 * built once at class load by decode, which XORs each character with one of five keys picked by
 * its index modulo 5.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenPerspective;

/**
 * Handler for opening a perspective
 * 
 */
public class OpenMacroPerspectiveHandler extends
		LICommandHandlerOpenPerspective {

	@Override
	protected String getPerspectiveId() {
		return PERSPECTIVEID;
	}

	// Decodes an XOR-encoded string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 59;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}

	private final static String PERSPECTIVEID = decode("");
}
