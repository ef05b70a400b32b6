/*
 * Takes the new-model wizard from the workbench's new-wizard registry by id and starts it on a
 * selection holding the workspace project "models". It drives the wizard in a non-blocking dialog:
 * the file name, then the model page's "Macro" root and its first type entry. performFinish must
 * then write a file in that project with a macro:Macro root element.
 */
package macro.editor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The new-model wizard, as the workbench's new-wizard registry gives it. */
class MacroNewWizardTest {

	@Test
	void wizardWritesAMacroModelIntoAWorkspaceProject() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("models");
		// The project is created only when missing, so a workspace kept between runs is reused. It
		// is opened either way.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		MacroNewWizard wizard = (MacroNewWizard) PlatformUI.getWorkbench().getNewWizardRegistry().findWizard("macro.wizard.new").createWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Lets open return, so the test can fill in the pages while the dialog shows.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// the extensions are read from a hidden resource key (""): the letters of its text, "M" among them
			wizard.newFilePage.setFileName("model." + MacroNewWizard.fileExtensions.get(0));
			assertTrue(wizard.newFilePage.isPageComplete());
			dialog.showPage(wizard.modelPage);
			wizard.modelPage.modelCombo.select(wizard.modelPage.modelCombo.indexOf("Macro"));
			wizard.modelPage.typeCombo.select(0);
			assertTrue(wizard.canFinish());
			// Called directly rather than by pressing Finish; the file is read through its
			// location in the local file system.
			wizard.performFinish();
			IFile file = project.getFile("model." + MacroNewWizard.fileExtensions.get(0));
			assertTrue(Files.readString(file.getLocation().toFile().toPath()).contains("<macro:Macro"));
		} finally {
			dialog.close();
		}
	}
}
