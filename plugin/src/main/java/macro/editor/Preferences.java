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
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroPackage;
import macro.command.CommandExecuterJob;
import macro.dialog.MacroResetJob;
import macro.editor.jobs.MacroJob;
import macro.editor.jobs.SerialRule;
import macro.ui.MacroProgressDialog;
import macro.external.Messages;
import macro.external.presentation.LIPPlayMacroListenerInterfaces;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Command handler that plays a macro file.
 * @see org.eclipse.core.commands.IHandler
 * @see org.eclipse.core.commands.AbstractHandler
 */
public class Preferences extends AbstractHandler {
	
	public static ArrayList<ExecutionEvent> pendingEvents;
	public static boolean errorShown = false;
	public static boolean cancelled = false;
	private static boolean idle = true;
	public static HashMap<Object, IStatus> statuses = new HashMap<Object, IStatus>();
	private static String macroName = new String();
	
	
	private File imageDir;
	private final ArrayList<TokenResolver> resolvers = new ArrayList<TokenResolver>();
	private final ArrayList<LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener> cancelListeners = new ArrayList<LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener>();
	
	private File[] imageFiles;
	
	private static boolean running = false;
	
	static boolean folderCreated = false;
	
	private MacroProgressDialog progressDialog;
	
	private boolean createFolders;
	private static MacroJob currentJob = null;
	
	private String folderName = null;
	
	private static Preferences instance;
	
	static int jobState = 0;
	private static Project project = null;
	
	private static LILog log = new LILog(Preferences.class);
	
	public static boolean verbose = false;
	
	// obfuscated string table, decoded once when the class is loaded
	private static final String[] STRINGS;
	
