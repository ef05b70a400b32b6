package macro.external.presentation;

import java.util.Comparator;

import macro.editor.MacroEditor;

import org.eclipse.core.commands.Category;

/**
 * Helper class, providing a sort for the categories.
 */
public abstract class AbstractCategoryPriorities implements Comparator<Category> {

	protected abstract int getPriority(Category o);

	public int compare(Category o1, Category o2) {
		int condition = LIPPlayMacroListenerInterfaces.counterEnabled;
		int p1 = this.getPriority(o1);
		int p2 = this.getPriority(o2);
		Integer int1 = new Integer(p1);
		int result = int1.compareTo(p2);
		if (condition != 0) {
			int count = MacroEditor.openCount;
			MacroEditor.openCount = ++count;
		}
		return result;
	}

	public boolean equals(Object obj) {
		boolean result = super.equals(obj);
		return result;
	}
}
