/*
 * Pairs a category with its commands and the image to show for it, forming one top-level tree node
 * built by the tree content provider; the getters return the stored objects as they are.
 */
package macro.editor;

import java.util.ArrayList;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.swt.graphics.Image;

//用于实现Tree的ContentProvider
class CategoryItem{
	private Category category;
	private ArrayList<Command> commands;
	private Image image;
	public CategoryItem(Category category,ArrayList<Command> commands,Image image) {
		this.category = category;
		this.commands = commands;
		this.image = image;
	}
	
	public Category getCategory(){
		return category;
	}
	
	public ArrayList<Command> getCommands(){
		return commands;
	}
	
	public Image getImage() {
		return image;
	}
}