	static {
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 16;
						break;
					case 1:
						key = 6;
						break;
					case 2:
						key = 99;
						break;
					case 3:
						key = 93;
						break;
					default:
						key = 34;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
	
	
	/**
	 * The constructor.
	 * It initializes the token resolvers.
	 */
	public Preferences() {
		resolvers.add(new ImageDirPathResolver(STRINGS[10]));
		resolvers.add(new ImageDirNameResolver(STRINGS[7]));
		resolvers.add(new DateTokenResolver(STRINGS[11]));
		resolvers.add(new MacroNameResolver(STRINGS[8]));
		resolvers.add(new ProjectNameResolver(STRINGS[9]));
		
		// remember the singleton instance of the execute handler class
		instance = this;
	}

	@Override
	public void dispose() {
		instance = null;
		super.dispose();
	}   
	
	public static boolean isCancelled() {
		return cancelled;
	}
	
	public static int getJobState() {
		return jobState;
	}
	
	public static String getMacroName() {
		return macroName;
	}
	
	public static Project getProject() {
		return project;
	}
	
	public static void setProject(Project project) {
		Preferences.project = project;
	}
	
	public File getImageDir() {
		return imageDir;
	}
	
	/**
	 * Prepares the playing of a macro.
	 * First, it loads the template macro.
	 * This happens only once before looping through the images.
	 * Each command's name, id and parameters are read from the macro file and stored in the template map.
	 * For each image in an image sequence the template map is updated with image dependent values.
	 * Finally the queued events are handed to the progress dialog.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// reset all cancelListeners from the last run
		cancelListeners.clear();
		
		pendingEvents = new ArrayList<ExecutionEvent>();
		folderName = null;
		
		// get all parameters from the execution event
		String imageListFile = event.getParameter(STRINGS[30]);
		String macroFile = event.getParameter(STRINGS[35]);
		String imageName = event.getParameter(STRINGS[32]);
		String imageSuffix = event.getParameter(STRINGS[33]);
		String imageSavePath = event.getParameter(STRINGS[24]);
		Project project = (Project) event.getParameters().get(STRINGS[28]);
		if(event.getParameters().containsKey(STRINGS[34])) {
			this.createFolders = (Boolean) event.getParameters().get(STRINGS[34]);
		} else {
			this.createFolders = false;
		}
		
		queueCommands(macroFile, imageListFile, imageName, imageSuffix, imageSavePath, project);
		
		progressDialog = new MacroProgressDialog(LIHelperPlatform.getDisplay().getActiveShell());
		
		if(progressDialog != null && pendingEvents != null && !pendingEvents.isEmpty()) {
			progressDialog.setEvents(pendingEvents);
			progressDialog.open();
		}
		
		return null;
	}
	
	public void runCommands() {
		if(pendingEvents == null) {
			return;
		}
		
		SerialRule schedulingRule = new SerialRule();
		
		errorShown = false;
		cancelled = false;
		running = true;
		
		// schedule one job per queued command, all sharing the same scheduling rule
		while(!pendingEvents.isEmpty()) {
			ExecutionEvent event = pendingEvents.remove(0);
			
			if(!event.getCommand().getId().equals(STRINGS[17])) {
				try {
					CommandExecuterJob executerJob = new CommandExecuterJob(event, event.getCommand().getName());
					executerJob.setRule(schedulingRule);
					executerJob.addJobChangeListener(progressDialog);
					executerJob.schedule();
				} catch (NotDefinedException e) {
					e.printStackTrace();
				}
			} else {
				MacroResetJob resetJob = new MacroResetJob(event);
				resetJob.addJobChangeListener(progressDialog);
				resetJob.setRule(schedulingRule);
				resetJob.schedule();
			}

		}

		final MacroJob finalJob = new MacroJob(macroName);
		currentJob = finalJob;
		
		finalJob.setRule(schedulingRule);
		finalJob.addJobChangeListener(progressDialog);
		finalJob.addJobChangeListener(new JobStateListener(this));
		
		finalJob.schedule();
	}
	
	public static void reset() {
		macroName = new String();
		currentJob = null;
		project = null;
		idle = true;
		running = false;
	}
	
	public void runMacro() {
		LIGlpObject glpObject = new LIGlpObject(30, new String(), Messages.PlayMacroCommandHandler_0, LIHelperPlatform.getResourceString(STRINGS[19], STRINGS[20]), new String[0],LILog.getProjectId(), LILog.getSchemaId());
		log.glpAction(glpObject);
		
		runCommands();
		progressDialog.macroStarted();
	}
	
	/**
	 * Return the projects among the keys of {@link Preferences#statuses statuses}
	 */
	private static ArrayList<Project> collectProjects() {
		ArrayList<Project> macroProjects = new ArrayList<Project>();
		for (Object key : statuses.keySet()) {
			if(key instanceof Project) {
				macroProjects.add((Project) key);
			}
		}
		
		return macroProjects;
	}
	
	/**
	 * Call delete handler for given projects
	 * @param projects the projects to be deleted
	 * @param monitor 
	 */
	static void deleteProjects(ArrayList<Project> projects, IProgressMonitor monitor) {
		LIDeleteProject handler = new LIDeleteProject();
		
		handler.deleteOrDisableProject(projects.toArray(), monitor, null);
	}

	/**
	 * Call delete handler for all projects in the folder
	 * @param folderString 
	 * @param monitor 
	 */
	static void deleteFolderProjects(String folderString, IProgressMonitor monitor) {
		List<?> projects = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[0]).getRows(STRINGS[3], STRINGS[1], new String[] {STRINGS[6]}, new Object[] {folderString});
		List<?> folders = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[0]).getRows(STRINGS[4], STRINGS[2], new String[] {STRINGS[5]}, new Object[] {folderString});
		
		List<Object> folderProjectElements = new ArrayList<Object>();
		
		folderProjectElements.addAll(projects);
		folderProjectElements.addAll(folders);
		
