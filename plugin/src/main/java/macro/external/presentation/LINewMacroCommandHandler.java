/*
 * Command handler with no behavior of its own: execute passes the event unchanged to the inherited
 * handler and returns its result.
 */
package macro.external.presentation;

import macro.editor.NewMacroHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class LINewMacroCommandHandler extends NewMacroHandler 
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return super.execute(event);
	}

}
