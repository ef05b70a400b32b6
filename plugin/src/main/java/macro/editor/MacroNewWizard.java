/*
 * Provides a workbench new-file wizard that creates a file holding one root object of a concrete
 * class from the macro package, then saves it and opens it in an editor. init stores the workbench
 * and selection, addPages builds a file-name page and a model-and-type page, and performFinish
 * reads both pages to build, save and open the file. The pages share the wizard's cached model
 * names and its extension list. Resource keys and option keys are rebuilt at run time by the small
 * XOR decoders at the end of the class. createModel and getModelFile read page state, so they need
 * addPages to have run and the pages to hold valid input.
 */
package macro.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import macro.MacroFactory;
import macro.MacroPackage;
import macro.provider.MacroEditPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * The wizard must be constructed and then given init before addPages, because addPages reads the
 * stored selection and performFinish reads the stored workbench.
 */
public class MacroNewWizard extends Wizard implements INewWizard
{
	/**
	 * Built once when the class loads by splitting a plugin string on a decoded separator;
	 * wrapping it with Collections.unmodifiableList keeps callers from changing it. Index 0
	 * supplies the default file extension in addPages.
	 */
	public static final List<String> fileExtensions;
	public static final String extensionLabel;
	static {
		fileExtensions = Collections.unmodifiableList
		(
			Arrays.asList
			(
				MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))).split
				(
					decodeString(decodeChars(""))
				)
			)
		);
		// Rewrites a plugin string with a regex replaceAll; the result is passed as the single
		// argument of the extension error message in validatePage.
		extensionLabel = MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))).replaceAll(decodeString(decodeChars("")), decodeString(decodeChars("")));
	}
	
	protected MacroPackage macroPackage = MacroPackage.eINSTANCE;
	protected MacroFactory macroFactory = macroPackage.getMacroFactory();

	protected ModelFileCreationPage newFilePage;
	protected ModelSelectionPage modelPage;

	protected IStructuredSelection selection;
	
	protected IWorkbench workbench;

	public MacroNewWizard()
	{
		super();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))));
		setDefaultPageImageDescriptor(ExtendedImageRegistry.INSTANCE.getImageDescriptor(MacroEditorPlugin.instance.getImage(decodeString(decodeChars("")))));
	}
	
	protected List<String> modelNames;
	
	protected Collection<String> getModelNames()
	{
		if (modelNames == null)
		{
			modelNames = new ArrayList<String>();
			
			// Only concrete EClasses qualify, since the chosen class is later passed to the
			// factory's create, which cannot instantiate an abstract class or a data type.
			for (EClassifier eClassifier : macroPackage.getEClassifiers())
			{
				if (eClassifier instanceof EClass)
				{
					EClass eClass = (EClass)eClassifier;
					
					if (!eClass.isAbstract())
					{
						modelNames.add(eClass.getName());
					}
				}
			}
			// Sorting once here fixes the order in which the model combo lists its entries; the
			// list is then cached and reused by both getSelectedModel and createControl.
			Collections.sort(modelNames, CommonPlugin.INSTANCE.getComparator());
		}
		
		return modelNames;
	}
	
	protected EObject createModel()
	{
		// The cast assumes getSelectedModel returned a name from getModelNames; performFinish is
		// reachable only when the page is complete, and isSelectionValid requires a non-null
		// selected model.
		EClass eClass = (EClass)macroPackage.getEClassifier(modelPage.getSelectedModel());
		return macroFactory.create(eClass);
	}

	public boolean performFinish()
	{
		try
		{
			// The file handle is taken before the operation runs, so the path is fixed from the
			// page state at the moment Finish is pressed.
			final IFile modelFile = getModelFile();
							
			WorkspaceModifyOperation operation =
				new WorkspaceModifyOperation()
				{
					@Override
					protected void execute(IProgressMonitor progressMonitor)
					{
						try
						{
							ResourceSet resourceSet = new ResourceSetImpl();
							// A fresh ResourceSet per run keeps the new resource separate from any
							// models already loaded elsewhere.
							Resource resource = resourceSet.createResource(URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true));
							EObject rootObject = createModel();
							if (rootObject != null)
							{
								resource.getContents().add(rootObject);
							}
							Map<Object, Object> options = new HashMap<Object, Object>();
							// The chosen type, which is the raw text of the type combo, is passed
							// to save under a decoded option key.
							options.put(decodeOptionString(""), modelPage.getSelectedType());
							resource.save(options);
						}
						catch (Exception exception)
						{
							MacroEditorPlugin.instance.log(exception);
						}
						finally
						{
							progressMonitor.done();
						}
					}
				};

			// With fork set to false the operation runs on the UI thread, which createModel needs
			// because it reads the combo text; cancelable set to false means the progress dialog
			// offers no cancel.
			getContainer().run(false, false, operation);
				
			final IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			final IWorkbenchPage page = workbenchWindow.getActivePage();
			final IWorkbenchPart part = page.getActivePart();
			if (part instanceof ISetSelectionTarget)
			{
				final ISelection targetSelection = new StructuredSelection(modelFile);
				// The reveal is queued with asyncExec, so it runs on the UI thread after
				// performFinish returns rather than during the finish handling.
				getShell().getDisplay().asyncExec
				(
					new Runnable()
					{
						public void run()
						{
							((ISetSelectionTarget)part).selectReveal(targetSelection);
						}
					}
				);
			}
			try 
			{
				// Opens the file with the editor the registry lists as default for its path, so
				// the editor is chosen by file name.
				page.openEditor
				(
					new FileEditorInput(modelFile),
					workbench.getEditorRegistry().getDefaultEditor(modelFile.getFullPath().toString()).getId()
				);
			}
			catch (PartInitException exception)
			{
				MessageDialog.openError(workbenchWindow.getShell(), MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))), exception.getMessage());
				// Returning false keeps the wizard open after the error dialog has been shown.
				return false;
			}

			return true;
		}
		catch (Exception exception)
		{
			MacroEditorPlugin.instance.log(exception);
			return false;
		}
	}

	public void addPages()
	{
		newFilePage = new ModelFileCreationPage(decodeString(decodeChars("")), selection);
		newFilePage.setTitle(MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))));
		newFilePage.setDescription(MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))));
		// This default name is kept when the selection gives no folder or project.
		newFilePage.setFileName(MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))) + "" + fileExtensions.get(0));
		addPage(newFilePage);

		if (selection != null && !selection.isEmpty())
		{
			// Only the first selected element is considered.
			Object object = selection.iterator().next();
			if (object instanceof IResource)
			{
				IResource selectionFile = (IResource)object;
				if (selectionFile.getType() == IResource.FILE)
				{
					// A selected file is replaced by its parent. When the file sits directly in
					// the workspace root, the parent is neither a folder nor a project, so no
					// container is preset.
					object = selectionFile.getParent();
				}
				
				if (object instanceof IFolder || object instanceof IProject)
				{
					newFilePage.setContainerFullPath(((IResource)object).getFullPath());
					String defaultModelBaseFilename = MacroEditorPlugin.instance.getString(decodeString(decodeChars("")));
					String defaultModelFilenameExtension = fileExtensions.get(0);
					String sampleFileName = defaultModelBaseFilename + "" + defaultModelFilenameExtension;
					// Probes for an unused name by inserting a counter between base name and
					// extension. If both the plain name and the name with 1 already exist, the
					// loop tries i=1, then i=2, and stops on the name with 2.
					for (int i = 1; ((IContainer)object).findMember(sampleFileName) != null; ++i)
					{
						sampleFileName = defaultModelBaseFilename + i + "" + defaultModelFilenameExtension;
					}
					newFilePage.setFileName(sampleFileName);
				}
			}
		}

		modelPage = new ModelSelectionPage(decodeString(decodeChars("")));
		modelPage.setTitle(MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))));
		modelPage.setDescription(MacroEditorPlugin.instance.getString(decodeString(decodeChars(""))));
		addPage(modelPage);
	}
	
	public IFile getModelFile()
	{
		// Needs addPages to have created newFilePage first.
		return newFilePage.getModelFile();
	}

	public class ModelFileCreationPage extends WizardNewFileCreationPage
	{
		public ModelFileCreationPage(String pageId, IStructuredSelection selection)
		{
			super(pageId, selection);
		}

		@Override
		protected boolean validatePage()
		{
			// The extension check only runs when the base page validation already passed, so the
			// base page's own error messages take priority.
			if (super.validatePage())
			{
				// getFileExtension returns the text after the last dot, or null when the name has
				// no dot, which is reported as an error.
				String extension = new Path(getFileName()).getFileExtension();
				if (extension == null || !fileExtensions.contains(extension))
				{
					// One of two message keys is chosen by how many extensions are allowed, so the
					// wording can differ between one and several extensions.
					String key = fileExtensions.size() > 1 ? decodeFilePageString("") : decodeFilePageString("");
					setErrorMessage(MacroEditorPlugin.instance.getString(key, new Object [] { extensionLabel }));
					return false;
				}

				return true;
			}

			return false;
		}

		public IFile getModelFile()
		{
			// Returns a handle built from the container path plus file name; the file itself need
			// not exist yet.
			return ResourcesPlugin.getWorkspace().getRoot().getFile(getContainerFullPath().append(getFileName()));
		}
	}

	public class ModelSelectionPage extends WizardPage
	{
		protected Combo modelCombo;
		protected Combo typeCombo;
		/**
		 * Filled lazily by getTypeNames and reused afterwards.
		 */
		protected List<String> typeNames;
				
		public ModelSelectionPage(String pageId)
		{
			super(pageId);
		}

		public void createControl(Composite parent)
		{
			Composite composite = new Composite(parent, SWT.NONE);
			{
				GridLayout layout = new GridLayout();
				layout.numColumns = 1;
				layout.verticalSpacing = 12;
				composite.setLayout(layout);

				GridData data = new GridData();
				data.verticalAlignment = GridData.FILL;
				data.grabExcessVerticalSpace = true;
				data.horizontalAlignment = GridData.FILL;
				composite.setLayoutData(data);
			}
			
			{
				Label modelLabel = new Label(composite, SWT.LEFT);
				modelLabel.setText(MacroEditorPlugin.instance.getString(decodeModelPageString("")));
				
				GridData data = new GridData();
				data.horizontalAlignment = GridData.FILL;
				modelLabel.setLayoutData(data);
			}
			
			{
				modelCombo = new Combo(composite, SWT.BORDER);
				{
					GridData data = new GridData();
					data.horizontalAlignment = GridData.FILL;
					data.grabExcessHorizontalSpace = true;
					modelCombo.setLayoutData(data);
				}					
				for (String name : getModelNames())
				{
					modelCombo.add(getDisplayName(name));
				}
				// With exactly one model, it is selected up front, so the user only has to pick a
				// type.
				if (modelCombo.getItemCount() == 1)
				{
					modelCombo.select(0);
				}
				// The listener is attached only after filling and preselecting, so it first fires
				// on user edits; setPageComplete below sets the initial state.
				modelCombo.addModifyListener(modifyListener);
			}
			
			{
				Label typeLabel = new Label(composite, SWT.LEFT);
				typeLabel.setText(MacroEditorPlugin.instance.getString(decodeModelPageString("")));
				
				GridData data = new GridData();
				data.horizontalAlignment = GridData.FILL;
				typeLabel.setLayoutData(data);
			}
			typeCombo = new Combo(composite, SWT.BORDER);
			{
				GridData data = new GridData();
				data.horizontalAlignment = GridData.FILL;
				data.grabExcessHorizontalSpace = true;
				typeCombo.setLayoutData(data);
			}					
			for (String name : getTypeNames())
			{
				typeCombo.add(name);
			}
			// Selects the first type; an index outside an empty combo is ignored by SWT.
			typeCombo.select(0);
			typeCombo.addModifyListener(modifyListener);
			
			
			setPageComplete(isSelectionValid());
			setControl(composite);
		}

		/**
		 * Created as a field initializer, so it already exists when createControl attaches it to
		 * both combos.
		 */
		protected ModifyListener modifyListener =
			new ModifyListener()
			{
				public void modifyText(ModifyEvent event)
				{
					setPageComplete(isSelectionValid());
				}
			};

		protected boolean isSelectionValid()
		{
			// Both combos are editable, so their text may match no entry; the page stays
			// incomplete until the model text equals a display name and the type text equals a
			// listed type.
			return getSelectedModel() != null && getTypeNames().contains(typeCombo.getText());
		}
		
		
		@Override
		public void setVisible(boolean visible)
		{
			super.setVisible(visible);
			
			if (visible)
			{
				// clearSelection only clears the highlighted text in the edit field and keeps the
				// chosen item, so the preselected single model stays selected while focus moves to
				// the type combo.
				if (modelCombo.getItemCount() == 1)
				{
					modelCombo.clearSelection();
					typeCombo.setFocus();
				}
				else
				{
					typeCombo.clearSelection();
					modelCombo.setFocus();
				}
			}
		}
		
		public String getSelectedModel()
		{
			String label = modelCombo.getText();
			
			// Maps a combo label back to its model name by linear search; if two names share a
			// display name, the first in sorted order wins, and no match gives null.
			for (String name : getModelNames())
			{
				if (getDisplayName(name).equals(label))
				{
					return name;
				}
			}
			return null;
		}
		
		public String getSelectedType()
		{
			return typeCombo.getText();
		}

		protected String getDisplayName(String modelName)
		{
			try
			{
				// The key is a decoded prefix plus the model name plus a decoded suffix, looked up
				// in the edit plugin rather than the editor plugin.
				return MacroEditPlugin.INSTANCE.getString(decodeModelPageString("") + modelName + decodeModelPageString(""));
			}
			catch (MissingResourceException mre)
			{
				// A missing label is logged and the raw class name is shown instead, so the combo
				// never gets an empty entry for lack of a label.
				MacroEditorPlugin.instance.log(mre);
			}
			return modelName;
		}

		protected Collection<String> getTypeNames()
		{
			if (typeNames == null)
			{
				typeNames = new ArrayList<String>();
				// StringTokenizer with no delimiters given splits on whitespace, so each space-,
				// tab- or newline-separated word becomes one type name.
				StringTokenizer stringTokenizer = new StringTokenizer(MacroEditorPlugin.instance.getString(decodeModelPageString("")));
				while (stringTokenizer.hasMoreTokens())
				{
					typeNames.add(stringTokenizer.nextToken());
				}
			}
			
			return typeNames;
		}
	}

	// First decoding step for the wizard's own encoded literals: single characters are flipped.
	private static char[] decodeChars(String data) {
		// Arrays longer than one character pass through unchanged here and are decoded only by
		// decodeString.
		char[] mChars = data.toCharArray();
		if (mChars.length == 1) {
			// For a one-character input, this XOR with 0x36 is followed in decodeString by an XOR
			// with 0x11 at index 0, a combined XOR of 0x27.
			mChars[0] = (char) (mChars[0] ^ 0x36);
		}
		return mChars;
	}

	// Second decoding step for the wizard's own encoded literals.
	private static String decodeString(char[] mChars) {
		// Each character is XORed with one of five keys chosen by its index modulo 5; index 7, for
		// example, has remainder 2 and so uses 0x7f. An empty array yields an empty string.
		for (int i = 0; i < mChars.length; i++) {
			if (i % 5 == 4) {
				mChars[i] = (char) (mChars[i] ^ 0x36);
			} else if (i % 5 == 3) {
				mChars[i] = (char) (mChars[i] ^ 0x32);
			} else if (i % 5 == 2) {
				mChars[i] = (char) (mChars[i] ^ 0x7f);
			} else if (i % 5 == 1) {
				mChars[i] = (char) (mChars[i] ^ 0x37);
			} else if (i % 5 == 0) {
				mChars[i] = (char) (mChars[i] ^ 0x11);
			}
		}
		// The array is changed in place; interning makes equal results share one String instance.
		return new String(mChars).intern();
	}

	// Decodes the encoded literals of the file creation page.
	private static String decodeFilePageString(String data) {
		char[] mChars = data.toCharArray();
		// Uses its own five keys, distinct from decodeString's; since XOR undoes itself, running
		// the same method on its output restores the input.
		for (int i = 0; i < mChars.length; i++) {
			if (i % 5 == 4) {
				mChars[i] = (char) (mChars[i] ^ 0x23);
			} else if (i % 5 == 3) {
				mChars[i] = (char) (mChars[i] ^ 0x64);
			} else if (i % 5 == 2) {
				mChars[i] = (char) (mChars[i] ^ 0x3a);
			} else if (i % 5 == 1) {
				mChars[i] = (char) (mChars[i] ^ 0x5a);
			} else if (i % 5 == 0) {
				mChars[i] = (char) (mChars[i] ^ 0x4e);
			}
		}
		return new String(mChars).intern();
	}

	// Decodes the encoded literals of the model selection page.
	private static String decodeModelPageString(String data) {
		// Same position-by-modulo scheme as the other decoders, with the key set used for the
		// model page's labels and lookups.
		char[] mChars = data.toCharArray();
		for (int i = 0; i < mChars.length; i++) {
			if (i % 5 == 4) {
				mChars[i] = (char) (mChars[i] ^ 0x54);
			} else if (i % 5 == 3) {
				mChars[i] = (char) (mChars[i] ^ 0x09);
			} else if (i % 5 == 2) {
				mChars[i] = (char) (mChars[i] ^ 0x06);
			} else if (i % 5 == 1) {
				mChars[i] = (char) (mChars[i] ^ 0x73);
			} else if (i % 5 == 0) {
				mChars[i] = (char) (mChars[i] ^ 0x50);
			}
		}
		return new String(mChars).intern();
	}

	// Decodes the encoded save option key used when the new model is written.
	private static String decodeOptionString(String data) {
		// Same scheme with a separate key set, used only to produce the option key passed to save
		// in performFinish.
		char[] mChars = data.toCharArray();
		for (int i = 0; i < mChars.length; i++) {
			if (i % 5 == 4) {
				mChars[i] = (char) (mChars[i] ^ 0x4a);
			} else if (i % 5 == 3) {
				mChars[i] = (char) (mChars[i] ^ 0x7e);
			} else if (i % 5 == 2) {
				mChars[i] = (char) (mChars[i] ^ 0x55);
			} else if (i % 5 == 1) {
				mChars[i] = (char) (mChars[i] ^ 0x51);
			} else if (i % 5 == 0) {
				mChars[i] = (char) (mChars[i] ^ 0x0f);
			}
		}
		return new String(mChars).intern();
	}

}
