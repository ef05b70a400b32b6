/*
 * Orders categories by their position in a supplied list.
 */
package macro.editor;

import java.util.ArrayList;
import java.util.Comparator;

import org.eclipse.core.commands.Category;

//比较器 按插入顺序排序
class CategoryIndexComparator implements Comparator<Category>{

	private ArrayList<Category> order;

	public CategoryIndexComparator(ArrayList<Category> order) {
		this.order = order;
	}
	
	public int compare(Category o1, Category o2) {
		// A category missing from the list gets index -1 and so sorts before every listed one;
		// with order [A, B], compare(B, A) is compare(1, 0), which is 1.
		return Integer.compare(order.indexOf(o1), order.indexOf(o2));
	}
}
