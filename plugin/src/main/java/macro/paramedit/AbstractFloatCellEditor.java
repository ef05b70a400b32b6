/*
 * Adds a validator to the dialog cell editor that accepts a Float, or a String that parses as a
 * float.
 */
package macro.paramedit;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractFloatCellEditor extends AbstractDialogCellEditor{
	public AbstractFloatCellEditor(final Composite parent){
		super(parent);

		this.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				// A null return marks the value valid. "3.5" and "1e3" pass, while "abc" returns
				// the NumberFormatException message as the error text.
				if (value instanceof Float){
					return null;
				}
				else
					try {
						Float.parseFloat((String)value);
						return null;
					} catch (NumberFormatException e) {
						return e.getMessage();
					}
			}
		});
	}
}
