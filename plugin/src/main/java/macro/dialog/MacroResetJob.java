/*
 * Stops macro playback as a scheduled job: when it runs, it sets PlayMacroHandler.stopRequested
 * and calls markCancelled on the UI thread. The job is skipped if an error was already shown or a
 * stop was already requested, so repeated resets do nothing.
 */
package macro.dialog;

import macro.editor.PlayMacroHandler;


import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class MacroResetJob extends Job {
	
	/**
	 * The job name comes from this class's own decode routine and is computed once, when the class
	 * loads.
	 */
	private static final String jobName = decode("");
	private ExecutionEvent event;
	
	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 108;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns the Event of this Job.
	 * @return Event.
	 */
	public ExecutionEvent getEvent() {
		return event;
	}

	/**
	 * Constructor.
	 * @param event Event of this Job.
	 */
	public MacroResetJob(ExecutionEvent event) {
		super(jobName);
		this.event = event;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// The flag is set before markCancelled, so any job whose shouldRun is checked
				// afterwards, including CommandExecuterJob, sees the stop.
				PlayMacroHandler.stopRequested = true;
				PlayMacroHandler.markCancelled();
			}
		});
		return Status.OK_STATUS;
	}

	@Override
	public boolean shouldRun() {
		// Same guard as CommandExecuterJob.shouldRun, but nothing is queued here.
		return (PlayMacroHandler.errorShown == false && PlayMacroHandler.stopRequested == false);
	}
}
