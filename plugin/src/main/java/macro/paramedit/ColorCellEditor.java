/*
 * Lets the user pick a color in a dialog for a table cell's parameter. Choosing a color tints the
 * cell's text field, stores the packed RGB integer in the parameter as a string, and refreshes the
 * viewer.
 */
package macro.paramedit;

import com.kapelan.labimage.core.helper.external.LIHelperColor;

import macro.CommandParameter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A cell editor that lets the user pick a color and stores it
 * as a compressed RGB value in the parameter.
 */
public class ColorCellEditor extends AbstractIntegerCellEditor {

	private CommandParameter parameter;
	
	private TableViewer viewer;
	
	public ColorCellEditor(Composite composite, CommandParameter parameter,TableViewer viewer) {
		super(composite);
		this.parameter = parameter;
		this.viewer = viewer;
		// The field is read-only, so the value can only come from the color dialog.
		text.setEditable(false);
	}

	protected Object openDialogBox(Shell cellEditorWindow) {
        ColorDialog colorDialog = new ColorDialog(cellEditorWindow);
        RGB rgb= colorDialog.open();
        // A null result means the dialog was cancelled, so the parameter and the viewer stay
        // unchanged.
        if (rgb != null) {
        	Color color = new Color(null, rgb);
            text.setBackground(color);
            color.dispose();
            // The three channels go to the helper in red, green, blue order.
            int compressRgbChannels = LIHelperColor.compressRgbChannels(new int[]{rgb.red, rgb.green, rgb.blue});
            setParameterValue(parameter,String.valueOf(compressRgbChannels));
            viewer.refresh();
        }
        return null;
	}}
