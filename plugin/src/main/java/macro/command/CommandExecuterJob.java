/*
 * Runs one recorded command during macro playback as an Eclipse job, and does the real work on the
 * UI thread. Before it runs the command, it tries to select the matching detailed workflow in the
 * workflow view. It finds that workflow by walking the configuration elements of the workflow menu
 * extension tied to the last active editor. After the command runs, it writes a GLP audit entry
 * for one particular command id and records an OK status for any Project the command returns. It
 * reads and writes static playback state in PlayMacroHandler (errorShown, stopRequested,
 * pendingEvents, projectStatuses) and reports execution failures through handleFailure.
 */
package macro.command;

import com.kapelan.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.kapelan.labimage.core.helper.external.LIHelperPlatform;
import com.kapelan.labimage.core.logging.external.LILog;
import com.kapelan.labimage.core.logging.external.glp.LIGlpObject;
import com.kapelan.labimage.core.model.datamodelProject.Project;
import com.kapelan.labimage.core.workflow.external.LIWorkflowUtils;
import com.kapelan.labimage.core.workflow.external.LIWorkflowView;
import com.kapelan.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;

import macro.editor.PlayMacroHandler;
import macro.external.Messages;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;

public class CommandExecuterJob extends Job {
	
	/**
	 * Lookup keys used by the workflow search: index 0 is the child element name to match, 1 is
	 * the attribute compared with the command id, 2 is the workflow view id and 3 is the attribute
	 * that holds the workflow id.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Strings used when running the command.
	 */
	private static final String[] runStrings = { decodeRunString(""), decodeRunString(""), decodeRunString("") };

