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
 * Class which provides appropriate text and images for given objects.
 * 
 */
class CommandParameterLabelProvider
	implements ITableLabelProvider, ITableFontProvider, ITableColorProvider
{

	/** The parameter type whose value is an index into the option list. */
	private static final String PARAM_TYPE_ENUMERATION = "";
	/** The parameter type whose value is a double. */
	private static final String PARAM_TYPE_DOUBLE = "";
	/** The parameter type whose value is not shown. */
	private static final String PARAM_TYPE_FILE = "";
	/** The id of the parameter holding the background color. */
	private static final String PARAM_BACK_COLOR = "";

	/** The editor the macro commands belong to. */
	private MacroEditor editor;
	/** The default font used by all columns but the first. */
	private Font defaultFont;
	/** The bold font used by first column cells. */
	private Font boldFont;
	/** Access to create number format strings. */
	private DecimalFormat numberFormat;
	/** Access to the background color. */
	private Color backgroundColor;
	
	/**
	 * Returns the number format.
	 * 
	 * @return the number format
	 */
	public DecimalFormat getNumberFormat() {
		if(numberFormat == null)
		{
			numberFormat = (DecimalFormat) DecimalFormat.getInstance();
			numberFormat.setMinimumFractionDigits(2);
		}
		return numberFormat;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param editor the editor the macro commands belong to
	 */
	public CommandParameterLabelProvider(MacroEditor editor) {
		this.editor = editor;
		defaultFont = JFaceResources.getDefaultFont();
		FontData[] fontData = defaultFont.getFontData();
		for(int i = 0; i < fontData.length; i++) {
			fontData[i].setStyle(SWT.BOLD);
		}
		boldFont = new Font(Display.getCurrent(), fontData);
	}
	
	/**
	 * Returns the image for the given column of the given element. In our case we have no image.
	 * 
	 * @param element the object representing the entire row, 
	 * or <code>null</code> indicating that no input object is set
	 * 
	 * @param columnIndex the zero-based index of the column in which to
	 *   obtain the label image
	 * 
	 * @return the label image, or <code>null</code> if there is no 
	 *   image for the given object at the given column
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Returns the text which will be used in the cell.
	 * 
	 * @param element the object representing the entire row, 
	 * or <code>null</code> indicating that no input object is set
	 * 
	 * @param columnIndex the zero-based index of the column in which to
	 *   obtain the label text
	 * 
	 * @return the text string used to label the element, for the given column
	 */
	public String getColumnText(Object element, int columnIndex) {
		if(element instanceof CommandParameter) {
			if(columnIndex == 0) {
				return editor.getParameterNames().get(((CommandParameter)element).getId());
			}
			else {
				
				if(((CommandParameter)element).getType() != null && ((CommandParameter)element).getType().equals(PARAM_TYPE_ENUMERATION)) {
					String[] options = editor.getParameterDefaults().get(((CommandParameter)element).getId()).split("");
					return options[Integer.parseInt(((CommandParameter)element).getValue())];
				}
				
				else if(((CommandParameter)element).getType() != null && ((CommandParameter)element).getType().equals(PARAM_TYPE_DOUBLE)) {
					String valueString = ((CommandParameter)element).getValue();
					if(valueString !=null && !valueString.isEmpty()){
						double value = Double.parseDouble(valueString);

						return getNumberFormat().format(value);
					}
				}
				else if(((CommandParameter)element).getType() != null && ((CommandParameter)element).getType().equals(PARAM_TYPE_FILE)) {
				return new String();
			}
			
				return ((CommandParameter)element).getValue();
			}
		}
		return new String();
	}

	/**
	 * Listeners are not allowed in our case.
	 * 
	 * @param listener the listener
	 */
	public void addListener(ILabelProviderListener listener) {
		
	}

	/**
	 * Disposes necessary resources.
	 */
	public void dispose() {
		if(backgroundColor != null)
			backgroundColor.dispose();
		if(boldFont != null)
			boldFont.dispose();
	}

	/**
	 * Only called in case listeners are registered.
	 * 
	 * @param element
	 * @param property
	 * 
	 * @return specifies if processing can be forgone any further 
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * Listeners are not allowed in our case.
	 * 
	 * @param listener the listener
	 */
	public void removeListener(ILabelProviderListener listener) {
		
	}
	
	/**
	 * Returns the bold font for the first column and normal for others.
	 * 
	 * @param element
	 * @param columnIndex
	 * 
	 * @return the font used for the value 	               
	 */
	public Font getFont(Object element, int columnIndex) {
		if(columnIndex == 0) {
			return boldFont;
		}
		else {
			return defaultFont;
		}
	}

	/**
	 * Returns null because we don't want to set a foreground color.
	 * 
	 * @param element	   
	 * @param columnIndex
	 * 
	 * @return the foreground color or <code>null</code> indicating that the
	 *    default foreground color should be used 	                
	 */
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Returns the background colour for the cell, if it is a colour replace with the corresponding colour.
	 * 
	 * @param element	   
	 * @param columnIndex
	 * 
	 * @return the background color or <code>null</code>
	 */
	public Color getBackground(Object element, int columnIndex) {
		if(element instanceof CommandParameter && columnIndex == 1) {
			CommandParameter parameter = (CommandParameter) element;
			if(parameter.getId().equals(PARAM_BACK_COLOR)) {
				int[] rgb = LIHelperColor.extractRGBChannels(Integer.parseInt(parameter.getValue()));
				if(backgroundColor != null)
					backgroundColor.dispose();
				backgroundColor = new Color(null, rgb[0], rgb[1], rgb[2]);
				
				return backgroundColor;
			}
		}
		
		return null;
	}
}
