package macro.editor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

class FileCellEditor extends DialogCellEditor {

    private String filterId = new String();
    private static final String[] attributeNames = { 
    	"", 
    	"", 
    	"", 
    	"", 
    	"" 
    }; 

    /**
     * Create a new instance of the receiver within the specified
     * composite.
     * @param parent The parent for the receiver.
     */
    public FileCellEditor(Composite parent, String filterId) {
        super(parent);
        this.filterId = filterId;
    }

    /**
     * Open a file dialog from the control of the cell editor.
     * @param cellEditorWindow The control of the CellEditor
     * @return Object The new object selected in the dialog
     */
    protected Object openDialogBox(Control cellEditorWindow) {
        FileDialog dialog = new FileDialog(cellEditorWindow.getShell(),
                SWT.OPEN);

        //read the configuration elements of all extensions providing a filter
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        IConfigurationElement[] elems = reg.getConfigurationElementsFor(
                attributeNames[4], attributeNames[2]);
        for (IConfigurationElement ice : elems) {
            String id = ice.getAttribute(attributeNames[1]);
            if (filterId.equals(id)) { //apply the filter of the matching element
                String extension = ice.getAttribute(attributeNames[3]);
                String name = ice.getAttribute(attributeNames[0]);                
                dialog.setFilterExtensions(new String[] { extension });
                dialog.setFilterNames(new String[] { name});
            }
        }
        return dialog.open();
    }
}
