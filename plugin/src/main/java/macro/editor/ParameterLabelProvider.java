/*
 * Labels the rows of a two-column parameter table: column 0 shows the parameter's display name in
 * bold, and column 1 shows its value formatted by the parameter's type, using the maps the editor
 * filled while reading workbench commands. For one parameter id, column 1 also gets a background
 * color built from the stored integer value. The bold font and the last background color belong to
 * this provider and are released in dispose.
 */
package macro.editor;

import com.kapelan.labimage.core.helper.external.LIHelperColor;

import java.text.DecimalFormat;

import macro.CommandParameter;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider for macro commands editor
 * 
 */
class ParameterLabelProvider implements ITableLabelProvider,
		ITableFontProvider, ITableColorProvider {
	
	private MacroEditor editor;
	private Font defaultFont;
	private Font boldFont;
	private DecimalFormat decimalFormat;

	/**
	 * Only the latest background color is kept; making a new one disposes the previous one.
	 */
	private Color backgroundColor;
	
	/**
	 * Created lazily for the default locale with at least two fraction digits; for example, in an
	 * English locale 3.5 shows as 3.50 and 1234 as 1,234.00.
	 */
	public DecimalFormat getNumberFormat() {
		if (this.decimalFormat == null) {
			this.decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
			this.decimalFormat.setMinimumFractionDigits(2);
		}
		return decimalFormat;
	}

	/**
	 * Constructor
	 * 
	 * @param editor
	 *            - Macro editor
	 */
	public ParameterLabelProvider(MacroEditor editor) {
		this.editor = editor;
		// The shared JFace default font is never disposed here; only the bold copy built from its
		// font data is.
		this.defaultFont = JFaceResources.getDefaultFont();
		FontData[] fontData = this.defaultFont.getFontData();
		for (FontData data : fontData) {
			data.setStyle(SWT.BOLD);
		}
		this.boldFont = new Font(Display.getCurrent(), fontData);
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Get text for the column
	 * 
	 * @param element
	 *            - displayed element
	 * @param columnIndex
	 *            - column index
	 * @return - column text
	 */
	public String getColumnText(Object element, int columnIndex) {
		// Anything that is not a CommandParameter gets an empty label in every column.
		if (element instanceof CommandParameter) {
			if (columnIndex == 0) {
				// Null when the parameter id was not among those read from the workbench commands.
				return editor.getParameterNames().get(
						((CommandParameter) element).getId());
			} else {
				if (((CommandParameter) element).getType() != null
						&& ((CommandParameter) element).getType().equals(
								LABELKEYS[2])) {
					// For this type the stored value is an integer index into the pieces of the
					// parameter's choice entry. A non-numeric value throws NumberFormatException,
					// and an id without an entry throws NullPointerException.
					return editor.getParameterDefaults().get(
							((CommandParameter) element).getId())
							.split("")[Integer
							.parseInt(((CommandParameter) element).getValue())];
				} else if (((CommandParameter) element).getType() != null
						&& ((CommandParameter) element).getType().equals(
								LABELKEYS[3])) {
					String value = ((CommandParameter) element).getValue();
					// A null or empty value skips formatting and falls through to the raw value
					// below; non-numeric text throws NumberFormatException.
					if (value != null && !value.isEmpty()) {
						double d = Double.parseDouble(value);
						return getNumberFormat().format(d);
					}
				} else if (((CommandParameter) element).getType() != null
						&& ((CommandParameter) element).getType().equals(
								LABELKEYS[1])) {
					// Values of this type show as an empty cell.
					return new String();
				}
				return ((CommandParameter) element).getValue();
			}
		} else {
			return new String();
		}
	}

	@Override
	public void addListener(ILabelProviderListener listener) { // Not implemented
		
	}

	@Override
	public void dispose() {
		if (backgroundColor != null) {
			backgroundColor.dispose();
		}
		if (boldFont != null) {
			boldFont.dispose();
		}
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {  // Not implemented
		
	}

	@Override
	public Font getFont(Object element, int columnIndex) {
		// Column 0 is bold, and every other column uses the default font.
		if (columnIndex == 0) {
			return boldFont;
		}
		return defaultFont;
	}

	@Override
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {
		if (element instanceof CommandParameter && columnIndex == 1) {
			CommandParameter param = (CommandParameter) element;
			// The id must be non-null here. The value is parsed as one integer and split into red,
			// green and blue by LIHelperColor; a non-numeric value throws NumberFormatException.
			if (param.getId().equals(LABELKEYS[0])) {
				int[] colors = LIHelperColor
						.extractRGBChannels(Integer.parseInt(param.getValue()));
				if (backgroundColor != null) {
					backgroundColor.dispose();
				}
				backgroundColor = new Color(null, colors[0], colors[1],
						colors[2]);
				return backgroundColor;
			}
		}
		return null;
	}

	// Decodes an XOR-encoded string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 24;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * The four keys are decoded once when the class loads; entry 0 is matched against parameter
	 * ids and the others against parameter types.
	 */
	private final static String[] LABELKEYS = { decode(""), decode(""),
			decode(""), decode("") };
}
