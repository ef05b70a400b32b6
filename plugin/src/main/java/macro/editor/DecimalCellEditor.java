/*
 * Edits a number as locale-formatted text and hands it back as a Float.
 */
package macro.editor;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

//数值 TextCellEditor
class DecimalCellEditor extends TextCellEditor{

	private DecimalFormat format;

	public DecimalFormat getFormat(){
		if(format==null)
		{
			format = (DecimalFormat)DecimalFormat.getInstance();
			// Uses the default locale with at least two fraction digits, so in an English locale
			// 3.5 is shown as 3.50.
			format.setMinimumFractionDigits(2);
		}
		return format;
	}
	
	public DecimalCellEditor(Composite parent) {
		super(parent);
		setValidator(new ICellEditorValidator() {
			public String isValid(Object value) {
				if (value instanceof Float) {
					return null;
				}
				try {
					// parse reads a leading number and ignores what follows, so only text that
					// does not start with a number fails.
					getFormat().parse((String)value);
				} catch (ParseException e) {
					return e.getMessage();
				}
				return null;
			}
		});
	}

	public Object doGetValue(){
		Number number;
		try {
			number = getFormat().parse((String)super.doGetValue());
		} catch (ParseException e) {
			return null;
		}
		return Float.valueOf(number.floatValue());
	}

	public void doSetValue(Object value){
		// Null or blank input leaves the current text unchanged.
		if(value==null||value.toString().trim().isEmpty())
			return;
		// Double.parseDouble ignores the locale, so the incoming value's text must use a dot; a
		// Float 2.5 becomes "2.5", then 2.50.
		double number = Double.parseDouble(value.toString());
		super.doSetValue(getFormat().format(number));
	}
}
