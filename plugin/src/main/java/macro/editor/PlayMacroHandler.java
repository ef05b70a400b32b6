/*
 * Turns a stored macro file into a queue of workbench command events and runs them as jobs.
 * execute reads the event parameters. prepareCommands loads the macro through EMF and expands its
 * commands, either once per accepted image file or once for a given project, filling in parameters
 * through token substitution. scheduleCommands drains pendingEvents into jobs that share one
 * SerialRule and ends with a MacroJob whose state is mirrored in jobState. Much of the state is
 * static and shared, including the last constructed instance, the event queue, the macro name,
 * current project and index, and the failure flags. handleFailure resets this state and may, after
 * asking the user, close editors and delete the projects recorded in projectStatuses.
 */
package macro.editor;

import com.kapelan.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.kapelan.labimage.core.diagram.external.device.LIHelperDevices;
import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.LIDeleteProject;
import com.kapelan.labimage.core.helper.external.LIHelperPlatform;
import com.kapelan.labimage.core.helper.external.LIHelperUadm;
import com.kapelan.labimage.core.logging.external.LILog;
import com.kapelan.labimage.core.logging.external.glp.LIGlpObject;
import com.kapelan.labimage.core.model.datamodelDevices.DeviceInstance;
import com.kapelan.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.kapelan.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.kapelan.labimage.core.model.datamodelProject.Folder;
import com.kapelan.labimage.core.model.datamodelProject.Project;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroPackage;
import macro.ui.MacroProgressDialog;
import macro.ui.ExecuteMacroJob;
import macro.editor.jobs.MacroJob;
import macro.command.CommandExecuterJob;
import macro.editor.jobs.SerialRule;
import macro.external.Messages;
import macro.external.presentation.LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class PlayMacroHandler extends AbstractHandler {

	/**
	 * Applied in insertion order by substituteTokens, so text produced by an earlier resolver is
	 * still visible to the patterns of later ones.
	 */
	private final ArrayList<TokenResolver> resolvers = new ArrayList<TokenResolver>();

	/**
	 * Listeners fire once and are then dropped by notifyCancelListeners; execute also empties the
	 * list at the start of every run.
	 */
	private final ArrayList<CancelOrCloseMacroListener> cancelListeners = new ArrayList<CancelOrCloseMacroListener>();

	/**
	 * Set by prepareCommands, from the path parameter or from the first image of the project's
	 * stack, and read by the directory resolvers; set back to null when prepareCommands finishes
	 * expanding commands.
	 */
	private File imageDir;

	/**
	 * Holds the regular files of the chosen directory, a single file, or the project's first image
	 * file; ProjectNameResolver indexes it with currentIndex.
	 */
	private File[] imageFiles;

	private static MacroJob macroJob;

	/**
	 * The most recently constructed handler; notifyCancelListeners and runMacroFile go through it,
	 * so they need a handler that exists and has not been disposed.
	 */
	private static PlayMacroHandler instance;

	private MacroProgressDialog resultDialog;

	/**
	 * Keeps handleFailure from showing its dialog more than once per run; scheduleCommands clears
	 * it.
	 */
	public static boolean errorShown = false;

	/**
	 * Set by markCancelled and cleared each time scheduleCommands starts a new batch.
	 */
	public static boolean stopRequested = false;

	private static boolean idle = true;

	/**
	 * handleFailure collects the Project keys of this map for deletion and clears it after asking
	 * its question.
	 */
	public static HashMap<Object, IStatus> projectStatuses = new HashMap<Object, IStatus>();

	/**
	 * Written by the listener in scheduleCommands: 0 done or never started, 1 sleeping, 2
	 * scheduled, 3 running, 4 awake, 5 about to run.
	 */
	static int jobState = 0;

	/**
	 * Assigned only while empty, so the first macro's file name stays in place until reset.
	 */
	private static String macroName = new String();

	private static boolean running = false;

	private static Project currentProject;

	/**
	 * FIFO queue of events that prepareCommands fills and scheduleCommands drains from index 0.
	 */
	public static ArrayList<ExecutionEvent> pendingEvents;

	/**
	 * When true, no progress dialog is created and no job is attached to it; fastPath forces it to
	 * false in execute.
	 */
	private boolean silent = false;

	/**
	 * Set when buildFolderName saves a new Folder; handleFailure then deletes rows by path instead
	 * of only deleting projects.
	 */
	static boolean folderCreated = false;

	/**
	 * Cached per execute call, so every image of one run shares the same output folder.
	 */
	private String folderName = null;

	private boolean useFolderOutput;

	private static LILog log=new LILog(PlayMacroHandler.class);

	/**
	 * Index of the image being expanded, read by ProjectNameResolver during token substitution; -1
	 * after reset.
	 */
	private static int currentIndex = -1;

	public static boolean fastPath;

	/**
	 * Registers the five token resolvers in a fixed order and publishes this handler as the shared
	 * instance.
	 */
	public PlayMacroHandler() {

		resolvers.add(new ImageDirPathResolver(strings[21]));
		resolvers.add(new ImageDirNameResolver(strings[20]));
		resolvers.add(new DateTimeResolver(strings[18]));
		resolvers.add(new MacroNameResolver(strings[17]));
		resolvers.add(new ProjectNameResolver(strings[19]));
		instance = this;
	}

	@Override
	public void dispose() {
		instance = null;
		super.dispose();
	}

	public static boolean isStopRequested() {
		return stopRequested;
	}

	public static int getJobState() {
		return jobState;
	}

	public static String getMacroName() {
		return macroName;
	}

	public static Project getCurrentProject() {
		return currentProject;
	}

	public static void setCurrentProject(Project currentProject) {
		PlayMacroHandler.currentProject = currentProject;
	}

	public File getImageDir() {
		return imageDir;
	}

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		cancelListeners.clear();

		pendingEvents = new ArrayList<ExecutionEvent>();

		folderName = null;

		final String macroFilePath = event.getParameter( strings[6]);
		final String path = event.getParameter( strings[4]);
		final String imagePrefix = event.getParameter( strings[5]);
		final String imageSuffix = event.getParameter( strings[2]);
		final String projectPrefix = event.getParameter( strings[1]);
		final Project project = (Project)  event.getParameters().get( strings[3]);

		// A present flag is unboxed from the parameter map; a missing flag means non-silent.
		if (event.getParameters().containsKey( strings[7])){
			silent = (Boolean) event.getParameters().get( strings[7]);
			if(fastPath)
				silent=false;
		}else
			silent = false;

		if (event.getParameters().containsKey( strings[8]))
			useFolderOutput=(Boolean) event.getParameters().get( strings[8]);
		else
			useFolderOutput = false;

		// Fills pendingEvents; an empty queue afterwards means nothing will be scheduled.
		prepareCommands(macroFilePath,path,imagePrefix,imageSuffix,projectPrefix,project);

		if (!silent){

			resultDialog = new MacroProgressDialog(LIHelperPlatform.getDisplay().getActiveShell());

			// Returns without opening the dialog when preparation produced no events.
			if ((resultDialog == null) || (pendingEvents == null) || pendingEvents.isEmpty())
				return null;

			resultDialog.setEvents(pendingEvents);
			resultDialog.open();

			// Without fastPath, a non-silent run stops here after opening the dialog, and
			// scheduling is left to a later scheduleCommands call such as the one in
			// resumePlayback.
			if(!fastPath)
				return null;
		}
		scheduleCommands();
		return null;
	}

	/**
	 * Turns every queued event into a job, then schedules a final MacroJob under the same rule.
	 */
	public void scheduleCommands(){

		if (pendingEvents == null)
			return ;

		// One rule instance is shared by every job of this batch, the final MacroJob included.
		SerialRule rule = new SerialRule();
		errorShown = false;
		stopRequested = false;

		running = true;

		while (!pendingEvents.isEmpty()) {
			final ExecutionEvent event = pendingEvents.remove( 0);
			// Events of this command id become an ExecuteMacroJob; without fastPath they skip the
			// generic job, while with fastPath they also get a CommandExecuterJob.
			if (event.getCommand().getId().equals( strings[0])) {
				ExecuteMacroJob commandJob = new ExecuteMacroJob(event);

				if (!silent)
					commandJob.addJobChangeListener(resultDialog);

				commandJob.setRule(rule);
				commandJob.schedule();

				if(!fastPath)
					continue;
			}
			try {
				// getName throws NotDefinedException for an undefined command; that event is then
				// dropped after the stack trace is printed.
				CommandExecuterJob namedCommandJob = new CommandExecuterJob(event, event.getCommand().getName());
				namedCommandJob.setRule(rule);

				if (!silent)
					namedCommandJob.addJobChangeListener(resultDialog);

				namedCommandJob.schedule();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
		}

		// Scheduled after all command jobs, so under the shared rule it is queued behind them.
		macroJob = new MacroJob(macroName);

		macroJob.setRule(rule);

		if (!silent)
			macroJob.addJobChangeListener(resultDialog);

		// Mirrors the state of the macro job in jobState
		macroJob.addJobChangeListener(new IJobChangeListener() {
			@Override
			public void sleeping(IJobChangeEvent event) {
				jobState = 1;
			}

			@Override
			public void scheduled(IJobChangeEvent event) {
				jobState = 2;
			}

			@Override
			public void running(IJobChangeEvent event) {
				jobState = 3;
			}

			@Override
			public void done(IJobChangeEvent event) {
				jobState = 0;
			}

			@Override
			public void awake(IJobChangeEvent event) {
				jobState = 4;
			}

			@Override
			public void aboutToRun(IJobChangeEvent event) {
				jobState = 5;
			}
		});
		macroJob.schedule();
	} 

	/**
	 * Clears the static run state, but leaves pendingEvents, errorShown, stopRequested,
	 * projectStatuses and folderCreated as they are.
	 */
	public static void reset() {
		macroName = new String();
		macroJob = null;
		currentProject = null;
		idle = true;
		running = false;
		currentIndex = -1;
	}

	/**
	 * Logs a GLP action, reschedules whatever is left in pendingEvents, and restarts the dialog
	 * when not silent.
	 */
	public void resumePlayback(){
		log.glpAction( new LIGlpObject(30,new String(),Messages.PlayMacroCommandHandler_0,LIHelperPlatform.getResourceString( strings[30], strings[31]),new String[]{},LILog.getProjectId(),LILog.getSchemaId()));

		scheduleCommands();

		if (!silent)
			resultDialog.restart();
	}

	/**
	 * Keeps only the Project keys; their order follows HashMap iteration and is unspecified.
	 */
	private static ArrayList<Project> collectProjects(){
		ArrayList<Project> projects = new ArrayList<Project>();

		for ( Iterator<Object> iterator = projectStatuses.keySet().iterator(); iterator.hasNext();) {
			Object object =  iterator.next();
			if(object instanceof Project)
				projects.add((Project) object);
		}
		return projects;
	}

	private static void deleteProjects(ArrayList<Project> projects,IProgressMonitor monitor){
		LIDeleteProject deleteProject=new LIDeleteProject();
		deleteProject.deleteOrDisableProject(  projects.toArray(), monitor, null);
	}

	/**
	 * Fetches two sets of rows matching the given project path and hands both sets together to
	 * deleteOrDisableProject.
	 */
	private static void deleteProjectRows(String project,IProgressMonitor monitor){

		List<Object> rows = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility( strings[27]).getRows(strings[24],strings[29], new String[]{strings[26]},new Object[]{project});
		List<Object> seriesList = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility( strings[27]).getRows(strings[25],strings[23], new String[]{strings[28]},new Object[]{project});
		List<Object> objListToDelete = new ArrayList<Object>();
		objListToDelete.addAll( rows);
		objListToDelete.addAll( seriesList);
		LIDeleteProject deleteProject=new LIDeleteProject();
		deleteProject.deleteOrDisableProject(  objListToDelete.toArray(), monitor, null);
	}

	private static void closeProjectEditors(ArrayList<Project> projects){

		// getEditor(false) returns null for editors that are not yet restored, so only restored
		// LIDiagramEditors are compared.
		IEditorReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();

		for (int projectIndex = 0; projectIndex < projects.size(); projectIndex++) {
			for (int i = 0; i < refs.length; i++) {
				IEditorPart editor = refs[i].getEditor(false);
				if (editor instanceof LIDiagramEditor) {

					Project project = ((LIDiagramEditor)editor).getProject();

					if (projects.get(projectIndex).getId() == project.getId()) {
						IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						workbenchPage.closeEditor(editor, false);
						// Without fastPath, only the first matching editor per project is closed;
						// with fastPath every match is closed.
						if (!fastPath)
							break;
					}
				}
			}
		}
	}


	/**
	 * Resets state and notifies listeners before anything else, so a failure ends the run even if
	 * no dialog is shown.
	 */
	public static void handleFailure(final boolean showQuestion) {
		reset();
		notifyCancelListeners();

		// Emptying the queue stops a later resumePlayback from running the remaining commands.
		if(pendingEvents!=null)
			pendingEvents.clear();

		if(errorShown) 
			return;

		errorShown = true;
		// The question variant prepends the macro error text to the shared message.
		String errorMsg=showQuestion?Messages.PlayMacroCommandHandler_MacroErrorText+Messages.PlayMacroCommandHandler_8:Messages.PlayMacroCommandHandler_8;

		// With showQuestion false nothing is displayed, but errorShown is still set and
		// projectStatuses is left unchanged.
		if(showQuestion){
			if (MessageDialog.openQuestion( PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.PlayMacroCommandHandler_7, errorMsg)) { 
				final ArrayList<Project> projects = collectProjects();

				closeProjectEditors(projects);

				ProgressMonitorDialog pmd = new ProgressMonitorDialog( PlatformUI.getWorkbench().getDisplay().getActiveShell());

				try {

					// Runs forked and not cancelable, so the deletion cannot be interrupted from
					// the dialog.
					pmd.run( true, false, new IRunnableWithProgress(){
						@Override
						public void run(final IProgressMonitor monitor)  throws InvocationTargetException, InterruptedException {
							monitor.beginTask(Messages.PlayMacroCommandHandler_9, projects.size());

							// When this run created a folder, rows are removed by the first
							// project's path; the projects themselves are deleted here only under
							// fastPath.
							if(PlayMacroHandler.folderCreated&&projects.size()>0&&projects.get(0)!=null){

								deleteProjectRows(projects.get(0).getPath(),monitor);

								if (fastPath)
									deleteProjects(projects,monitor);

							}else
								deleteProjects(projects,monitor);

							monitor.done();
						}
					});

				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Cleared whether the user answered yes or no.
			if(PlayMacroHandler.projectStatuses!=null)
				PlayMacroHandler.projectStatuses.clear();

		}

	}

	/**
	 * Needs getInstance to be non-null; the list is cleared afterwards, so each listener is
	 * notified once per registration.
	 */
	public static void notifyCancelListeners(){
		ArrayList<CancelOrCloseMacroListener> listeners = getInstance().cancelListeners;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).updateCancelOrCloseMacro();
		}
		getInstance().cancelListeners.clear();
	}

	public static void markCancelled() {
		stopRequested = true;
	}

	/**
	 * Compares trimmed, lower-cased strings; for example "scan.TIF" yields ".TIF", which is
	 * compared as ".tif" against each registered extension.
	 */
	private boolean isImageExtension(String extension) {
		Iterator<String> extensionIterator = LIHelperDevices.getFileExtensions().iterator();
		while (extensionIterator.hasNext()) {
			String extensionString = extensionIterator.next().toLowerCase().trim();
			boolean result = extensionString.equals(""+extension.toLowerCase().trim());
			if(result)
				return true;
		}
		return false;
	}

	/**
	 * Chooses the image source, loads the macro and appends one event per command, per image or
	 * for the given project.
	 */
	private void prepareCommands(String _macroFilePath,String _path,String _imagePrefix,String _imageSuffix,String _projectPrefix,Project project){
		folderCreated = false;
		final File macroFile = new File(_macroFilePath);

		if ((_path != null) && (!_path.isEmpty())) {
			imageDir = new File(_path);
			// A directory gives its regular files only, without recursion; any other path becomes
			// a one-element array even if the file does not exist. listFiles returns null on an
			// I/O error, which the loop below tolerates.
			imageFiles = imageDir.isDirectory()?imageDir.listFiles( new FileFilter(){
				@Override
				public boolean accept(final File pathname) {
					return pathname.isFile();
				}
			}):new File[]{imageDir};
		}
		else if ((project != null) && (!project.getImageStack().isEmpty())) {
			// Only the first image of the stack is used, and only when its device instance is file
			// based.
			DeviceInstance deviceInstance = project.getImageStack().get(0).getDeviceInstance();
			if (deviceInstance instanceof DeviceInstanceFile) {
				imageDir = new File(((DeviceInstanceFile)deviceInstance).getPath()).getParentFile();
				imageFiles = new File[]{new File(((DeviceInstanceFile)deviceInstance).getPath())};
			}
		}

		// Any path rejected by the length check aborts preparation and leaves the queue empty.
		if(!checkImagePaths())
			return;

		if(macroName.isEmpty())
			macroName = macroFile.getName();

		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		// A missing file, or a resource with no contents, gives a null macro and no events; the
		// current project is still set before that return.
		Macro macro = macroFile.exists() ? loadMacro(macroFile.getAbsolutePath()) : null;
		final EList<Command> commands = macro != null ? macro.getCommands() : null;

		if (project != null)
			setCurrentProject(project);

		if (macro == null)
			return;

		// Image mode: for example, 2 images and 3 commands give 6 events ordered image 1 c1..c3,
		// then image 2 c1..c3.
		if(project==null){
			List<String> imageFileNames = new ArrayList<String>();
			for (currentIndex = 0; imageFiles != null && currentIndex < imageFiles.length;  currentIndex++){

				File imageFile = imageFiles[currentIndex];

				int extensionIndex = imageFile.getName().lastIndexOf('.');
				// Files without a dot are skipped.
				if(extensionIndex<=-1)
					continue;

				String imageFileName = imageFile.getName().substring(0, extensionIndex);
				String imageExtension = imageFile.getName().substring(extensionIndex);

				// Base names are deduplicated, so of "a.tif" and "a.png" only the one listed first
				// is used.
				if (commands.isEmpty()||
						!isImageExtension(imageExtension)||
						imageFileNames.contains(imageFileName)){
					continue;
				}
				imageFileNames.add(imageFileName);

				for (int i = 0; i < commands.size(); i++) {
					Command command = commands.get(i);
					String commandId = command.getId();
					EList<CommandParameter> parameters = command.getParameters();
					org.eclipse.core.commands.Command engineCommand = service.getCommand(commandId);

					Map<String, Object> parameterMap = new HashMap<String, Object>();
					// This null entry is present in every map except where buildParameters
					// succeeds, because its result replaces the map entirely.
					parameterMap.put( strings[10], null);

					// The special command id gets parameters from buildParameters with the current
					// index plus the image's absolute path; if that throws, the map keeps only the
					// null entry.
					if (engineCommand.getId().equals( strings[9])) {
						try {
							parameterMap = buildParameters(parameters, _imagePrefix, _imageSuffix, _projectPrefix,currentIndex);
							parameterMap.put( strings[4], imageFile.getAbsolutePath());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					else 
						for(int parameterIndex = 0; parameterIndex < parameters.size(); parameterIndex++){
							CommandParameter commandParameter = parameters.get(parameterIndex);
							parameterMap.put(commandParameter.getId(),substituteTokens(commandParameter.getValue()));
						}
					ExecutionEvent executionEvent = new ExecutionEvent(engineCommand, parameterMap, null, null);
					pendingEvents.add(executionEvent);
				}
			}
		}
		else {
			// Project mode: one event per command; the special command receives the project object
			// instead of its stored parameters.
			for (int i = 0; i < commands.size(); i++) {
				Map<String, Object> parameterMap = new HashMap<String, Object>();
				parameterMap.put(strings[10], null);

				Command command = commands.get(i);
				String commandId = command.getId();
				EList<CommandParameter> parameters = command.getParameters();
				org.eclipse.core.commands.Command engineCommand = service.getCommand(commandId);

				if (engineCommand.getId().equals( strings[9])) {
					try {
						parameterMap.put(strings[3], project);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}else
					for(int parameterIndex = 0; parameterIndex < parameters.size(); parameterIndex++){
						CommandParameter commandParameter = parameters.get(parameterIndex);
						parameterMap.put(commandParameter.getId(),substituteTokens(commandParameter.getValue()));
					}
				ExecutionEvent executionEvent = new ExecutionEvent(engineCommand, parameterMap, null, null);
				pendingEvents.add(executionEvent);
			}
		}
		// Cleared so the resolvers do not see this run's images during later substitutions.
		imageDir = null;
		imageFiles = null;
	}

	/**
	 * A null array passes; otherwise the first path that fails the length check ends the loop with
	 * false.
	 */
	private boolean checkImagePaths() {
		if (imageFiles!=null) 
			for (File file : imageFiles){
				if(!LIHelperPlatform.checkImagePathLength(file.getAbsolutePath()))
					return false;
			}

		return true;
	}

	/**
	 * A non-null _projectName overrides the stored name parameter and a non-null _filePath
	 * overrides the stored file parameter; the type value and the folder built from it are added,
	 * along with the current user.
	 */
	private HashMap<String, Object> buildParameters(EList<CommandParameter> parameters,String _projectName,String _folderPrefix,String _filePath,int index){
		HashMap<String,Object> resultMap = new HashMap<String,Object>();
		String name=new String();
		String filePath=new String();
		String importType =new String();
		String typeName =new String();
		String imageStoryPrefix=new String();

		for (int i = 0; i < parameters.size(); i++) {

			if(parameters.get(i).getId().equals(strings[13]))
				name= (_projectName==null)?parameters.get(i).getValue():_projectName;

			else if(parameters.get(i).getId().equals(strings[1]))
				filePath=(_filePath==null)?parameters.get(i).getValue():_filePath;

			else if(parameters.get(i).getId().equals(strings[12])){
				// Both variables get the same value, so the lookup below runs and the type name is
				// resolved through the registry.
				typeName=parameters.get(i).getValue();
				importType=parameters.get(i).getValue();
			}

			else if(parameters.get(i).getId().equals(strings[14]))
				imageStoryPrefix=parameters.get(i).getValue();
		}

		// A null _projectName lets the stored value be numbered and substituted per image by
		// resolveName.
		String projName = resolveName(name,index);

		if(typeName.equals(importType))
			typeName = findProjectTypeName(typeName);

		String projectFolder = buildFolderName(typeName,_folderPrefix, imageStoryPrefix);

		resultMap.put(strings[13],
				projName);
		resultMap.put(strings[1],
				filePath);
		resultMap.put(strings[12],
				typeName);
		resultMap.put(strings[14],
				projectFolder);
		resultMap.put(strings[11],
				LIHelperUadm.getUser());

		return resultMap;
	}

	/**
	 * The argument must not be null. For each resolver in order, it builds a regex from
	 * strings[15] plus the resolver's pattern. On a match it replaces every occurrence with the
	 * resolver's value, stripped of strings[16] matches and quoted so that $ and \ stay literal,
	 * and then strips strings[16] matches from the whole argument.
	 */
	private String substituteTokens(String argument) {
		if (argument.contains("")) {
			for(int i = 0; i < resolvers.size(); i++){
				String pattern = strings[15]+resolvers.get(i).getPattern()+"";
				Pattern p = Pattern.compile(pattern);

				Matcher m = p.matcher(argument);
				if(m.find()){
					argument = m.replaceAll(Matcher.quoteReplacement(resolvers.get(i).getMatch(argument).replaceAll(strings[16], "")));
					argument=argument.replaceAll(strings[16], "");
				}
			}
		}
		return argument;

	}

	/**
	 * With folder output, for example typeName "T", folderPrefix "_" and a substituted story
	 * prefix "X", the name becomes "T_X". Without folder output the story prefix is ignored and
	 * the result is "T_".
	 */
	private String buildFolderName(String typeName,String folderPrefix,String imageStoryPrefix) {
		if(useFolderOutput){
			if(folderName == null){
				folderName = substituteTokens(imageStoryPrefix);

				if ((folderPrefix != null) && (!folderPrefix.isEmpty()))
					folderName = (typeName +(folderPrefix +"")) + folderName;
				else
					folderName = typeName +"" + folderName;

				// Queries for an existing entry with this name; a new Folder is saved only when
				// none is found, and folderCreated records that.
				List<Object> row = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility( strings[27]).getRows(strings[24],strings[29], new String[]{strings[26]},new Object[]{folderName});

				if (row.isEmpty()) {
					Folder folder = DatamodelProjectFactory.eINSTANCE.createFolder();
					folder.setName(folderName);
					folderCreated = true;
					LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[27]).save(folder);
				}
			}
			return folderName;
		}else if ((folderPrefix != null) && (!folderPrefix.isEmpty()))
			return typeName + folderPrefix;
		else
			return typeName;
	}

	/**
	 * Numbering is one-based: for index 0, strings[34] matches are replaced by "1".
	 */
	private String resolveName(String name, int index) {
		if(name.contains(strings[35])) {
			name= name.replaceAll(strings[34], new String() + (index+1));
		}
		// The image name is quoted before replaceAll so that $ or \ in a file name is inserted
		// literally; then the resolvers run, and without fastPath the result is returned even if
		// it is empty.
		if(name.contains(strings[32])&imageFiles!=null){
			int extensionIndex = imageFiles[index].getName().lastIndexOf("");
			if(extensionIndex>0){
				String suffix = imageFiles[index].getName().substring(0, extensionIndex);
				name = name.replaceAll(strings[36], Matcher.quoteReplacement(suffix));
			}
			name = substituteTokens(name); 
			if(!fastPath)
				return name;
		}

		// An empty or null name falls back to the default message text plus the current time,
		// formatted with strings[33].
		if ((name == null) || (name.isEmpty())) {
			SimpleDateFormat sdf = new SimpleDateFormat(strings[33]);
			name = (Messages.PlayMacroCommandHandler_1 +sdf.format(new Date(System.currentTimeMillis())));
		}
		return name;
	}

	/**
	 * Returns the name itself when it is a registered type; otherwise it returns the type whose
	 * module description equals the name, or null if none does.
	 */
	private  String findProjectTypeName(String typeName){
		LIProjectTypeRegistry projectTypeRegistry = LIProjectTypeRegistry.getInstance();
		if (projectTypeRegistry.getTypeByName(typeName) != null)
			return typeName;

		String[] allTypeNames = projectTypeRegistry.getAllTypeNamesArray();
		for (int i = 0; i < allTypeNames.length; i++) {

			String registeredTypeName = allTypeNames[i];

			if (typeName.equals(projectTypeRegistry.getTypeByName(registeredTypeName).getModuleDescription()))
				return projectTypeRegistry.getTypeByName(registeredTypeName).getType();

		}
		return null;
	}

	private Macro loadMacro(String macroFilePath) {
		Macro macro = null;
		// A fresh resource set per load, with MacroPackage registered under the strings[22] key,
		// so the file's root object is read as a Macro.
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getPackageRegistry().put( strings[22], MacroPackage.eINSTANCE);

		// getResource with loading on demand throws a runtime exception when the file cannot be
		// loaded.
		Resource resource = resourceSet.getResource( URI.createFileURI(macroFilePath), true);
		if (resource != null && resource.getContents().size() > 0) {
			macro = (Macro) resource.getContents().get(0);
			resource.unload();
		}
		return macro;
	}

	/**
	 * Runs a further macro file through the last handler without path or project, handing the
	 * cached folderName on in the suffix slot, which buildParameters receives as its folder
	 * prefix. macroName is kept if already set.
	 */
	public static void runMacroFile(String macroFilePath) {
		running = true;
		setIdle(false);
		PlayMacroHandler.pendingEvents = new ArrayList<ExecutionEvent>();
		String path = null;
		String imagePrefix = null;
		String folder = PlayMacroHandler.getInstance().folderName;
		PlayMacroHandler.getInstance().prepareCommands(macroFilePath, path, imagePrefix, folder, null, null);
		PlayMacroHandler.getInstance().scheduleCommands();
	}

	/**
	 * getMatch receives the whole argument being substituted; the pattern is combined with
	 * strings[15] in substituteTokens.
	 */
	abstract class TokenResolver {

		private final String pattern;

		public TokenResolver(final String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}

		public abstract String getMatch(String argument);
	}

	class ImageDirNameResolver extends TokenResolver {

		public ImageDirNameResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(final String argument) {
			// For a directory this gives its own name, and for a file the name of its parent; with
			// no imageDir it gives the default message text.
			if (PlayMacroHandler.this.getImageDir() != null) {
				File imageDirFile = PlayMacroHandler.this.getImageDir().getAbsoluteFile();
				return imageDirFile.isDirectory() ? PlayMacroHandler.this.getImageDir().getName() : imageDirFile.getParentFile().getName();
			}
			return Messages.PlayMacroCommandHandler_1;
		}
	}

	class DateTimeResolver extends TokenResolver {

		public DateTimeResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(final String argument) {
			// Current date and time in the default locale, with a short date and a medium time.
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(new Date()).replaceAll("", "");
		}
	}

	class MacroNameResolver extends TokenResolver {

		public MacroNameResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(final String argument) {
			return PlayMacroHandler.getMacroName();
		}
	}

	class ImageDirPathResolver extends TokenResolver {

		public ImageDirPathResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(final String argument) {
			// Gives the absolute directory path, or the parent path when imageDir is a file; with
			// no imageDir it gives an empty string.
			if (PlayMacroHandler.this.getImageDir() != null) {
				File imageDirFile = PlayMacroHandler.this.getImageDir().getAbsoluteFile();
				return imageDirFile.isDirectory() ? PlayMacroHandler.this.getImageDir().getAbsolutePath() : imageDirFile.getParent();
			}
			return new String();
		}
	}

	public static boolean isIdle() {
		return idle;
	}

	class ProjectNameResolver extends TokenResolver {

		public ProjectNameResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(final String argument) {
			// Prefers the current project's name; otherwise it uses the file at currentIndex,
			// after checking that the index is within bounds, and falls back to an empty string.
			if (PlayMacroHandler.currentProject != null) {
				return PlayMacroHandler.currentProject.getName();
			}else if (PlayMacroHandler.currentIndex > -1 && PlayMacroHandler.this.imageFiles!=null && PlayMacroHandler.this.imageFiles.length > PlayMacroHandler.currentIndex){
				return PlayMacroHandler.this.imageFiles[PlayMacroHandler.currentIndex].getName().contains("")?PlayMacroHandler.this.imageFiles[PlayMacroHandler.currentIndex].getName().substring(0, PlayMacroHandler.this.imageFiles[PlayMacroHandler.currentIndex].getName().lastIndexOf("")):PlayMacroHandler.this.imageFiles[PlayMacroHandler.currentIndex].getName();
			}
			return new String();
		}
	}

	public static void setIdle(final boolean idleIn) {
		idle = idleIn;
	}

	public static boolean isRunning() {
		return running;
	}

	public static PlayMacroHandler getInstance() {
		// Null before the first construction and after dispose.
		return instance;
	}

	public void addCancelListener(CancelOrCloseMacroListener _cancelListener) {
		cancelListeners.add(_cancelListener);
	}

	public void removeCancelListener(CancelOrCloseMacroListener _cancelListener) {
		cancelListeners.remove(_cancelListener);
	}

	public void clearState() {
		reset();
	}

	/**
	 * Filled once in the static initializer; parameter keys, command ids, patterns and formats are
	 * all looked up by index in this table.
	 */
	private final static String[] strings;

	// Builds the XOR-encoded string table
	static {
		// Each pass transforms the current source string's characters in place, with the key
		// chosen by position modulo 5, then interns the result and stores it in the next slot.
		String[] tmp_strings = new String[37];
		String tmp_string = "";
		int tmp_int = 0;
		char[] tmp_char_arr=null;
		while (true) {
			char[] tmp_char_in_arr = tmp_string.toCharArray();
			int tmp_char_cnt = tmp_char_in_arr.length;
			char[] tmp_char_out_arr = tmp_char_in_arr;
			for (int tmp_char_in_idx = 0; tmp_char_cnt > tmp_char_in_idx; tmp_char_in_idx++) {
				char c = tmp_char_in_arr[tmp_char_in_idx];
				char ch;
				switch (tmp_char_in_idx % 5) {
					case 0:
						ch = (char) 25;
						break;
					case 1:
						ch = (char) 24;
						break;
					case 2:
						ch = (char) 58;
						break;
					case 3:
						ch = (char) 53;
						break;
					default:
						ch = (char) 19;
						break;
				}
				tmp_char_out_arr[tmp_char_in_idx] = (char) (c ^ ch);
			}

			String s = new String(tmp_char_out_arr).intern();

			switch (tmp_int++) {
				case 0:
					tmp_strings[0] = s;
					tmp_string = "";
					break;
				case 1:
					tmp_strings[1] = s;
					tmp_string = "";
					break;
				case 2:
					tmp_strings[2] = s;
					tmp_string = "";
					break;
				case 3:
					tmp_strings[3] = s;
					tmp_string = "";
					break;
				case 4:
					tmp_strings[4] = s;
					tmp_string = "";
					break;
				case 5:
					tmp_strings[5] = s;
					tmp_string = "";
					break;
				case 6:
					tmp_strings[6] = s;
					tmp_string = "";
					break;
				case 7:
					tmp_strings[7] = s;
					tmp_string = "";
					break;
				case 8:
					tmp_strings[8] = s;
					tmp_string = "";
					break;
				case 9:
					tmp_strings[9] = s;
					tmp_string = "";
					break;
				case 10:
					tmp_strings[10] = s;
					tmp_string = "";
					break;
				case 11:
					tmp_strings[11] = s;
					tmp_string = "";
					break;
				case 12:
					tmp_strings[12] = s;
					tmp_string = "";
					break;
				case 13:
					tmp_strings[13] = s;
					tmp_string = "";
					break;
				case 14:
					tmp_strings[14] = s;
					tmp_string = "";
					break;
				case 15:
					tmp_strings[15] = s;
					tmp_string = "";
					break;
				case 16:
					tmp_strings[16] = s;
					tmp_string = "";
					break;
				case 17:
					tmp_strings[17] = s;
					tmp_string = "";
					break;
				case 18:
					tmp_strings[18] = s;
					tmp_string = "";
					break;
				case 19:
					tmp_strings[19] = s;
					tmp_string = "";
					break;
				case 20:
					tmp_strings[20] = s;
					tmp_string = "";
					break;
				case 21:
					tmp_strings[21] = s;
					tmp_string = "";
					break;
				case 22:
					tmp_strings[22] = s;
					tmp_string = "";
					break;
				case 23:
					tmp_strings[23] = s;
					tmp_string = "";
					break;
				case 24:
					tmp_strings[24] = s;
					tmp_string = "";
					break;
				case 25:
					tmp_strings[25] = s;
					tmp_string = "";
					break;
				case 26:
					tmp_strings[26] = s;
					tmp_string = "";
					break;
				case 27:
					tmp_strings[27] = s;
					tmp_string = "";
					break;
				case 28:
					tmp_strings[28] = s;
					tmp_string = "";
					break;
				case 29:
					tmp_strings[29] = s;
					tmp_string = "";
					break;
				case 30:
					tmp_strings[30] = s;
					tmp_string = "";
					break;
				case 31:
					tmp_strings[31] = s;
					tmp_string = "";
					break;
				case 32:
					tmp_strings[32] = s;
					tmp_string = "";
					break;
				case 33:
					tmp_strings[33] = s;
					tmp_string = "";
					break;
				case 34:
					tmp_strings[34] = s;
					tmp_string = "";
					break;
				case 35:
					tmp_strings[35] = s;
					tmp_string = "";
					break;
				case 36:
					tmp_strings[36] = s;
					tmp_char_arr = tmp_char_out_arr;
					break;
			}
			// Only the final slot copies the output array into tmp_char_arr, so the loop ends
			// after all 37 slots are filled.
			if (tmp_char_arr == tmp_char_out_arr) break;
		}
		strings = tmp_strings;
	}

}
