// Stand-in for the host program's base command handler (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * A handler whose work is done in {@link #toExecute(ExecutionEvent)}; its result is the command's result.
 */
public abstract class LIAbstractCommandHandlerRM extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return toExecute(event);
	}

	public abstract Object toExecute(ExecutionEvent event) throws ExecutionException;
}
