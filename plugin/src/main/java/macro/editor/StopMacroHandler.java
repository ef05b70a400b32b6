/*
 * Stops macro playback when the command runs by calling PlayMacroHandler.handleFailure with false,
 * where MacroErrorAppender passes true for logged errors.
 */
package macro.editor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler that invokes {@link PlayMacroHandler#handleFailure(boolean)} without an error
 * 
 */
public class StopMacroHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		PlayMacroHandler.handleFailure(false);
		return null;
	}

}