		Object[] macroFolders = folderProjectElements.toArray();
		
		
		LIDeleteProject handler = new LIDeleteProject();
		handler.deleteOrDisableProject(macroFolders, monitor, null);
	}

	/**
	 * Closes the diagram editors that belong to the given projects
	 */
	private static void closeProjectEditors(ArrayList<Project> macroProjects) {
		IEditorReference[] editorReferences = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		
		for (int j = 0; j < macroProjects.size(); j++) {
			for (int i = 0; i < editorReferences.length;) {
				IEditorPart editor = editorReferences[i].getEditor(false);
				if(editor instanceof LIDiagramEditor) {
					Project p = ((LIDiagramEditor) editor).getProject();
					if(macroProjects.get(j).getId() == (p.getId())) {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, false);
						
						break;
					}
					i++;
				} else {
					i++;
				}
			}
		}
	}

	public static void finishWithError(final boolean redo) {
		reset();
		notifyCancelListeners();
		
		if(pendingEvents != null) {
			pendingEvents.clear();
		}

		if (errorShown) {
			return;
		}
		errorShown = true;
		
		String message = Messages.PlayMacroCommandHandler_8;
		
		if(redo) {
			message = Messages.PlayMacroCommandHandler_MacroErrorText + Messages.PlayMacroCommandHandler_8;
		}
		
		if(redo) {
			if(MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.PlayMacroCommandHandler_7, message)) {
				// collect the macro projects
				ArrayList<Project> macroProjects = collectProjects();
				
				// close all open editors (before deleting their projects)
				Preferences.closeProjectEditors(macroProjects); 
				
				ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				try {
					monitorDialog.run(true, false, new DeleteProjectsRunnable(macroProjects));
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(statuses != null) {
				statuses.clear();
			}
		}
	}
	
	public static void notifyCancelListeners() {
		ArrayList<LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener> listeners = getInstance().cancelListeners;
		
		for(int i = 0; i < listeners.size();i++) {
			listeners.get(i).updateCancelOrCloseMacro();
		}
		
		getInstance().cancelListeners.clear();
	}
	
	public static void markCancelled() {
		cancelled = true;
	}
	
	private boolean isSupportedExtension(String extension) {
		// try to find the extension in the list of supported image file types 
		for(String knownExtension : LIHelperDevices.getFileExtensions()) {
			if(knownExtension.toLowerCase().trim().equals(""+extension.toLowerCase().trim())) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}
	
	private void queueCommands(final String macroFile, String imageDirPath, String imageName, String imageSuffix, String imageSavePath, final Project project) {
		folderCreated = false;
		File file = new File(macroFile);
		if (imageDirPath != null && !imageDirPath.isEmpty()) {
			imageDir = new File(imageDirPath);
			imageFiles = imageDir.isDirectory() ? imageDir.listFiles(new FileOnlyFilter(this)) : new File[] { imageDir };
		} else if (project != null && !project.getImageStack().isEmpty()) {
			// if no imageDirPath is given, use the parent folder of the
			// file of the project's first image
			DeviceInstance deviceInstance = project.getImageStack().get(0)
					.getDeviceInstance();
			if (deviceInstance instanceof DeviceInstanceFile) {
				imageDir = new File(((DeviceInstanceFile) deviceInstance).getPath())
						.getParentFile();
			} 
		}

		if(macroName.isEmpty()) {
			macroName = file.getName();
		}
		
		// get all available commands
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		// load the template macro file only once here for having access to all
		// commands
		Macro macro = file.exists() ? loadMacro(file.getAbsolutePath()) : null;
		// the commands in this array are identical for all images
		EList<Command> commands = macro != null ? macro.getCommands() : null;
		
		
		if(project != null) {
			setProject(project);
		}
		
		if (macro != null) {
			// for each command in the macro file: create the corresponding
			// ExecutionEvent
			// and queue them in the pendingEvents
			// set the parameters of the ExecutionEvent (command parameters)
			ExecutionEvent event = null;

			if (project == null) {
				List<String> processedFiles = new ArrayList<String>();
				// for each image the commands have to be queued again
				for (int imageIndex = 0; imageFiles != null && imageIndex < imageFiles.length; imageIndex++) {
					String name = imageFiles[imageIndex].getName().substring(0,
							Math.max(0, imageFiles[imageIndex].getName().lastIndexOf('.')));
					if (commands.size() > 0
							&& imageFiles[imageIndex].getName().lastIndexOf('.') != -1
							&& imageFiles[imageIndex].getName().lastIndexOf('.') != imageFiles[imageIndex]
									.getName().length() - 1
							&& isSupportedExtension(imageFiles[imageIndex]
									.getName().substring(
											imageFiles[imageIndex].getName()
													.lastIndexOf('.')))
							&& !processedFiles.contains(name)) {
						processedFiles.add(name);
						for (int commandIndex = 0; commandIndex < commands
								.size(); commandIndex++) {
							Command command = commands.get(commandIndex);
							String commandId = command.getId();
							EList<CommandParameter> commandParameter = command.getParameters();
							// Retrieve the command used to create this
							// history event.
							org.eclipse.core.commands.Command engineCommand = commandService
									.getCommand(commandId);

							// Create the event we want to replay.
							Map<String, Object> parameters = new HashMap<String, Object>();
							parameters.put(STRINGS[29], null);

							event = null;
							// here we set all command parameters for the
							// current command handler class
							if (engineCommand.getId().equals(
									STRINGS[31])) {
								try {
									parameters = buildParameters(
											commandParameter, imageName,
											imageSuffix, imageSavePath,
											imageIndex);
									parameters.put(STRINGS[30], imageFiles[imageIndex].getAbsolutePath());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								for (int parameterIndex = 0; parameterIndex < commandParameter
										.size(); parameterIndex++) {
									CommandParameter parameter = commandParameter
											.get(parameterIndex);
									parameters.put(
											parameter.getId(),
											resolveTokens(parameter
													.getValue()));
								}
							}
							event = new ExecutionEvent(engineCommand, parameters,
									null, null);
							// each event is now queued in the pendingEvents
							pendingEvents.add(event);

						}
					}
				}
			} else {

				for (int commandIndex = 0; commandIndex < commands.size(); commandIndex++) {
					HashMap<String, Object> parameters = new HashMap<String, Object>();
					parameters.put(STRINGS[29], null);
					event = null;

					Command command = commands.get(commandIndex);
					String commandId = command.getId();
					EList<CommandParameter> commandParameter = command
							.getParameters();
					// Retrieve the command used to create this history event.
					org.eclipse.core.commands.Command engineCommand = commandService
							.getCommand(commandId);

					// here we set all command parameters for the current
					// command handler class
					if (engineCommand.getId().equals(STRINGS[31])) {
						try {
							parameters.put(STRINGS[28], project);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						for (int parameterIndex = 0; parameterIndex < commandParameter
								.size(); parameterIndex++) {
							CommandParameter parameter = commandParameter
									.get(parameterIndex);
							parameters.put(parameter.getId(),
									resolveTokens(parameter.getValue()));
						}
					}

					event = new ExecutionEvent(engineCommand, parameters, null,
							null);
					// each event is now queued in the pendingEvents
					pendingEvents.add(event);
				}
			}
			imageDir = null;
			imageFiles = null;
		}
	}
	
	/**
	 * Looks for and returns the parameter values of the OpenImageCommandHandler
	 * @param imageName optional imageName
	 * @param imageSuffix optional suffix for an image
	 * @param imageSavePath optional save path
	 */
	private HashMap<String, Object> buildParameters(
			EList<CommandParameter> commandParameter, String imageName,
			String imageSuffix, String imageSavePath, int imageIndex) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		
		String name = new String();
		String path = new String();
		
		String folder = new String();
		String originalFolder = new String();
		
		String targetFolder = new String();
		for (int i = 0; i < commandParameter.size(); i++) {
			if (commandParameter.get(i).getId().equals(STRINGS[23])) {
				name = imageName == null ? commandParameter.get(i).getValue() : imageName;
			} else if (commandParameter.get(i).getId().equals(STRINGS[24])) {
				path = imageSavePath == null ? commandParameter.get(i).getValue() : imageSavePath;
			} else if (commandParameter.get(i).getId().equals(STRINGS[25])) {
				folder = commandParameter.get(i).getValue();
				originalFolder = commandParameter.get(i).getValue();
			} else if (commandParameter.get(i).getId().equals(STRINGS[21])) {
				targetFolder = commandParameter.get(i).getValue();
			}
		}
		name = resolveName(name, imageIndex);
		// we may have to translate a project type name into the type id
		if (folder.equals(originalFolder)) {
			folder = findProjectType(folder);
		}
		
		targetFolder = resolveTargetFolder(folder, imageSuffix, targetFolder);
		parameters.put(STRINGS[23], name);
		parameters.put(STRINGS[24], path);
		parameters.put(STRINGS[25], folder);
		parameters.put(STRINGS[21], targetFolder);
		parameters.put(STRINGS[22],  LIHelperUadm.getUser());
		return parameters;
	}
	
	/**
	 * Finds all variables in the argument String and replaces them by their values.
	 * If no token is found, the same String is returned as is.
	 * Each registered token resolver is applied exactly once.
	 * @param argument input String
	 * @return The resolved String 
	 */
	private String resolveTokens(String argument) {
		if(argument.contains("")) { //$NON-NLS-1$
			for(int i = 0;i < resolvers.size();i++) {
				String regex = resolvers.get(i).getPattern();
				Pattern pattern = Pattern.compile(STRINGS[26]+regex+""); //$NON-NLS-1$
				
				Matcher matcher = pattern.matcher(argument);

				if(matcher.find()) {
					String value = resolvers.get(i).getMatch(argument).replaceAll(STRINGS[27], ""); //$NON-NLS-1$
					argument = matcher.replaceAll(Matcher.quoteReplacement(value)).replaceAll(STRINGS[27], ""); //$NON-NLS-1$
				}
			}
		}
		return argument;
	}
	
	/**
	 * Creates and resolves the folderName and the final target folder
	 * @param folder the project type name
	 * @param imageSuffix optional suffix for the folder
	 * @param name the name of the folder as given by the command parameter
	 */
	private String resolveTargetFolder(String folder, String imageSuffix, String name) {
		String targetFolder;
		if (createFolders) {
			// Create a new folder object if none for this macro run exists
			if (folderName == null) {
				folderName = resolveTokens(name);
				// if a suffix has been given use it
				if (imageSuffix != null && !imageSuffix.isEmpty()) {
					folderName = folder + imageSuffix + "" + folderName; //$NON-NLS-1$
				} else {
					folderName = folder + "" + folderName; //$NON-NLS-1$
				}
				// look up the folder name in the database
				List<?> fds = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[0]).getRows(
						STRINGS[3], STRINGS[1], new String[] {STRINGS[6]},
						new Object[] { folderName });
				// if nothing was found create a new folder
				if (fds.isEmpty()) {
					Folder rootFolder = DatamodelProjectFactory.eINSTANCE
							.createFolder();
					rootFolder.setName(folderName);
					Preferences.folderCreated = true;
					LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(
							STRINGS[0]).save(rootFolder);
				}
			}
			targetFolder = folderName;
		} else {
			targetFolder = folder;
			if (imageSuffix != null && !imageSuffix.isEmpty()) {
				// if a suffix has been given use it
				targetFolder += imageSuffix;
			}
		}
		return targetFolder;
	}
	
	/**
	 * Resolves the image index and image file name tokens of an image name.
	 * Falls back to a dated default name if the name is empty.
	 */
	private String resolveName(String name, int imageIndex) {
		if(name.contains(STRINGS[16])) {
			int index = imageIndex + 1;
			name = name.replaceAll(STRINGS[14], new String()+index);
		}
		if(name.contains(STRINGS[12]) & imageFiles != null) {
			int dotPos = imageFiles[imageIndex].getName().lastIndexOf(""); //$NON-NLS-1$
			if(dotPos > 0) {
				name = name.replaceAll(STRINGS[13], Matcher.quoteReplacement(imageFiles[imageIndex].getName().substring(0, dotPos)));
			}
			
			// resolve remaining tokens like the current date or macro name
			name = resolveTokens(name);
			return name;
		}
		if(name == null || name.isEmpty()) {
			name = Messages.PlayMacroCommandHandler_1 + new SimpleDateFormat(STRINGS[15]).format(new Date(System.currentTimeMillis()));
		}
		return name;
	}
	
	/**
	 * This method looks for the project type id of a given project type name
	 * @param folder a project type name
	 * @return Null, if no project type id was found for the given name, the type id otherwise.
	 */
	private String findProjectType(String folder) {
		// look if we can find any project type module 
		LIProjectTypeRegistry typeRegistry = LIProjectTypeRegistry.getInstance();
		
		// The project type given in the macro file may be the module id directly
		if(typeRegistry.getTypeByName(folder) != null) {
			return folder;
		}

		String[] typeNames = typeRegistry.getAllTypeNamesArray();
		// otherwise the project type given in the macro file may be the
		// project type description
		for (int i = 0; i < typeNames.length; i++) {
			String description = typeRegistry.getTypeByName(typeNames[i]).getModuleDescription();
			if(folder.equals(description)) {
				return typeRegistry.getTypeByName(typeNames[i]).getType();
			}
		}
		return null;
	}
	
	/**
	 * Loads the macro stored in the given file.
	 * @param macroFile path of the macro file
	 * @return the macro, or null if the file has no contents
	 */
	private Macro loadMacro(String macroFile) {
		// initialize the resource set
		ResourceSet resourceSet = new ResourceSetImpl();
		
		// register the macro package
		resourceSet.getPackageRegistry().put(STRINGS[18], MacroPackage.eINSTANCE);
		
		// get the macro resource corresponding to the filename
		Resource resource = resourceSet.getResource(URI.createFileURI(macroFile), true);
		
		// get the macro contents and cast them to a macro
		if (resource != null && resource.getContents().size() > 0) {
			Macro macro = (Macro) resource.getContents().get(0);
			resource.unload();
			return macro;
		} else {
			return null;
		}
	}
	
	/**
	 * Exported static interface for playing a macro file without a project
	 * @param filename the macro file
	 */
	public static void playMacroFile(String filename) {
		running = true;
		setIdle(false);
		pendingEvents = new ArrayList<ExecutionEvent>();
		
		String imageListFile = null;
		String macroFile = filename;
		String imageName = null;
		String imageSuffix = null;
		String imageSavePath = null;
		
		// the folder name of the handler instance is used as suffix
		imageSuffix = getInstance().folderName;
		getInstance().queueCommands(macroFile, imageListFile, imageName, imageSuffix, imageSavePath, null);
		
		getInstance().runCommands();
	}

	/**
	 * @return the idle
	 */
	public static boolean isIdle() {
		return idle;
	}

	/**
	 * @param status the idle to set
	 */
	public static void setIdle(boolean status) {
		idle = status;
	}
	
	public static boolean isRunning() {
		return running;
	}
	
	public static Preferences getInstance() {
		return instance;
	}
	
	public void addCancelListener(LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener listener) {
		cancelListeners.add(listener);
	}
	
	public void removeCancelListener(LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener listener) {
		cancelListeners.remove(listener);
	}
	
	public void resetState() {
		reset();
	}
	
	/**
	 * TokenResolver is the base for classes that resolve a specific token and replace it by a string computed "inside" the implementing class.
	 */
	abstract class TokenResolver {
		private final String pattern;
		public TokenResolver(String pattern) {
			this.pattern = pattern;
		}
		
		public String getPattern() {
			return pattern;
		}

		// return a matching string
		public abstract String getMatch(String argument);
	}
	
	/**
	 * Replaces each occurrence of its token by the current date and time.
	 *
	 */
	class DateTokenResolver extends TokenResolver {
		public DateTokenResolver(String pattern) {
			super(pattern);
		}
		
		@Override
		public String getMatch(String argument) {
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(new Date()).replaceAll("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Replaces each occurrence of its token by the absolute path of the directory the current image is stored in.
	 *
	 */
	class ImageDirPathResolver extends TokenResolver {
		public ImageDirPathResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(String argument) {
			if(getImageDir() != null) {
				File f = getImageDir().getAbsoluteFile();
				if(f.isDirectory()) {
					return getImageDir().getAbsolutePath();
				} else {
					return f.getParent();
				}
			}
			return new String();
		}
	}
	
	/**
	 * Replaces each occurrence of its token by the current
	 * project name.
	 *
	 */
	class ProjectNameResolver extends TokenResolver {
		public ProjectNameResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(String argument) {
			return getProject().getName();
		}
	}
	
	/**
	 * Replaces each occurrence of its token by the current run's macro name
	 *
	 */
	class MacroNameResolver extends TokenResolver {
		public MacroNameResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(String argument) {
			return getMacroName();
		}
	}
	
	/**
	 * Replaces each occurrence of its token by the name of the directory the current image is stored in.
	 *
	 */
	class ImageDirNameResolver extends TokenResolver {
		public ImageDirNameResolver(String pattern) {
			super(pattern);
		}

		@Override
		public String getMatch(String argument) {
			if(getImageDir() != null) {
				File f = getImageDir().getAbsoluteFile();
				if(f.isDirectory()) {
					return getImageDir().getName();
				} else {
					return f.getParentFile().getName();
				}
			}
			return Messages.PlayMacroCommandHandler_1;
		}
	}
}
