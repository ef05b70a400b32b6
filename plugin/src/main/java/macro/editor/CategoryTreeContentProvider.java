/*
 * Supplies a two-level tree in which top-level nodes are categories and their commands are the
 * children. getElements expects a TreeMap from Category to an ArrayList of Command. It wraps each
 * entry, in the map's key order, in a CategoryItem with an image looked up in the extension
 * registry. Images come from a local resource manager and are released in dispose, so they stay
 * valid only while this provider lives.
 */
package macro.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

class CategoryTreeContentProvider implements ITreeContentProvider{
	/** The category images, released with this provider. */
	private final ResourceManager images = new LocalResourceManager(JFaceResources.getResources());
	//字符串以异或方式编码存放, 类加载时解码
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Each character is XORed with one of five keys, chosen by its index modulo 5 so the key
	 * sequence repeats every five characters, and the result is interned.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
				case 0:
					key = 38;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public Object[] getChildren(Object parentElement) {
		if(parentElement instanceof CategoryItem){
			return ((CategoryItem)parentElement).getCommands().toArray();
		}
		// Only category nodes have children; commands are leaves.
		return null;
	}

	public Object getParent(Object element) {
		// Parents are not tracked, so the viewer cannot walk up from a command to its category.
		return null;
	}

	public boolean hasChildren(Object element) {
		// True for every category node, even one whose command list is empty.
		return element instanceof CategoryItem;
	}

	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof TreeMap<?, ?>){
			Object[] result = new Object[((TreeMap<?, ?>)inputElement).size()];
			int i = 0;
			Iterator<?> iterator = ((TreeMap<?, ?>)inputElement).keySet().iterator();
			while(iterator.hasNext()){
				Category category = (Category)iterator.next();
				Image image = null;
				{
					// The first matching configuration element supplies the image, which is loaded
					// from the plugin that declared that element.
					IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().getConfigurationElementsFor(STRINGS[6],STRINGS[4]);
					for (IConfigurationElement configurationElement: configurationElements){
						if(configurationElement.getName().equals(STRINGS[1])&&configurationElement.getAttribute(STRINGS[5]).equals(category.getId())){
							image = images.create(AbstractUIPlugin.imageDescriptorFromPlugin(configurationElement.getNamespaceIdentifier(),configurationElement.getAttribute(STRINGS[3])));
							break;
						}
					}
				}
				// Two specific category ids get a fixed image from one plugin, replacing any image
				// found by the registry lookup above.
				if (category.getId().equals(STRINGS[0])||category.getId().equals(STRINGS[7]))
				{
					image = images.create(AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[6],STRINGS[2]));
				}
				result[i++]=new CategoryItem(category,(ArrayList<Command>)((TreeMap<?, ?>)inputElement).get(category),image);
			}
			return result;
		}
		return null;
	}

	public void dispose() {
		// Releases every image created by getElements, including those still held by CategoryItem
		// objects.
		images.dispose();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
