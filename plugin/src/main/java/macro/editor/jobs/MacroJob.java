package macro.editor.jobs;

import macro.editor.PlayMacroHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The last job of a macro run, named after the macro: it ends the run.
 */
public class MacroJob extends Job {

	/**
	 * Constructor.
	 * @param macroName name of the played macro, the name of this job
	 */
	public MacroJob(String macroName) {
		super(macroName);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PlayMacroHandler.reset();
		return Status.OK_STATUS;
	}

	/**
	 * A paused or failed run is not ended here.
	 * @return true if the run went through
	 */
	@Override
	public boolean shouldRun() {
		return !PlayMacroHandler.errorShown && !PlayMacroHandler.stopRequested;
	}
}
