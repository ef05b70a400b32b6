package macro.editor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class CancelMacroPlaybackHandler extends AbstractHandler {

	/**
	 * Cancels the playback of the running macro.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			PlayMacroHandler.getInstance().onPlaybackCancelled();
		} catch (Exception e1) {
			e1.printStackTrace();
			return CommandResult.newErrorCommandResult(e1);
		}
		return CommandResult.newOKCommandResult();
	}
}
