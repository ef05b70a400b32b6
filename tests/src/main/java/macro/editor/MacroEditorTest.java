/*
 * Drives the macro editor as a user would. Macro files are written with Ui.macro and opened
 * through the workbench page, buttons are pressed and list rows selected by firing SWT events, and
 * undo and redo go through the workbench's global edit commands. Results are checked in the
 * editor's command list, its dirty flag, and the file re-read from disk after doSave. Some checks
 * reach straight into editor and contributor fields such as commandList, commandTree and
 * createChildActions. Editors opened by a test stay open until tearDown closes them.
 */
package macro.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.tests.Ui;

import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The macro editor, as the edit command and the perspective command join it. */
class MacroEditorTest {

	/**
	 * Fresh macro folder from Ui.macroFolder for each test; Ui.macro writes the test's macro files
	 * into it.
	 */
	private File folder;

	private IWorkbenchPage page;

	@BeforeEach
	void setUp() throws Exception {
		folder = Ui.macroFolder();
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@AfterEach
	void tearDown() {
		// The argument false closes without asking to save, so one test's unsaved edits neither
		// block the next test nor reach the disk.
		page.closeAllEditors(false);
	}

	/**
	 * Opens the file under the macro editor's id; the cast fails with ClassCastException if the
	 * page hands back any other editor.
	 */
	private MacroEditor open(File file) throws Exception {
		return (MacroEditor) page.openEditor(new URIEditorInput(URI.createFileURI(file.getAbsolutePath())), "macro.editor.MacroEditorID");
	}

	/**
	 * A new ResourceSetImpl loads the file from disk rather than the editor's in-memory model, so
	 * this sees only what doSave wrote; the first root object must be a Macro.
	 */
	private static Macro read(File file) {
		return (Macro) new ResourceSetImpl().getResource(URI.createFileURI(file.getAbsolutePath()), true).getContents().get(0);
	}

	/**
	 * The button is matched by its exact label inside the editor's container. notifyListeners runs
	 * the selection listeners synchronously without changing the button itself.
	 */
	private static void press(MacroEditor editor, String label) {
		Ui.find(editor.getContainer(), Button.class, b -> b.getText().equals(label)).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * SWT's setSelection sends no Selection event, so the event is fired by hand to let the editor
	 * react to the new row.
	 */
	private static void select(MacroEditor editor, int index) {
		editor.commandList.setSelection(index);
		editor.commandList.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Three macros are written, two of type gel and one of type blot. The dialog must list only
	 * the two gel files, and they are sorted before comparing so the combo's own order does not
	 * matter.
	 */
	@Test
	void editCommandOpensTheChosenMacroInTheMacroPerspective() throws Exception {
		Ui.macro(folder, "first", "gel", "host.command.adjustImage brightness=3", "host.command.writeReport fileName=r.txt");
		Ui.macro(folder, "second", "gel");
		Ui.macro(folder, "other", "blot");
		Ui.execute("macro.command.edit", shell -> {
			Combo combo = Ui.find(shell, Combo.class);
			assertEquals(List.of("first.macro", "second.macro"), List.of(combo.getItems()).stream().sorted().toList());
			combo.select(combo.indexOf("first.macro"));
			Ui.press(shell, "OK");
		});
		MacroEditor editor = (MacroEditor) page.getActiveEditor();
		// The list shows display names, not ids: "host.command.adjustImage" appears as "Adjust
		// Image".
		assertEquals(List.of("Adjust Image", "Write Report"), List.of(editor.commandList.getItems()));
		assertEquals("", page.getPerspective().getId());
	}

	@Test
	void editsRunOnTheCommandStackAndAreSaved() throws Exception {
		File file = Ui.macro(folder, "edited", "gel");
		MacroEditor editor = open(file);
		// Expanding the whole tree makes the category items create their command children before
		// they are read below.
		editor.commandTree.expandAll();
		List<TreeItem> items = new java.util.ArrayList<TreeItem>();
		// The top-level tree items are categories, and the commands hang one level below them.
		for (TreeItem category : editor.commandTree.getTree().getItems()) {
			for (TreeItem item : category.getItems()) {
				if (item.getText().equals("Adjust Image") || item.getText().equals("Write Report")) {
					items.add(item);
				}
			}
		}
		editor.commandTree.getTree().setSelection(items.toArray(new TreeItem[0]));
		press(editor, "Add");
		List<String> added = List.of(editor.commandList.getItems());
		assertTrue(editor.isDirty());

		// Pins the order in which Add put the two selected commands: Write Report first.
		assertEquals(List.of("Write Report", "Adjust Image"), added);
		// the commands added in one step are undone and redone together
		Ui.execute(IWorkbenchCommandConstants.EDIT_UNDO);
		assertEquals(0, editor.commandList.getItemCount());
		Ui.execute(IWorkbenchCommandConstants.EDIT_REDO);
		assertEquals(added, List.of(editor.commandList.getItems()));
		// Row 1 (Adjust Image) moves up: [Write Report, Adjust Image] becomes [Adjust Image, Write
		// Report].
		select(editor, 1);
		press(editor, "Up");
		assertEquals(List.of("Adjust Image", "Write Report"), List.of(editor.commandList.getItems()));
		select(editor, 1);
		// Duplicating row 1 puts the copy of Write Report after the original, which here is also
		// the end of the list.
		press(editor, "Duplicate");
		assertEquals(List.of("Adjust Image", "Write Report", "Write Report"), List.of(editor.commandList.getItems()));
		Ui.execute(IWorkbenchCommandConstants.EDIT_UNDO);
		assertEquals(List.of("Adjust Image", "Write Report"), List.of(editor.commandList.getItems()));
		Ui.execute(IWorkbenchCommandConstants.EDIT_REDO);
		assertEquals(List.of("Adjust Image", "Write Report", "Write Report"), List.of(editor.commandList.getItems()));
		select(editor, 0);
		// Removing row 0 (Adjust Image) leaves the two Write Reports.
		press(editor, "Remove");
		assertEquals(List.of("Write Report", "Write Report"), List.of(editor.commandList.getItems()));
		press(editor, "Remove all");
		assertEquals(0, editor.commandList.getItemCount());

		// Undoing Remove all restores both rows at once, and redo clears them again. The last undo
		// leaves the two Write Reports, which is the state saved below.
		Ui.execute(IWorkbenchCommandConstants.EDIT_UNDO);
		assertEquals(List.of("Write Report", "Write Report"), List.of(editor.commandList.getItems()));
		Ui.execute(IWorkbenchCommandConstants.EDIT_REDO);
		assertEquals(0, editor.commandList.getItemCount());
		Ui.execute(IWorkbenchCommandConstants.EDIT_UNDO);

		// doSave is called with a null progress monitor.
		editor.doSave(null);
		assertFalse(editor.isDirty());
		Macro saved = read(file);
		assertEquals(2, saved.getCommands().size());
		Command report = saved.getCommands().get(0);
		assertEquals("host.command.writeReport", report.getId());
		// The test never typed a format value, yet the saved command has a choice parameter
		// "format" valued csv. Adding the command must therefore have filled in its parameters.
		// get() throws if no such parameter was saved.
		CommandParameter format = report.getParameters().stream().filter(p -> p.getId().equals("format")).findFirst().get();
		assertEquals("choice", format.getType());
		assertEquals("csv", format.getValue());
	}

	@Test
	void parameterValueEditedInThePropertiesIsSaved() throws Exception {
		// Each argument after the command id gives a parameter as name:type=value, here copies
		// (integer, 1) and format (choice, csv).
		File file = Ui.macro(folder, "params", "gel", "host.command.writeReport copies:integer=1 format:choice=csv");
		PlatformUI.getWorkbench().showPerspective("", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		MacroEditor editor = open(file);
		select(editor, 0);
		// Showing the property sheet makes it the active part, so the editor is activated again
		// for the sheet to show the selected command's parameters.
		PropertySheet sheet = (PropertySheet) page.showView(IPageLayout.ID_PROP_SHEET);
		page.activate(editor);
		Table table = Ui.find((org.eclipse.swt.widgets.Composite) sheet.getCurrentPage().getControl(), Table.class);
		// JFace stores each column's ViewerColumn on the column widget under this data key, which
		// is how the sheet's TableViewer is reached.
		TableViewer viewer = (TableViewer) ((ViewerColumn) table.getColumn(1).getData("org.eclipse.jface.columnViewer")).getViewer();
		assertEquals(List.of("Copies", "Format"), List.of(table.getItems()).stream().map(i -> i.getText(0)).toList());

		CommandParameter copies = editor.getMacro().getCommands().get(0).getParameters().get(0);
		// Opens the text cell editor on the value column. Setting the text and sending
		// DefaultSelection, as the Enter key would, applies "4" to the parameter.
		viewer.editElement(copies, 1);
		Text text = Ui.find(table, Text.class);
		text.setText("4");
		text.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("4", copies.getValue());

		// A second ParameterEditingSupport is built directly on the same viewer and editor, so the
		// combo editor for a choice parameter can be checked without driving its widget.
		ParameterEditingSupport support = new ParameterEditingSupport(viewer, editor);
		CommandParameter format = editor.getMacro().getCommands().get(0).getParameters().get(1);
		ComboBoxCellEditor combo = (ComboBoxCellEditor) support.getCellEditor(format);
		assertEquals(List.of("csv", "txt", "xml"), List.of(combo.getItems()));
		// Values travel as indexes into the items: csv is index 0, and setting 2 writes "xml".
		assertEquals(0, support.getValue(format));
		support.setValue(format, 2);
		assertEquals("xml", format.getValue());

		// Both edits, typed and set through the editing support, must reach the file.
		editor.doSave(null);
		List<CommandParameter> saved = read(file).getCommands().get(0).getParameters();
		assertEquals("4", saved.get(0).getValue());
		assertEquals("xml", saved.get(1).getValue());
	}

	@Test
	void contributorOffersTheNewChildrenOfTheSelectedCommand() throws Exception {
		// A macro with one command holding one parameter (note=x).
		MacroEditor editor = open(Ui.macro(folder, "children", "gel", "host.command.adjustImage note=x"));
		select(editor, 0);
		MacroEditorContributor contributor = (MacroEditorContributor) editor.getEditorSite().getActionBarContributor();
		// With the command selected, the contributor offers exactly one new-child action. Running
		// it adds a parameter (1 becomes 2) and marks the editor dirty.
		assertEquals(1, contributor.createChildActions.size());
		IAction createParameter = contributor.createChildActions.iterator().next();
		createParameter.run();
		assertEquals(2, editor.getMacro().getCommands().get(0).getParameters().size());
		assertTrue(editor.isDirty());
		assertEquals(1, contributor.createSiblingActions.size());
	}

	@Test
	void perspectiveCommandShowsTheMacroPerspective() throws Exception {
		// Another perspective is shown first, so the check below sees the switch the command
		// makes.
		PlatformUI.getWorkbench().showPerspective("host.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		Ui.execute("macro.command.perspective");
		assertEquals("", page.getPerspective().getId());
	}
}
