package macro.editor;

import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerOpenPerspective;

/**
 * Handler which inflicts the opening of the macro perspective.
 * 
 * 
 */
public class MacroPerspectiveHandler extends LICommandHandlerOpenPerspective {
	
	/** The id of the macro perspective. */
	private static final String perspectiveId = "";
	
	/**
	 * Gets the id of the perspective.
	 * 
	 * @return the id of the perspective
	 */
	protected String getPerspectiveId() {
		return perspectiveId;
	}
}
