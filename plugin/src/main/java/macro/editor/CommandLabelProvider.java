/*
 * Gives tree nodes their labels and icons. A category node shows its category's name and stored
 * image. A command shows its name and the image registered for its id with the workbench command
 * image service. Command images are created through a local resource manager and released when the
 * provider is disposed.
 */
package macro.editor;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandImageService;

class CommandLabelProvider extends LabelProvider{
	/** The command images, released with this provider. */
	private final ResourceManager images = new LocalResourceManager(JFaceResources.getResources());

	@Override
	public String getText(Object element) {
		if(element instanceof CategoryItem){
			try {
				return ((CategoryItem)element).getCategory().getName();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}			
		}
		if(element instanceof Command){
			try {
				return ((Command)element).getName();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
		}
		// Reached for other elements or when a name is undefined; the LabelProvider default uses
		// the element's toString.
		return super.getText(element);
	}
	
	@Override
	public Image getImage(Object element) {
		if(element instanceof Command){
			return getCommandImage(((Command)element).getId());
		}
		if(element instanceof CategoryItem){
			return ((CategoryItem)element).getImage();
		}
		return super.getImage(element);
	}

	private Image getCommandImage(String commandId){
		ICommandImageService service = PlatformUI.getWorkbench().getService(ICommandImageService.class);   
		// A command with no registered descriptor gets no icon.
		return service.getImageDescriptor(commandId)==null?null:images.create(service.getImageDescriptor(commandId));
	}

	@Override
	public void dispose() {
		images.dispose();
		super.dispose();
	}
}
