package macro.editor;

import macro.external.Messages;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section that shows the parameters of the macro command currently selected.
 * 
 * 
 */
public class CommandPropertySection
	extends AbstractPropertySection
{	
	/** The table viewer. */
	private TableViewer tableViewer;
	/** The current editor. */
	private MacroEditor editor;
	
	/**
	 * Constructor.
	 */
	public CommandPropertySection() {
		editor = (MacroEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().
				getActivePage().getActiveEditor();
	}
	
	/**
	 * Creates the controls. Instantiates all classes that handle the content.
	 * 
	 * @param parent the parent control
	 * @param aTabbedPropertySheetPage the tabbed property sheet page
	 */
	public void createControls(
			Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));		
		
		tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		TableViewerColumn parameterColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		parameterColumn.getColumn().setWidth(500);
		parameterColumn.getColumn().setResizable(true);
		parameterColumn.getColumn().setText(Messages.CommandSection_0);
		TableViewerColumn valueColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		valueColumn.getColumn().setWidth(300);
		valueColumn.getColumn().setResizable(true);
		valueColumn.getColumn().setText(Messages.CommandSection_1);
		valueColumn.setEditingSupport(new CommandParameterEditingSupport(tableViewer, editor));
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setContentProvider(new CommandContentProvider());
		tableViewer.setLabelProvider(new CommandParameterLabelProvider(editor));
	}

	/**
	 * Sets the input selection and sets the content at the tableViewer.
	 * 
	 * @param part the part
	 * @param selection  the current selection
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		Object object = ((StructuredSelection) selection).getFirstElement();
		
		if(object != null && editor.getMacro().getCommands().contains(object)) {
			tableViewer.setInput(object);
		}
	}
}
