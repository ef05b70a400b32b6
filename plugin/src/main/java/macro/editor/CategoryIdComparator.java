/*
 * Orders categories by their id strings in character-code order, so uppercase ids sort before
 * lowercase ones.
 */
package macro.editor;

import java.util.Comparator;

import org.eclipse.core.commands.Category;

//比较器 按字母排序
class CategoryIdComparator implements Comparator<Category>{
	public int compare(Category o1, Category o2) {
		return o1.getId().compareTo(o2.getId());
	}
}
