/*
 * Runs the macro file commands (new, copy, rename, delete through the edit dialog, export and
 * import) through Ui.execute. It is given one handler for each dialog the command opens, in the
 * order they open, and each handler answers its dialog. Every test starts with first.macro (one
 * adjust-image command) and second.macro, both of type gel, plus an empty temporary folder outside
 * the macro folder. Outcomes are checked on the macro folder's file names, the files' text and the
 * active editor.
 */
package macro.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import macro.external.Messages;
import macro.tests.Ui;
import macro.ui.NewMacroDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The macro file commands, run through the handler service as the menu runs them, their dialogs answered. */
class MacroFilesTest {

	private File folder;

	/**
	 * Temporary folder outside the macro folder: the target of exports and the source of imports.
	 */
	private File outside;

	private IWorkbenchPage page;

	@BeforeEach
	void setUp() throws Exception {
		folder = Ui.macroFolder();
		Ui.macro(folder, "first", "gel", "host.command.adjustImage note=x");
		Ui.macro(folder, "second", "gel");
		outside = Files.createTempDirectory("outside").toFile();
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@AfterEach
	void tearDown() {
		// Closes editors opened by copy or edit without saving, so they don't carry over to the
		// next test.
		page.closeAllEditors(false);
	}

	/** Chooses the macro in the choose dialog and presses OK. */
	private static void choose(Shell shell, String macro) {
		Combo combo = Ui.find(shell, Combo.class);
		combo.select(combo.indexOf(macro));
		Ui.press(shell, "OK");
	}

	private static void name(Shell shell, String name) {
		// SWT's setText sends a Modify event but no key events. Dialogs that validate only on a
		// key event need one fired by hand, as the new-macro dialog test does.
		Ui.find(shell, Text.class).setText(name);
	}

	private static boolean okEnabled(Shell shell) {
		// The '&' mnemonic marker is stripped, so a label of "&OK" also matches.
		return Ui.find(shell, Button.class, b -> b.getText().replace("&", "").equals("OK")).isEnabled();
	}

	@Test
	void newMacroShowsTheLicenceErrorAndCreatesNothing() throws Exception {
		// The new command only shows a dialog titled NewMacroCommandHandler_6. Pressing OK there
		// must leave the folder as it was.
		Ui.execute("macro.command.new", shell -> {
			assertEquals(Messages.NewMacroCommandHandler_6, shell.getText());
			Ui.press(shell, "OK");
		});
		assertEquals(List.of("first.macro", "second.macro"), Ui.names(folder));
	}

	@Test
	void newMacroDialogProposesADatedNameAndValidatesTypedNames() {
		NewMacroDialog dialog = new NewMacroDialog(page.getWorkbenchWindow().getShell(),
				LIProjectTypeRegistry.getInstance().getTypeByName("gel"), Messages.TitleAreaDialogNewMacro_0, Messages.NewMacroCommandHandler_3);
		// Without blocking, open returns at once and the test drives the dialog while it is
		// showing.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Text text = Ui.find(dialog.getShell(), Text.class);
			// The proposed name is Gel_Macro_ followed by eight digits, an underscore and six
			// digits.
			assertTrue(text.getText().matches("Gel_Macro_\\d{8}_\\d{6}"), text.getText());
			assertEquals(text.getText(), dialog.getMacroName());
			// the name pattern is a hidden string, "" in this copy: a typed name does not match it
			text.setText("typed");
			// This dialog validates on key-up, so the event is sent after setText.
			text.notifyListeners(SWT.KeyUp, new Event());
			assertEquals("", dialog.getMacroName());
			assertFalse(okEnabled(dialog.getShell()));
			assertTrue(Ui.find(dialog.getShell(), Label.class, l -> l.getText().equals(Messages.NewMacroCommandHandler_MacroNameErrorText)) != null);
		} finally {
			// Closed in finally so that a failed assertion doesn't leave the dialog open over
			// later tests.
			dialog.close();
		}
	}

	@Test
	void copyWritesTheCopyBesideTheMacroAndOpensIt() throws Exception {
		Ui.execute("macro.command.copy", shell -> choose(shell, "first.macro"), shell -> {
			// The name dialog proposes the chosen macro's name without its .macro extension.
			assertEquals("first", Ui.find(shell, Text.class).getText());
			name(shell, "second");
			// A name that is already taken in the folder disables OK.
			assertFalse(okEnabled(shell));
			name(shell, "copied");
			Ui.press(shell, "OK");
		});
		assertEquals(List.of("copied.macro", "first.macro", "second.macro"), Ui.names(folder));
		// The copy must match the original's text exactly, and the copy then becomes the active
		// editor.
		assertEquals(Files.readString(new File(folder, "first.macro").toPath()), Files.readString(new File(folder, "copied.macro").toPath()));
		MacroEditor editor = (MacroEditor) page.getActiveEditor();
		assertEquals("copied.macro", editor.getEditorInput().getName());
		assertEquals(List.of("Adjust Image"), List.of(editor.commandList.getItems()));
	}

