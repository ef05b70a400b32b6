/*
 * Edits a macro resource: the left tree lists the workbench's defined commands grouped by
 * category, the right list shows the macro's commands, and the buttons and mouse and key listeners
 * between them act on both. init loads the resource into an EMF editing domain whose command stack
 * carries every change, and createPages must run afterwards, because it builds the widgets that
 * the change commands and refreshCommandList read. readCommands fills the name, parameter-name and
 * choice maps once while the tree is built, and the command classes and label providers read them
 * back through this editor. Dirty state and saving follow the command stack's save point.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.external.Messages;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Editor of a macro file: the workbench's commands as a tree of categories, the macro's commands as a list.
 * Every change runs as a command on the editing domain's command stack.
 */
public class MacroEditor extends MultiPageEditorPart implements IEditingDomainProvider, ISelectionProvider,
		ITabbedPropertySheetPageContributor, IViewerProvider {

	public static int openCount;

	/**
	 * Left-hand viewer of categories and workbench commands; its input is the map readCommands
	 * returns.
	 */
	TreeViewer commandTree;

	/**
	 * Right-hand list with one line per macro command, in macro order, so after a refresh a list
	 * index is also an index into Macro#getCommands.
	 */
	List commandList;

	/**
	 * Workbench command by display name, filled in readCommands; a later command with the same
	 * name replaces an earlier one.
	 */
	final Map<String, org.eclipse.core.commands.Command> commandsByName = new HashMap<String, org.eclipse.core.commands.Command>();

	/**
	 * Created lazily in getAdapter and created again once its control is disposed.
	 */
	TabbedPropertySheetPage propertySheetPage;

	/**
	 * Parameter id to its choice items joined with ';', present only for parameters whose values
	 * come from a LIAbstractComboValuesSimple.
	 */
	private final Map<String, String> parameterDefaults = new HashMap<String, String>();

	/**
	 * Parameter id to display name; when commands share a parameter id, the name read last is
	 * kept.
	 */
	private final Map<String, String> parameterNames = new HashMap<String, String>();

	/** Command id -> the preference store of its handler (null: none), read once. */
	private final Map<String, IPreferenceStore> defaultStores = new HashMap<String, IPreferenceStore>();

	private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<ISelectionChangedListener>();

	/**
	 * Last selection handed to setSelection; it starts empty and is not read back from the
	 * widgets.
	 */
	private ISelection selection = StructuredSelection.EMPTY;

	private AdapterFactoryEditingDomain editingDomain;

	/**
	 * The loaded macro file; getMacro takes its first root object as the macro.
	 */
	private Resource resource;

	/**
	 * super.init must run first so that site and input are stored before the part name is set. The
	 * refresh listener is attached to the stack before any command can run. A load failure such as
	 * a missing or malformed file arrives as a RuntimeException from the resource set and is
	 * rethrown as PartInitException, so the editor fails to open.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
		adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
		// It has to be a BasicCommandStack, because isDirty and doSave cast to it to read and set
		// the save point.
		editingDomain = new AdapterFactoryEditingDomain(adapterFactory, new BasicCommandStack());
		editingDomain.getCommandStack().addCommandStackListener(new CommandStackRefreshListener(this));
		try {
			resource = editingDomain.getResourceSet().getResource(getURI(input), true);
		} catch (RuntimeException e) {
			throw new PartInitException(e.getMessage(), e);
		}
		setPartName(input.getName());
		// Makes this editor the site's selection provider, so whatever setSelection receives
		// reaches workbench selection listeners.
		site.setSelectionProvider(this);
	}

	/**
	 * Turns the three supported input kinds into an EMF URI. A workspace file becomes a platform
	 * resource URI built from its full path, and any other input must implement IURIEditorInput,
	 * or the cast throws ClassCastException.
	 */
	private static URI getURI(IEditorInput input) {
		if (input instanceof URIEditorInput) {
			return ((URIEditorInput) input).getURI();
		}
		if (input instanceof IFileEditorInput) {
			return URI.createPlatformResourceURI(((IFileEditorInput) input).getFile().getFullPath().toString(), true);
		}
		return URI.createURI(((IURIEditorInput) input).getURI().toString());
	}

	/**
	 * Builds a three-column grid: first a header row of labels, with an empty middle label above
	 * the buttons, then the tree, the button column and the list. refreshCommandList runs last
	 * because it needs commandList to exist.
	 */
	@Override
	protected void createPages() {
		Composite page = new Composite(getContainer(), SWT.NONE);
		page.setLayout(new GridLayout(3, false));
		new Label(page, SWT.NONE).setText(Messages.MacroEditor_0);
		new Label(page, SWT.NONE);
		new Label(page, SWT.NONE).setText(Messages.MacroEditor_1);

		commandTree = new TreeViewer(page, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		commandTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		commandTree.setContentProvider(new CategoryTreeContentProvider());
		commandTree.setLabelProvider(new CommandLabelProvider());
		// Reading the commands here also fills commandsByName, parameterNames and
		// parameterDefaults as a side effect.
		commandTree.setInput(readCommands());
		commandTree.getTree().addMouseListener(new TreeDoubleClickListener(this));

		Composite buttons = new Composite(page, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		addButton(buttons, Messages.MacroEditor_21).addSelectionListener(new AddCommandListener(this));
		addButton(buttons, Messages.MacroEditor_23).addSelectionListener(new RemoveListener(this));
		addButton(buttons, Messages.MacroEditor_24).addSelectionListener(new RemoveSelectedListener(this));
		addButton(buttons, Messages.MacroEditor_25).addSelectionListener(new InsertSelectionListener(this));
		addButton(buttons, Messages.MacroEditor_26).addSelectionListener(new DeleteSelectionListener(this));
		addButton(buttons, Messages.MacroEditor_DuplicateCommandTitle.trim()).addSelectionListener(new ReorderSelectionListener(this));

		commandList = new List(page, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		commandList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		commandList.addSelectionListener(new SelectionSyncListener(this));
		commandList.addKeyListener(new DeleteKeyListener(this));
		commandList.addMouseListener(new CommandDoubleClickListener(this));

		// addPage returns the index of the new page, and setPageText labels that page with the
		// part name.
		setPageText(addPage(page), getPartName());
		refreshCommandList();
	}

	/**
	 * Push button that stretches to the column's width but not to its height.
	 */
	private static Button addButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	/**
	 * Reads the workbench's commands by category, and the names and choice items of their parameters.
	 */
	private TreeMap<Category, ArrayList<org.eclipse.core.commands.Command>> readCommands() {
		// The comparator decides which categories count as the same key, so commands whose
		// categories it treats as equal end up in one list.
		TreeMap<Category, ArrayList<org.eclipse.core.commands.Command>> categories =
				new TreeMap<Category, ArrayList<org.eclipse.core.commands.Command>>(new CategoryIdComparator());
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		// A NotDefinedException from getCategory leaves the command out entirely. One from getName
		// or getParameters comes after the command was already added to its category, so only the
		// later maps miss it.
		for (org.eclipse.core.commands.Command command : service.getDefinedCommands()) {
			try {
				Category category = command.getCategory();
				if (!categories.containsKey(category)) {
					categories.put(category, new ArrayList<org.eclipse.core.commands.Command>());
				}
				categories.get(category).add(command);
				commandsByName.put(command.getName(), command);
				IParameter[] parameters = command.getParameters();
				// getParameters may return null, so the null test sits in the loop condition.
				for (int i = 0; parameters != null && i < parameters.length; i++) {
					parameterNames.put(parameters[i].getId(), parameters[i].getName());
					readChoices(parameters[i]);
				}
			} catch (NotDefinedException e) {
				// a command that is not fully defined is left out
			}
		}
		return categories;
	}

	/**
	 * Records only LIAbstractComboValuesSimple values; for example, the items A, B and C are
	 * stored as "A;B;C". Other kinds of values, and values that cannot be read, leave no entry.
	 */
	private void readChoices(IParameter parameter) {
		try {
			IParameterValues values = parameter.getValues();
			if (values instanceof LIAbstractComboValuesSimple) {
				parameterDefaults.put(parameter.getId(), String.join(";", ((LIAbstractComboValuesSimple) values).getComboValues()));
			}
		} catch (ParameterValuesException e) {
			// a parameter without values is no choice list
		}
	}

	/**
	 * Null when the resource holds no root object; otherwise the first root, cast to Macro.
	 */
	public Macro getMacro() {
		return resource.getContents().isEmpty() ? null : (Macro) resource.getContents().get(0);
	}

	/**
	 * Shows the macro's commands in the command list.
	 */
	public void refreshCommandList() {
		// Commands call this from execute, undo and redo, which may come before createPages or
		// after the widget is disposed, so both cases return early.
		if (commandList == null || commandList.isDisposed()) {
			return;
		}
		// The list is cleared before the null-macro check, so an empty resource shows an empty
		// list.
		commandList.removeAll();
		Macro macro = getMacro();
		if (macro == null) {
			return;
		}
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		for (Command command : macro.getCommands()) {
			String name = command.getId();
			// A command that the service does not know, or that is not fully defined, throws here,
			// and its stored id stays as the list text.
			try {
				name = service.getCommand(command.getId()).getName();
			} catch (Exception e) {
				// an unknown command is listed by its id
			}
			commandList.add(name);
		}
	}

	/**
	 * @return the names of the commands among the given tree items
	 */
	String[] getTexts(TreeItem[] items) {
		// Keeps only items whose data is a workbench command, so any selected category items are
		// skipped; the texts are the labels shown in the tree.
		ArrayList<String> texts = new ArrayList<String>();
		for (TreeItem item : items) {
			if (item.getData() instanceof org.eclipse.core.commands.Command) {
				texts.add(item.getText());
			}
		}
		return texts.toArray(new String[texts.size()]);
	}

	/**
	 * Every edit runs through the command stack, which executes a command only when its canExecute
	 * returns true and records it for undo. Add, remove and duplicate refresh the list here, while
	 * the move commands refresh and reselect the list themselves.
	 */
	void addCommands(String[] names, int index) {
		editingDomain.getCommandStack().execute(new AddCommand(this, index, names));
		refreshCommandList();
	}

	void removeCommands(int[] indices) {
		editingDomain.getCommandStack().execute(new RemoveCommandsCommand(this, indices));
		refreshCommandList();
	}

	void moveCommandUp() {
		editingDomain.getCommandStack().execute(new MoveUpCommand(this));
	}

	void moveCommandDown() {
		editingDomain.getCommandStack().execute(new MoveDownCommand(this));
	}

	void duplicateCommands(int[] indices) {
		editingDomain.getCommandStack().execute(new DuplicateCommand(this, indices));
		refreshCommandList();
	}

	void editParameter(CommandParameter parameter, String value, ColumnViewer viewer) {
		editingDomain.getCommandStack().execute(new ChangeParameterCommand(this, parameter, value, viewer));
	}

	/**
	 * The default value of a parameter of a new command: the one its handler's preference store holds.
	 */
	String getDefaultPreference(String commandId, String parameterId) {
		// Each command's store is looked up once and cached, a null result included, which is why
		// containsKey decides rather than a null test. For example, two calls with the same
		// command id scan the handler extensions only on the first call.
		if (!defaultStores.containsKey(commandId)) {
			defaultStores.put(commandId, readDefaultStore(commandId));
		}
		IPreferenceStore store = defaultStores.get(commandId);
		// Without a store the default is an empty string; a store returns its own default for keys
		// it does not hold.
		return store != null ? store.getString(parameterId) : new String();
	}

	/**
	 * @return the preference store of the command's handler, null if it has none
	 */
	private static IPreferenceStore readDefaultStore(String commandId) {
		// Scans every org.eclipse.ui.handlers contribution for this command id and creates a new
		// instance of its handler class each time; the first ILIMacroCommandHandler with a
		// non-null store wins. A handler that fails to load is logged and the scan goes on.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.handlers")) {
			if (commandId.equals(element.getAttribute("commandId")) && element.getAttribute("class") != null) {
				try {
					Object handler = element.createExecutableExtension("class");
					if (handler instanceof ILIMacroCommandHandler && ((ILIMacroCommandHandler) handler).getPreferenceStore() != null) {
						return ((ILIMacroCommandHandler) handler).getPreferenceStore();
					}
				} catch (CoreException e) {
					MacroEditorPlugin.instance.log(e);
				}
			}
		}
		return null;
	}

	/**
	 * @return parameter id -> its choice items, separated by ';'
	 */
	public Map<String, String> getParameterDefaults() {
		return parameterDefaults;
	}

	/**
	 * @return parameter id -> its display name
	 */
	public Map<String, String> getParameterNames() {
		return parameterNames;
	}

	@Override
	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public Viewer getViewer() {
		return commandTree;
	}

	/**
	 * A protected override declared in this package can also be called by other classes of
	 * macro.editor, which is why these two only delegate to super.
	 */
	@Override
	protected Composite getContainer() {
		return super.getContainer();
	}

	@Override
	protected void firePropertyChange(int propertyId) {
		super.firePropertyChange(propertyId);
	}

	@Override
	public boolean isDirty() {
		// Dirty exactly while the command stack is away from its last save point, so undoing back
		// to that point clears the dirty mark.
		return ((BasicCommandStack) editingDomain.getCommandStack()).isSaveNeeded();
	}

	/**
	 * The save point is set only after resource.save succeeds. On IOException the error is logged
	 * and the editor stays dirty.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			resource.save(null);
			((BasicCommandStack) editingDomain.getCommandStack()).saveIsDone();
			firePropertyChange(PROP_DIRTY);
		} catch (IOException e) {
			MacroEditorPlugin.instance.log(e);
		}
	}

	@Override
	public boolean isSaveAsAllowed() {
		// Save As is not offered, and doSaveAs has no body.
		return false;
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public String getContributorId() {
		// The tabbed property sheet finds its contributions by this id, which is the editor site's
		// id.
		return getSite().getId();
	}

	@Override
	public <T> T getAdapter(Class<T> type) {
		// A new page is made when none exists or when its control was disposed together with an
		// earlier properties view.
		if (type == IPropertySheetPage.class) {
			if (propertySheetPage == null || propertySheetPage.getControl() == null || propertySheetPage.getControl().isDisposed()) {
				propertySheetPage = new TabbedPropertySheetPage(this);
			}
			return type.cast(propertySheetPage);
		}
		return super.getAdapter(type);
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// ListenerList ignores a listener that is already registered.
		selectionListeners.add(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	public ISelection getSelection() {
		return selection;
	}

	/**
	 * Stores the selection and notifies each registered listener synchronously, in registration
	 * order, with this editor as the event source.
	 */
	@Override
	public void setSelection(ISelection selection) {
		this.selection = selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener listener : selectionListeners) {
			listener.selectionChanged(event);
		}
	}
}
