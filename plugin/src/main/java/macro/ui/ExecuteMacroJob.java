/*
 * Wraps an execution event in a job whose run step stops macro playback by setting
 * PlayMacroHandler's shared stop flag and marking the run cancelled. shouldRun reads the same
 * static flags, so the job is skipped once an error has been shown or a stop was already
 * requested.
 */
package macro.ui;

import macro.editor.PlayMacroHandler;


import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class ExecuteMacroJob extends Job {
	private ExecutionEvent event;

	public ExecutionEvent getEvent() {
		return event;
	}
	/**
	 * Creates a new job for the given execution event.
	 * 
	 * @param event event that triggered the job
	 */
	public ExecuteMacroJob(ExecutionEvent event) {
		super (jobName);
		this.event = event;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// syncExec blocks until the UI thread has applied both calls, so the job returns OK only
		// after the stop is in place.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run(){
				PlayMacroHandler.stopRequested = true;
				PlayMacroHandler.markCancelled();
			}
		});
		return Status.OK_STATUS;
	}		
	
	public boolean shouldRun() {
		return !PlayMacroHandler.errorShown && !PlayMacroHandler.stopRequested;
	}
	
	private static final String jobName;
	
	static
	{
		// XOR-decodes the stored job name
		char[] k = "".toCharArray();
		for (int i = 0; i < k.length; k[i] ^= ((i % 5 == 0) ? 97 : (i % 5 == 1) ? 15 : (i % 5 == 2) ? 91 : (i % 5 == 3) ? 76 : 41), ++i);
		jobName = new String(k).intern();
	}

}