	@Test
	void renameKeepsTheExtensionAndShowsAFailure() throws Exception {
		Ui.execute("macro.command.rename", shell -> choose(shell, "first.macro"), shell -> {
			assertEquals("first", Ui.find(shell, Text.class).getText());
			// Only the base name is typed; the .macro extension is kept.
			name(shell, "renamed");
			Ui.press(shell, "OK");
		});
		assertEquals(List.of("renamed.macro", "second.macro"), Ui.names(folder));
		Ui.execute("macro.command.rename", shell -> choose(shell, "second.macro"), shell -> {
			// The slashes make the new name a path into folders that do not exist. The rename
			// fails, shows an error dialog, and the folder stays unchanged.
			name(shell, "no/such/folder");
			Ui.press(shell, "OK");
		}, shell -> {
			assertEquals(Messages.Error, shell.getText());
			Ui.press(shell, "OK");
		});
		assertEquals(List.of("renamed.macro", "second.macro"), Ui.names(folder));
	}

	@Test
	void deleteRemovesTheMacroAfterConfirmationOnly() throws Exception {
		Ui.execute("macro.command.edit", shell -> {
			Combo combo = Ui.find(shell, Combo.class);
			combo.select(combo.indexOf("first.macro"));
			// The first Delete press opens a confirmation, and the second handler cancels it, so
			// the macro stays in the combo.
			Ui.press(shell, Messages.ChooseMacroDialog_DeleteButton);
			assertTrue(List.of(combo.getItems()).contains("first.macro"));
			combo.select(combo.indexOf("first.macro"));
			// The second press is confirmed by the third handler. The macro leaves the combo and
			// the disk, and the chooser is then cancelled, so no editor opens.
			Ui.press(shell, Messages.ChooseMacroDialog_DeleteButton);
			assertEquals(List.of("second.macro"), List.of(combo.getItems()));
			Ui.press(shell, "Cancel");
		}, confirm -> Ui.press(confirm, "Cancel"), confirm -> {
			assertEquals(Messages.ChooseMacroDialog_0, confirm.getText());
			Ui.press(confirm, "OK");
		});
		assertEquals(List.of("second.macro"), Ui.names(folder));
		assertTrue(page.getActiveEditor() == null);
	}

	@Test
	void exportCopiesTheMacroToTheChosenFile() throws Exception {
		File target = new File(outside, "exported.macro");
		// The answer for the file dialog is queued before the command runs, because that dialog
		// opens inside the command.
		Ui.typeIntoFileDialog(target.getAbsolutePath(), true);
		Ui.execute("macro.command.export", shell -> choose(shell, "first.macro"), shell -> {
			assertEquals(Messages.ExportMacroCommandHandler_ExportOkDialog_Title, shell.getText());
			Ui.press(shell, "OK");
		});
		assertEquals(Files.readString(new File(folder, "first.macro").toPath()), Files.readString(target.toPath()));
	}

	@Test
	void importCopiesAMacroOfAKnownApplicationUnderTheNameGiven() throws Exception {
		// The imported macro is of type blot and lies outside the macro folder.
		File external = Ui.macro(outside, "external", "blot", "host.command.writeReport copies=2");
		Ui.typeIntoFileDialog(external.getAbsolutePath(), false);
		Ui.execute("macro.command.import", shell -> {
			// The name dialog proposes the imported file's base name.
			assertEquals("external", Ui.find(shell, Text.class).getText());
			// the name pattern is a hidden string, "" in this copy: only an empty name is valid
			assertFalse(okEnabled(shell));
			name(shell, "");
			Ui.press(shell, "OK");
		});
		assertEquals(List.of(".macro", "first.macro", "second.macro"), Ui.names(folder));
		assertEquals(Files.readString(external.toPath()), Files.readString(new File(folder, ".macro").toPath()));

		// a macro folder that cannot be made (its parent is a file): the import shows its error
		File file = Ui.macro(outside, "file", "gel");
		PlatformUI.getPreferenceStore().setValue("", new File(file, "macros").getPath());
		// Every import opens a file dialog, so its answer is queued again for this second run.
		Ui.typeIntoFileDialog(external.getAbsolutePath(), false);
		Ui.execute("macro.command.import", shell -> {
			name(shell, "");
			Ui.press(shell, "OK");
		}, shell -> {
			assertEquals(Messages.Error, shell.getText());
			Ui.press(shell, "OK");
		});
	}

	@Test
	void importRefusesAMacroOfAnUnknownApplication() throws Exception {
		// A macro whose application type is not known is refused with a dialog, and nothing is
		// copied into the folder.
		File foreign = Ui.macro(outside, "foreign", "unknown");
		Ui.typeIntoFileDialog(foreign.getAbsolutePath(), false);
		Ui.execute("macro.command.import", shell -> {
			assertEquals(Messages.ImportMacroCommandHandler_NoApp4MacroTitle, shell.getText());
			Ui.press(shell, "OK");
		});
		assertEquals(List.of("first.macro", "second.macro"), Ui.names(folder));
	}
}
