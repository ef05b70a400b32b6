/*
 * Edits an int as plain text, checking it with Integer.parseInt and returning an Integer.
 */
package macro.editor;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

class IntegerCellEditor extends TextCellEditor{

	public IntegerCellEditor(Composite parent) {
		
		super(parent);
		setValidator(new ICellEditorValidator() {
			public String isValid(Object value) {
				if (value instanceof Integer) {
					return null;
				}
				String inputValue = (String)value;
				try {
					Integer.parseInt(inputValue);
				} catch (NumberFormatException e) {
					// The exception message becomes the error text; decimals, spaces and
					// out-of-range values such as 2147483648 are rejected.
					return e.getMessage();
				}
				return null;
			}
		});
	}
	
	public Object doGetValue(){
		return Integer.parseInt((String)super.doGetValue());
	}
	
	public void doSetValue(Object value){
		super.doSetValue(value.toString());
	}

}
