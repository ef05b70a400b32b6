/*
 * Plugs a macro command into the framework's macro handler hierarchy without adding any behaviour
 * of its own: it gives no preference store, does no work on execution, and reports a feature ID of
 * -1.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Macro command handler that does nothing on execution.
 * 
 */
public class MacroCommandHandler extends LIAbstractCommandHandlerRM implements ILIMacroCommandHandler {
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return null;
	}

	public Object toExecute(ExecutionEvent event) {
		return null;
	}
	
	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	
}
