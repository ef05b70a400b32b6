// Stand-in for the host program's open-perspective command handler (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Shows the perspective {@link #getPerspectiveId()} in the active workbench window.
 */
public abstract class LICommandHandlerOpenPerspective extends AbstractHandler {

	protected abstract String getPerspectiveId();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		try {
			PlatformUI.getWorkbench().showPerspective(getPerspectiveId(), window);
		} catch (WorkbenchException e) {
			throw new ExecutionException("Cannot open perspective " + getPerspectiveId(), e);
		}
		return null;
	}
}
