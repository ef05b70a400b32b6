/*
 * Shows the parameters of one macro command in a two-column table on a tabbed property page. The
 * editor is taken from the active workbench page once, in the constructor, and is shared by the
 * editing support, the label provider and the selection check. createControls must run before
 * setInput, which fills the table only for commands that belong to that editor's macro.
 */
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
 * Macro command property section
 * 
 */
public class MacroCommandPropertySection extends AbstractPropertySection {

	private TableViewer commandTable;
	private MacroEditor editor;

	/**
	 * Constructor
	 */
	public MacroCommandPropertySection() {
		super();
		editor = (MacroEditor) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage) {
		// fastPath is read before any controls are built, so the assignment at the end sets the
		// negation of this earlier value, not of whatever the field holds by then.
		boolean flag = PlayMacroHandler.fastPath;
		super.createControls(parent, tabbedPropertySheetPage);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		commandTable = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		TableViewerColumn column = new TableViewerColumn(commandTable, SWT.NONE);
		column.getColumn().setWidth(500);
		column.getColumn().setResizable(true);
		column.getColumn().setText(Messages.CommandSection_0);
		column = new TableViewerColumn(commandTable, SWT.NONE);
		column.getColumn().setWidth(300);
		column.getColumn().setResizable(true);
		column.getColumn().setText(Messages.CommandSection_1);
		// Only the second column is editable, and edits go through the editor instance captured in
		// the constructor.
		column.setEditingSupport(new ParameterEditingSupport(commandTable,
				editor));
		commandTable.getTable().setHeaderVisible(true);
		commandTable.getTable().setLinesVisible(true);
		commandTable.setContentProvider(new CommandContentProvider());
		commandTable.setLabelProvider(new ParameterLabelProvider(editor));
		if (MacroEditor.openCount != 0) {
			PlayMacroHandler.fastPath = !flag;
		}
	}

	@Override
	public void setInput(final IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// The first selected element becomes the table input. If it is null or is not one of the
		// macro's commands, the table keeps its previous input.
		Object sel = ((StructuredSelection) selection).getFirstElement();
		if (sel != null) {
			if (editor.getMacro().getCommands().contains(sel)) {
				commandTable.setInput(sel);
			}
		}
	}
}
