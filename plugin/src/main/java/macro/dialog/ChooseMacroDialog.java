/*
 * Lets the user pick a stored macro file for one project type from a read-only drop-down, and
 * delete one after confirmation. The constructor reads the macro directory from the workbench
 * preference store. createDialogArea builds the label, combo and delete button and fills the combo
 * through refreshItems, which lists that directory through a project-type file filter. The chosen
 * file's full path is composed from the directory and the selected item when the dialog closes,
 * and is read back with getSelectedPath.
 */
package macro.dialog;

import macro.ui.MacroProgressDialog;
import com.kapelan.labimage.core.diagram.external.core.LIProjectMacroFileNameFilter;
import com.kapelan.labimage.core.diagram.external.core.LIProjectType;

import java.io.File;

import macro.editor.MacroEditor;
import macro.external.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ChooseMacroDialog extends ProjectTitleAreaDialog {
	
	private Combo macroCombo = null;
	private static final int buttonWidth = 90;
	private static final int indent = 15;
	private String label;
	private String macroDir = new String();
	private LIProjectType projectType;
	private String selectedPath = new String();
	/**
	 * Preference key under which the macro directory is stored, resolved once at class
	 * initialisation through decode.
	 */
	private static final String macroDirKey = decode("");
	
	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key repeats every five characters: index 6 gives 6 % 5 = 1, so key 5.
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor.
	 * @param parentShell Shell in which this Dialog is located.
	 * @param projectType Type of Project the Macros are listed for.
	 * @param titlePattern Pattern of the title of this Dialog depending on the Project.
	 * @param messagePattern Pattern of the message of this Dialog depending on the Project.
	 * @param label Sets the Label of the Macro-selection dropdown menu.
	 */
	public ChooseMacroDialog(Shell parentShell, LIProjectType projectType, String titlePattern, String messagePattern, String label) {
		super(parentShell, projectType, titlePattern, messagePattern);
		// macroDir is whatever the preference store holds for that key; refreshItems treats a path
		// that is not an existing directory as holding no macros.
		this.macroDir = PlatformUI.getPreferenceStore().getString(macroDirKey);
		this.label = label;
		this.projectType = projectType;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		boolean toggled = MacroProgressDialog.flag;
		Composite container = new Composite(parent, SWT.NONE);
	    container.setLayout(layout);
	    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    final Label labelWidget = new Label(container, SWT.NONE);
	    labelWidget.setLayoutData(layoutData);
	    labelWidget.setText(label);
	    // Read-only, so no text can be typed and the selection index always points into the item
	    // list, which the delete handler and close rely on.
	    macroCombo = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
	    macroCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	    refreshItems();
	    GridData deleteButtonData = new GridData();
	    deleteButtonData.horizontalAlignment = SWT.END;
	    deleteButtonData.widthHint = buttonWidth;
	    deleteButtonData.horizontalIndent = indent;
	    Button deleteButton = new Button(container, SWT.NONE);
	    deleteButton.setText(Messages.ChooseMacroDialog_DeleteButton);
	    deleteButton.addSelectionListener(new SelectionAdapter() {
	    	@Override
	    	public void widgetSelected(SelectionEvent e) {
	    		// The path is rebuilt from the current selection on every click and kept in
	    		// selectedPath, so getSelectedPath names the deleted file until close recomputes
	    		// it.
	    		selectedPath = macroDir + File.separator + macroCombo.getItem(macroCombo.getSelectionIndex());
	    		File selectedFile = new File(selectedPath);
	    		// A file that is absent is ignored without any message, and the list is not
	    		// refreshed.
	    		if (selectedFile.exists() == true) {
	    			// Without write permission the error is shown instead of the confirmation; a
	    			// delete that fails after confirming shows the same error.
	    			if (selectedFile.canWrite()) {
	    				if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
		    					Messages.ChooseMacroDialog_0,
		    					NLS.bind(Messages.ChooseMacroDialog_1, macroCombo.getItem(macroCombo.getSelectionIndex())))) {
		    				if (!selectedFile.delete()) {
		    					MessageDialog.openError(getShell(), Messages.ChooseMacroDialog_NoRightsDialogTitle, Messages.ChooseMacroDialog_NoRightsDialogText);
		    				}
		    			}
	    			}
	    			else {
	    				MessageDialog.openError(getShell(), Messages.ChooseMacroDialog_NoRightsDialogTitle, Messages.ChooseMacroDialog_NoRightsDialogText);
	    			}
	    			// Refreshing after each attempt keeps the combo in step with the directory,
	    			// including the no-macro item once the last file is gone.
	    			refreshItems();
	    		}
	    	}
	    });
	    deleteButton.setLayoutData(deleteButtonData);
	    if (MacroEditor.openCount != 0) {
	    	MacroProgressDialog.flag = !toggled;
	    }
	    return parent;
	}
	
	/**
	 * Refreshes the dropdown menu with the user-defined Macros.
	 */
	private void refreshItems() {
		// If the directory is missing, the combo keeps its previous items, so after a refresh they
		// may name files that no longer exist.
		if (macroDir != null) {
	    	File mDir = new File(macroDir);
	    	if (mDir.exists() && mDir.isDirectory()) {
	    		macroCombo.setItems(mDir.list(new LIProjectMacroFileNameFilter(projectType)));
	    	}	    	
	    }
	    String noMacro = Messages.ChooseMacroDialog_NoMacroItemText;
//	    TODO: Disable OK-Button when no Macro is available.
	    if (macroCombo.getItemCount() <= 0) {
	    	macroCombo.setItems(new String [] {noMacro});
	    }
	    macroCombo.select(0);
	}
	
	/**
	 * Returns the selected Path of the Macro.	 
	 * @return String of the selected Path of the Macro.
	 */
	public String getSelectedPath() {
		return selectedPath;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close() {
		// Runs before super.close because the combo is disposed afterwards. The path is set
		// whenever close runs, whichever button caused it, so callers should check the dialog's
		// return code before using getSelectedPath.
		this.selectedPath = macroDir + File.separator + macroCombo.getItem(macroCombo.getSelectionIndex());
		return super.close();
	}
}
