/*
 * Decides, for each table row holding a CommandParameter, whether it may be edited and which cell
 * editor to build from the parameter's type string. It also converts values between the model's
 * string form and what each editor expects. getCellEditor, getValue and setValue must agree per
 * type: a "choice" row gets a combo box whose value is an index, so getValue turns the stored item
 * into its index and setValue turns the index back into the item. Choice items come from the
 * editor's parameter defaults, one semicolon-separated string per parameter id. Changed values go
 * through MacroEditor.editParameter, and the row is then refreshed.
 */
package macro.editor;

import macro.CommandParameter;
import macro.paramedit.CaptureDialogCellEditor;
import macro.paramedit.ColorCellEditor;
import macro.paramedit.CommandParameterCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Extends editing support to accommodate macro parameter editing.
 */
class ParameterEditingSupport extends EditingSupport {
    /**
     * Source of the choice item lists and the target of every edit; setValue skips the edit when
     * this is null.
     */
    private MacroEditor editor;

    /**
     * Constructs a new ParameterEditingSupport.
     * @param viewer
     * @param editor
     */
    public ParameterEditingSupport(ColumnViewer viewer, MacroEditor editor) {
        super(viewer);
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
     */
    protected boolean canEdit(Object element) {
        // Only "readonly" parameters are refused here; a parameter with no type passes, but
        // getCellEditor then returns null for it.
        if (element instanceof CommandParameter)
			return !(((CommandParameter) element).getType() != null && ((CommandParameter) element).getType().equals(typeNames[4]));
        
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
     */
    protected CellEditor getCellEditor(Object element) {

        if (element instanceof CommandParameter
                && ((CommandParameter) element).getType() != null) {

            String type = ((CommandParameter) element).getType();

            if (type.equals(typeNames[2]))
				return new CheckboxCellEditor(((TableViewer) this.getViewer())
                        .getTable());
            
            if (type.equals(typeNames[10])) {
				return new DecimalCellEditor(((TableViewer) this.getViewer())
						.getTable());
			}
            if (type.equals(typeNames[6])) {
				return new IntegerCellEditor(((TableViewer) this.getViewer())
						.getTable());
			}
            if (type.equals(typeNames[8])) {
				return new TextCellEditor(((TableViewer) this.getViewer()).getTable());
			}
            else {            	
                if ((type.equals(typeNames[1]))
                        || type.equals(typeNames[0])) {
                
                    // Items are the parameter's default string split on ";", e.g. "red;green;blue"
                    // gives three items, so index 1 stands for "green".
                    String itemsplit = this.editor.getParameterDefaults().get(
                            ((CommandParameter) element).getId());
                    String[] items = itemsplit.split(";"); //$NON-NLS-1$
                                        
                    ComboBoxCellEditor ret = new ComboBoxCellEditor();
                    ret.create(((TableViewer) this.getViewer()).getTable());
                    ret.setItems(items);
                    return ret;
                }
                
                else {
                	if ((type.startsWith(typeNames[7]))) {
                		// A type such as "file:images" splits into ["file", "images"], and
                		// "images" becomes the filter id that FileCellEditor matches against the
                		// extension registry; a plain "file" gets an empty filter id.
                		if (type.split(":").length > 1) { //$NON-NLS-1$
                			return new FileCellEditor(((TableViewer) this.getViewer()).getTable(), 
                						type.split(":")[1]); //$NON-NLS-1$
                		} else {
                			return new FileCellEditor(((TableViewer) this.getViewer()).getTable(), ""); //$NON-NLS-1$
                		}
                	} else {
                        if (type.equals(typeNames[9])) {
                			return new DirectoryCellEditor(
                					((TableViewer) this.getViewer()).getTable());
						}
                        else if (type.equals(typeNames[5])) {
							// The owning command (the parameter's container) and the viewer are
							// passed so this editor can work on the command's other parameters.
							return new CommandParameterCellEditor(((TableViewer) this.getViewer()).getTable(), 
									((CommandParameter) element).eContainer(), 
									(TableViewer) this.getViewer(),
									this.editor);
						}
                        else if (type.equals(typeNames[11])) {
                			return new CaptureDialogCellEditor(((TableViewer) this.getViewer()).getTable(), ((CommandParameter) element).eContainer(), (TableViewer) this.getViewer());
                		}
                		else if (type.equals(typeNames[3])) {
                			return new ColorCellEditor(((TableViewer) this.getViewer()).getTable(), (CommandParameter) element, ((TableViewer) this.getViewer()));
						}
					}
				}
			}
		}
        // Reached for untyped parameters and for any type string not handled above, so no editor
        // is opened.
        return null;
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
     */
	protected Object getValue(Object element) {
        if (element instanceof CommandParameter && ((CommandParameter) element)
                .getType() != null) {
            // The returned object must suit the editor from getCellEditor: a Boolean for the
            // checkbox, an Integer index for the combo boxes, and otherwise the stored string.
            if (((CommandParameter) element).getType().equals(
                    typeNames[2]))
                return Boolean
                        .parseBoolean(((CommandParameter) element).getValue());
            else if (((CommandParameter) element).getType().equals(
                    typeNames[1])) {
                return Integer
                        .parseInt(((CommandParameter) element).getValue());
            } else if (((CommandParameter) element).getType().equals(
                    typeNames[3])) {
                // Color rows always start from an empty string rather than the stored value.
                return new String();
            } else if (((CommandParameter) element).getType().equals(
                    typeNames[0])) {
                // return index out of items
            	String itemsplit = this.editor.getParameterDefaults().get(
                        ((CommandParameter) element).getId());
            	String[] items = itemsplit.split(";"); //$NON-NLS-1$
                // The first item equal to the stored value gives the index, e.g. "green" in
                // "red;green;blue" gives 1; with no match the result is -1.
                for (int i = 0; i < items.length; i++) {
                    if (items[i]
                            .equals(((CommandParameter) element).getValue()))
                        return i;

                }
                return -1;
            } else {
                return ((CommandParameter) element).getValue();
            }
        }
        return null;

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
     */
    protected void setValue(Object element, Object value) {
        // Expects a CommandParameter with a non-null type, because the type is read before any
        // instanceof check.
        if (((CommandParameter) element).getType().equals(typeNames[0])) {
            // map the selected index to its item
            String itemsplit = this.editor.getParameterDefaults().get(
                    ((CommandParameter) element).getId());
            String[] items = itemsplit.split(";"); //$NON-NLS-1$
            int index = (Integer) value;
            // An index inside the item range is swapped for its item; otherwise the Integer itself
            // is kept and later written as its number text.
            if ((items.length > 0) && (index > -1) && (index < items.length)) {
				value = items[index];
			}
        }
        // The edit is sent only when the new text differs from the current value, so re-confirming
        // the same value changes nothing.
        if (this.editor != null
                && element instanceof CommandParameter
                && value != null
                && !((CommandParameter) element).getValue().equals(value.toString()))
			this.editor.editParameter(((CommandParameter) element), value
                    .toString(), getViewer());

        // Runs even when no edit was made, so the cell always shows the model's value after
        // editing ends.
        this.getViewer().update(element, null);

    }

	/**
	 * Type keys are looked up by position throughout this class, so changing their order changes
	 * which editor and conversion each type gets.
	 */
	private static final String[] typeNames = {
    	"choice", 
    	"choiceIndex", 
    	"boolean",
    	"color", 
    	"readonly", 
    	"commandParameters", 
    	"integer", 
    	"file", 
    	"text", 
    	"directory", 
    	"decimal", 
    	"capture"}; 
}
