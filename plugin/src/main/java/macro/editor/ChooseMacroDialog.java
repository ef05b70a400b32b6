package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectMacroFileNameFilter;

import java.io.File;

import macro.external.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ChooseMacroDialog extends Dialog {
	private Combo macroCombo = null;
	private String macroDirectory = new String();
	private String selectedMacroPath = new String();
	private String dialogTitle;
	private String dialogMessage;
	
	private static final String macroDirPrefKey;
	
	/**
	 * Constructor this is called to construct the dialog
	 * @param shell
	 * @param title   The title for the dialog
	 * @param message The message for the dialog
	 */
	public ChooseMacroDialog(Shell shell,String title,String message) {
		super(shell);
		
		dialogTitle = title;
		dialogMessage = message;
		
		macroDirectory = PlatformUI.getPreferenceStore().getString(macroDirPrefKey);
	}
	
	/**
	 * Create buttons on the button bar.
	 * Adds a Delete button in addition to the normal OK/Cancel buttons.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// call the super method to create the standard buttons
		super.createButtonsForButtonBar(parent);
		
		//increase the number of columns by one so as to add delete button
		((GridLayout) parent.getLayout()).numColumns += 1;
		
		// now create the extra delete button
		Button deleteButton = new Button(parent,SWT.NONE);
		deleteButton.setText(Messages.ChooseMacroDialog_DeleteButton);
		deleteButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) { widgetDefaultSelected(e); }
			
			public void widgetDefaultSelected(SelectionEvent e) {
				selectedMacroPath = macroDirectory + File.separator + macroCombo.getItem(macroCombo.getSelectionIndex());
				// and now the file represented by the macro path 
				File selectedMacroForDelete = new File(selectedMacroPath);
				// if the selected file/directory actually exists...
				if (selectedMacroForDelete.exists()) {
					// check if we have write permission for selectedMacroForDelete
					if (!selectedMacroForDelete.canWrite()) {
						MessageDialog.openError(getShell(), Messages.ChooseMacroDialog_NoRightsDialogTitle, 
						Messages.ChooseMacroDialog_NoRightsDialogText);
					} 
					else {
						// if yes, then check if user pressed OK/Cancel
						String message = NLS.bind(Messages.ChooseMacroDialog_1, macroCombo.getItem(macroCombo.getSelectionIndex()));
						if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ChooseMacroDialog_0, message)) {
							// if user pressed OK, then delete the selected macro
							if (!selectedMacroForDelete.delete()) {
								MessageDialog.openError(getShell(), Messages.ChooseMacroDialog_NoRightsDialogTitle, 
								Messages.ChooseMacroDialog_NoRightsDialogText);
							}
						}
					}
					refreshMacroList(); // refresh the list with existing macros
				}
			}
		}
		);
		deleteButton.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	/**
	 * Creates the screen controls
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// set the dialog's title
		getShell().setText(dialogTitle);
		
		// create and configure the label displaying the message
		Label labelMessage = new Label(parent,SWT.HORIZONTAL);
		labelMessage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		labelMessage.setText(dialogMessage);
		
		// create and configure the combo box listing the existing macros
		macroCombo = new Combo(parent,SWT.READ_ONLY|SWT.BORDER);
		refreshMacroList();		
		
		return super.createDialogArea(parent);
	}

	/**
	 * This method will refresh the macros available
	 * on the list. It populates the combo box using the
	 * content of the project's macro directory, if that
	 * directory exists. If the combo then has no items,
	 * it is populated with a 'no macro' item.
	 */
	private void refreshMacroList() {
		if (macroDirectory != null) {
			File macroDirFile = new File(macroDirectory);
			if (macroDirFile.exists() && macroDirFile.isDirectory()) {
				// read and set combo items
				macroCombo.setItems(macroDirFile.list(new LIProjectMacroFileNameFilter(null)));
 			}
		}
		String noMacroItemName = Messages.ChooseMacroDialog_NoMacroItemText;
		if (macroCombo.getItemCount() <=0) {
			macroCombo.setItems(new String[] {noMacroItemName});
		}
		// set combo selection
		macroCombo.select(0);
	}
	
	/**
	 * This method will return the path to the selected macro.
	 * 
	 * @return System dependent string of the selected macro's path
	 */
	public String getSelectedMacro() {
		return selectedMacroPath;
	}
	
	/**
	 * Overriden in order to get the selected macro's path
	 */
	@Override
	public boolean close() {
		selectedMacroPath = macroDirectory + File.separator + macroCombo.getItem(macroCombo.getSelectionIndex());
		return super.close();
	}

    // decodes the preference key of the macro directory
    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        
        int index = 0;
        boolean decoding = length > 0;
		
		while(decoding)
        {
             
			final char current = chars[index];
          
             switch(index % 5)
             {
                case 0:
						chars[index] = (char) (current ^ 's');
						break;
					case 1:
						chars[index] = (char) (current ^ 3);
						break;
					case 2:
						chars[index] = (char) (current ^ 'Y');
						break;
					case 3:
						chars[index] = (char) (current ^ 'u');
						break;
					default:
						chars[index] = (char) (current ^ '?');
						break;
             }
		
			index = index + 1;
			
                         decoding = (index < length);
		}macroDirPrefKey = new String(chars).intern();
     }
}
