// Stand-in for the host program's "create project" command (the host program is not served by any registry).
package host.commands;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import com.kapelan.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.kapelan.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.kapelan.labimage.core.model.datamodelDevices.ExtendedImage;
import com.kapelan.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.kapelan.labimage.core.model.datamodelProject.Project;

/**
 * Creates a project named name in the folder folder (the current project type if empty), with the image imageFile
 * if given, stores it in the database and returns it.
 */
public class CreateProjectHandler extends HostCommandHandler {

	public CreateProjectHandler() {
		super("name", "Project", "imageFile", "", "folder", "");
	}

	@Override
	public Object toExecute(ExecutionEvent event) throws ExecutionException {
		String name = parameter(event, "name").trim();
		String imageFile = parameter(event, "imageFile").trim();
		String folder = parameter(event, "folder").trim();
		if (name.isEmpty()) {
			throw new ExecutionException("No project name given");
		}
		if (!imageFile.isEmpty() && !new File(imageFile).isFile()) {
			throw new ExecutionException("Image file not found: " + imageFile);
		}
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		project.setName(name);
		project.setPath(folder.isEmpty() ? LIHelperLabImage.getCurrentProjectType() : folder);
		if (!imageFile.isEmpty()) {
			project.getImageStack().add(new ExtendedImage(new DeviceInstanceFile(new File(imageFile).getAbsolutePath())));
		}
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(LIPersistenceUtilityRegistry.DEFAULT_UNIT).save(project);
		return project;
	}
}
