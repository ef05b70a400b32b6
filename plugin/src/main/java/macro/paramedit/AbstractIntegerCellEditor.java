/*
 * Adds a validator to the dialog cell editor that accepts an Integer, or a String that parses as
 * an int.
 */
package macro.paramedit;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractIntegerCellEditor extends AbstractDialogCellEditor {
	public AbstractIntegerCellEditor(final Composite parent) {
		super(parent);

		this.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(final Object value) {
				if (value instanceof Integer) {
					return null;
				} else {
					try {
						// "42" passes. "3.5" fails, and so does "2147483648" because it overflows
						// int, and the exception message becomes the error text.
						Integer.parseInt((String) value);
						return null;
					} catch (final NumberFormatException e) {
						return e.getMessage();
					}
				}
			}
		});
	}

}
