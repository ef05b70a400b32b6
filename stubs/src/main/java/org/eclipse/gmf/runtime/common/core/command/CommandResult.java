// Stand-in for GMF's CommandResult (org.eclipse.gmf.runtime.common.core is not served by any registry).
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The outcome of a command: a status and a return value.
 */
public class CommandResult {

	private static final String PLUGIN_ID = "org.eclipse.gmf.runtime.common.core";

	private final IStatus status;
	private final Object returnValue;

	public CommandResult(IStatus status, Object returnValue) {
		this.status = status;
		this.returnValue = returnValue;
	}

	public static CommandResult newOKCommandResult() {
		return new CommandResult(Status.OK_STATUS, null);
	}

	public static CommandResult newErrorCommandResult(Throwable throwable) {
		String message = throwable.getLocalizedMessage() == null ? throwable.toString() : throwable.getLocalizedMessage();
		return new CommandResult(new Status(IStatus.ERROR, PLUGIN_ID, message, throwable), null);
	}

	public IStatus getStatus() {
		return status;
	}

	public Object getReturnValue() {
		return returnValue;
	}
}
