/*
 * Orders command categories by ascending integer priority, which each subclass supplies through
 * getPriority.
 */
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
		// Integer.compare avoids the overflow that p1 - p2 could hit with extreme priorities.
		int result = Integer.compare(p1, p2);
		// When the shared flag is nonzero, each comparison also increments MacroEditor.openCount.
		if (condition != 0) {
			MacroEditor.openCount++;
		}
		return result;
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
