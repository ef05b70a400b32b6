/*
 * Command handler that asks the shared PlayMacroHandler instance to resume playback, returning an
 * OK command result, or, if anything is thrown, printing the stack trace and returning an error
 * result.
 */
package macro.editor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class CancelMacroPlaybackHandler extends AbstractHandler {

	/**
	 * Resumes the playback of the paused macro.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			PlayMacroHandler.getInstance().resumePlayback();
		} catch (Exception e) {
			e.printStackTrace();
			return CommandResult.newErrorCommandResult(e);
		}
		return CommandResult.newOKCommandResult();
	}
}
