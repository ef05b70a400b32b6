/*
 * Connects each command parameter row in a macro table to an editor chosen by the parameter's type
 * string, comparing that type against the decoded `keys` table. The viewer calls `canEdit`, then
 * `getCellEditor` and `getValue` to start an edit, and `setValue` to commit it. Choice parameters
 * read their options from the `MacroEditor`'s parameter defaults, looked up by parameter id.
 * `getValue` and `setValue` split those options the same way, so combo indices map back to the
 * same strings.
 */
package macro.editor;

import macro.CommandParameter;
import macro.capture.CaptureCellEditor;
import macro.capture.CommandParameterDialogCellEditor;
import macro.paramedit.ColorCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

class CommandParameterEditingSupport extends EditingSupport {

	/**
	 * Supplies the parameter defaults for choice lists and receives committed edits through
	 * `editParameter`.
	 */
	private MacroEditor editor;
	
	/**
	 * Type names, decoded once when the class loads; each branch below matches a parameter's type
	 * against one entry by index.
	 */
	private static final String[] keys = new String[] {
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars(""),
			fromXorChars("") };
	
	public CommandParameterEditingSupport(ColumnViewer viewer, MacroEditor editor) {
		super(viewer);
		this.editor = editor;
	}

	/**
	 * Any parameter is editable unless its type equals `keys[4]`; a parameter with a null type
	 * also passes, and elements that are not parameters are refused.
	 */
	protected boolean canEdit(Object element) {
		if (element instanceof CommandParameter) {
			return ((CommandParameter)element).getType() == null
				|| !((CommandParameter)element).getType().equals(keys[4]);
		}
		return false;
	}

	protected CellEditor getCellEditor(Object element) {
		// A null or unmatched type falls through to return null, so no cell editor is produced for
		// it.
		if (element instanceof CommandParameter && ((CommandParameter)element).getType() != null) {
			String type = ((CommandParameter) element).getType();
			if (type.equals(keys[1])) {
				return new CheckboxCellEditor(((TableViewer)getViewer()).getTable());
				
			} else if (type.equals(keys[7])) {
				return new DecimalCellEditor(((TableViewer)getViewer()).getTable());

			} else if (type.equals(keys[5])) {
				return new IntegerCellEditor(((TableViewer)getViewer()).getTable());
			
			} else if (type.equals(keys[10])) {
				return new TextCellEditor(((TableViewer)getViewer()).getTable());
				
			} else if (type.equals(keys[0]) || type.equals(keys[2])) {
				// The option list is the parameter's default string from the editor, looked up by
				// the parameter's id.
				String[] values = this.editor.getParameterDefaults().get(((CommandParameter)element).getId()).split(""); //$NON-NLS-1$
				ComboBoxCellEditor comboCellEditor = new ComboBoxCellEditor();
				comboCellEditor.create(((TableViewer)getViewer()).getTable());
				comboCellEditor.setItems(values);
				return comboCellEditor;
				
			} else if (type.startsWith(keys[6])) {
				if(type.split("").length > 1) { //$NON-NLS-1$
					return new FileCellEditor(((TableViewer)getViewer()).getTable(), ((type.split(""))[1])); //$NON-NLS-1$
				} else {
					return new FileCellEditor(((TableViewer)getViewer()).getTable(), ""); //$NON-NLS-1$
				}
				
			} else if (type.equals(keys[8])) {
				return new DirectoryCellEditor(((TableViewer)getViewer()).getTable());
								
			} else if (type.equals(keys[9])) {
			   // Receives the parameter's containing object, the viewer and the macro editor, not
			   // the parameter itself.
			   return new CommandParameterDialogCellEditor(((TableViewer)getViewer()).getTable(), ((CommandParameter) element).eContainer(), (TableViewer)getViewer(), this.editor);
			   
			} else if (type.equals(keys[11])) {
			   return new CaptureCellEditor(((TableViewer)getViewer()).getTable(), ((CommandParameter) element).eContainer(), (TableViewer)getViewer());

			} else if (type.equals(keys[3])) {
				return new ColorCellEditor(((TableViewer)getViewer()).getTable(), ((CommandParameter)element), (TableViewer)getViewer());
			}
		}
		return null;
	}


	protected Object getValue(Object element) {
		boolean verbose = Preferences.verbose;
		if(element instanceof CommandParameter && ((CommandParameter)element).getType() != null) {

        	// Each branch returns the value type its cell editor expects: a Boolean for the
        	// checkbox, an Integer index for the combo list, or the raw string.
        	if(((CommandParameter)element).getType().equals(keys[1])){
        		return Boolean.parseBoolean(((CommandParameter)element).getValue());
        	} else if(((CommandParameter)element).getType().equals(keys[0])){
        		return Integer.parseInt(((CommandParameter)element).getValue());
        	} else if(((CommandParameter)element).getType().equals(keys[3])) {
        		return new String(); /*don't display the contents, just allow modification*/
			} else if (((CommandParameter) element).getType().equals(keys[2])) {
        		String[] values = this.editor.getParameterDefaults().get(((CommandParameter)element).getId()).split(""); //$NON-NLS-1$
        		// Searches the options for the stored value; for example, stored value "b" among
        		// options a, b, c returns index 1.
        		for(int i = 0; i < values.length || (verbose && i == 0); i++){
        			if(values[i].equals(((CommandParameter)element).getValue()))
        				return i; //index of the current value among the options
        		}
        		return -1;
        	} else {
        		return ((CommandParameter)element).getValue();
        	}
        	
		} 
		return null;
	}

	protected void setValue(Object element, Object value) {

			
		// The combo editor commits an index, so a valid index is swapped for the option text at
		// that position before comparing.
		if (((CommandParameter) element).getType().equals(keys[2])) {
			String[] values = this.editor.getParameterDefaults().get(((CommandParameter) element).getId()).split("");  //$NON-NLS-1$
			Integer index = (Integer)value;
			if (values.length > 0 && index > -1 && index < values.length) {
				value = values[index];
			}
		}
		
		//verify and update the parameter
		if (this.editor!= null && element instanceof CommandParameter 
				&& value != null && !((CommandParameter)element).getValue().equals(value.toString())) {
			this.editor.editParameter((CommandParameter) element, value.toString(),getViewer());
		} 
		// Refreshes the row even when nothing changed, so the cell redraws from the model.
		getViewer().update(element, null);
	}

	// decodes a string constant by xoring every character with a repeating key
	private static String fromXorChars(String str) {
		char[] chars = str.toCharArray();
		int[] k = new int[]{0x68, 0x6C, 0x24, 0x54, 0x10};
		// `j` advances with `i` and wraps via modulo, so the five key values repeat across strings
		// of any length.
		for (int j = 0, i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char)(chars[i] ^ k[j++%k.length]);
		}
		return new String(chars).intern();
	}
}