	/**
	 * Event replayed by this job; its command is executed, and its command id drives both the
	 * workflow lookup and the audit-log check.
	 */
	private final ExecutionEvent event;
	
	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with a key that repeats every five positions, so applying
			// the same routine twice gives back the input.
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one instance, although callers still compare them
		// with equals.
		return new String(chars).intern();
	}
	
	/**
	 * Decodes an obfuscated string constant used when running the command.
	 */
	private static String decodeRunString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Same scheme as decode but with a different key cycle, so the two routines cannot be
			// swapped for each other.
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 74;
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
	 * @param event Event whose command is executed.
	 * @param name Name of this Job.
	 */
	public CommandExecuterJob(ExecutionEvent event, String name) {
		super(name);
		this.event = event;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// syncExec runs the block on the UI thread and blocks this job's worker thread until the
		// block finishes, so the job ends only after the command has completed.
		Display.getDefault().syncExec(new Runnable() {
			
			/*
			 *  (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// Make sure the WorkFlow pages are selected according to this.event's command and active editor.
				try {	
					// Selection happens first so the command runs against the matching workflow
					// page; a missing editor, menu, view or page just skips this step.
					selectWorkflowPage();
					// executeWithChecks throws if the command is undefined, disabled or unhandled,
					// and each of those cases lands in one of the catch blocks below.
					Object result = event.getCommand().executeWithChecks(event);
					
					// The id is null-checked first; only the command whose id equals runStrings[2]
					// produces a GLP entry naming the macro being played.
					if (event.getCommand().getId() != null && event.getCommand().getId().equals(runStrings[2])) {
						log.glpAction(new LIGlpObject(30, new String(),
							LIHelperPlatform.getResourceString(runStrings[0], runStrings[1]),
							Messages.CommandExecuterJob_0,
							new String [] {NLS.bind(Messages.CommandExecuterJob_1,
							PlayMacroHandler.getMacroName())},
							LILog.getProjectId(), LILog.getSchemaId()));
					}
					
					if (result instanceof Project) {					
						Project project = (Project) result;
						// A Project returned by the command is marked OK in the shared status map,
						// replacing any earlier status for it; other result types are ignored.
						PlayMacroHandler.projectStatuses.put(project, Status.OK_STATUS);
					}
					
				} catch (ExecutionException e) {
					// All four exception types are handled the same way: the stack trace is
					// printed, then playback failure handling is invoked with true.
					e.printStackTrace();
					PlayMacroHandler.handleFailure(true);
				} catch (NotDefinedException e) {
					e.printStackTrace();
					PlayMacroHandler.handleFailure(true);
				} catch (NotEnabledException e) {
					e.printStackTrace();
					PlayMacroHandler.handleFailure(true);
				} catch (NotHandledException e) {
					e.printStackTrace();
					PlayMacroHandler.handleFailure(true);
				}
			}
		});
		
		// OK is returned even when the command failed, because failures are reported through
		// handleFailure rather than through the job status.
		return Status.OK_STATUS;
	}
	
	/**
	 * Queues the event when playback was cancelled.
	 * @return True if the job should be run.
	 */
	public boolean shouldRun() {
		// Computed before the side effect below; true only while no error was shown and no stop
		// was requested.
		boolean result = PlayMacroHandler.errorShown == false && PlayMacroHandler.stopRequested == false;
		// When a stop is requested, the event is kept in pendingEvents instead of being discarded;
		// an error alone does not queue it.
		if (PlayMacroHandler.stopRequested == true) {
			PlayMacroHandler.pendingEvents.add(this.event);
		}
		return result;
	}
	
	/**
	 * Resolves the editor id to a workflow menu id and then to a workflow id, and asks the current
	 * workflow page to show that workflow; any lookup that yields null ends the method quietly.
	 */
	private void selectWorkflowPage() {
		if (LIEditorUtil.getLastEditor() == null) {
			return;
		}
		String menuIdRoot = LIWorkflowUtils.searchWorkflowMenuId(LIEditorUtil.getLastEditor().getID());
		if (menuIdRoot == null) {
			return;
		}
		String wfId = findWorkflowId(event.getCommand().getId(), menuIdRoot);
		if (wfId == null) {
			return;
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page == null) {	
			return;
		}
		// The view is looked up by id and cast; if the view is not open, findView returns null and
		// nothing is selected.
		LIWorkflowView view = (LIWorkflowView) page.findView(strings[2]);
		if (view == null) {
			return;
		}
		IPage currentPage = view.getCurrentPage();
		// Only a LIDefaultWorkflowPage can select a detailed workflow; other page kinds are left
		// untouched.
		if (currentPage instanceof LIDefaultWorkflowPage) {
			((LIDefaultWorkflowPage) currentPage).selectDetailedWorkflow(wfId);
		}
	}
	
	/**
	 * Finds the element under the menu extension that lists commandId and returns its workflow id
	 * attribute, or null when no element matches.
	 */
	private String findWorkflowId(String commandId, String menuExtensionId) {
		IConfigurationElement result = null;
		IConfigurationElement wfExtensionIE = LIWorkflowUtils.searchWorkflowMenuExtension(menuExtensionId);
		result = findConfigElement(wfExtensionIE, commandId);
		if (result != null) {
			return result.getAttribute(strings[3]);
		}
		return null;
	}	
	
	/**
	 * Depth-first search: a child named strings[0] whose strings[1] attribute equals commandId
	 * makes the current element the result. So the returned element is the parent that holds the
	 * matching entry, not the entry itself. Children with other names are searched recursively,
	 * and the first hit wins.
	 */
	private IConfigurationElement findConfigElement(IConfigurationElement wfExtensionIE, String commandId) {
		IConfigurationElement result = null;
		for (IConfigurationElement child : wfExtensionIE.getChildren()) {
			if (child.getName().equals(strings[0])) {
				// The attribute is null-checked before equals; a matching-named child with a
				// different command id is skipped without descending into it.
				if ((child.getAttribute(strings[1]) != null) && (child.getAttribute(strings[1]).equals(commandId))) {
					return wfExtensionIE;
				}
			} else {
				result = findConfigElement(child, commandId);
				if (result != null) {
					return result;
				}
			}
		}
		// Reaching this point means no match was found, so result is null.
		return result;
	}
	
	/**
	 * Logger.
	 */
	private static LILog log = new LILog(CommandExecuterJob.class);
}
