package macro.ui;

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

public class ChooseMacroDialog extends MacroBaseDialog {
	private static final int buttonWidth = 90;

	private static final int buttonIndent = 15;
	private Combo macroCombo = null;
	private String macroDirectory = new String();
	private String selectedPath = new String (); 
	private String promptText;
	private LIProjectType projectType;

	private static final String preferenceKey;

	/**
	 * 
	 * @param shell Parent shell
	 * @param projectType Project type whose macros are listed
	 * @param titleString Title; the project string is bound into it
	 * @param labelString Message; the project string is bound into it
	 * @param promptString Prompt to show above the combo
	 */
	public ChooseMacroDialog(Shell shell, LIProjectType projectType,
			String titleString, String labelString, String promptString) {
		super(shell, projectType, titleString, labelString);
		this.macroDirectory = PlatformUI.getPreferenceStore().getString(preferenceKey);		
		this.promptText = promptString;
		this.projectType = projectType;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
	    boolean savedFlag = MacroProgressDialog.flag;
		
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(layout);
		GridData containerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(containerLayoutData);
		Label promptLabel = new Label(container, SWT.NONE);
		promptLabel.setLayoutData(layoutData);
		promptLabel.setText(promptText);
		
		macroCombo = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
		macroCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		refreshItems();
		
		GridData buttonLayoutData = new GridData();
		buttonLayoutData.horizontalAlignment = SWT.END;
		buttonLayoutData.widthHint = buttonWidth;
		buttonLayoutData.horizontalIndent = buttonIndent;
		
		final Button deleteButton = new Button(container, SWT.NONE);
		deleteButton.setText(Messages.ChooseMacroDialog_DeleteButton);
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {		
				selectedPath = macroDirectory + File.separator + macroCombo.getItem(macroCombo.getSelectionIndex());
			
				File macro = new File (selectedPath);
				if (macro.exists()){
					if (macro.canWrite()){
						if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.ChooseMacroDialog_0, NLS.bind(
										Messages.ChooseMacroDialog_1, macroCombo.getItem(macroCombo.getSelectionIndex())))){
							if (!macro.delete()){
								MessageDialog.openError(ChooseMacroDialog.this.getShell(),
										Messages.ChooseMacroDialog_NoRightsDialogTitle,
										Messages.ChooseMacroDialog_NoRightsDialogText);	
							}
						}						
					}
					else{
						MessageDialog.openError(ChooseMacroDialog.this.getShell(),
								Messages.ChooseMacroDialog_NoRightsDialogTitle,
								Messages.ChooseMacroDialog_NoRightsDialogText);						
					}					
					refreshItems();				
				}			
			}			
		});
		deleteButton.setLayoutData(buttonLayoutData);

		if (MacroEditor.openCount != 0){
			MacroProgressDialog.flag = !savedFlag;
		}
		return parent;	
	} // createDialogArea

	private void refreshItems(){
		if (this.macroDirectory != null) {
			File dir = new File(this.macroDirectory);
			if (dir.exists() && dir.isDirectory()) {
				String[] macroNamesList = dir.list(new LIProjectMacroFileNameFilter(projectType));
				macroCombo.setItems(macroNamesList);						
			}
		}
		String noMacroItem = Messages.ChooseMacroDialog_NoMacroItemText;				
		if (macroCombo.getItemCount() <= 0) {
			macroCombo.setItems(new String[] {noMacroItem});		
		}
		macroCombo.select(0);		
	}
			
	public String getSelectedPath(){
		return selectedPath;
	}
	
	@Override
	public boolean close()
	{
		selectedPath = this.macroDirectory + File.separator + macroCombo.getItem(macroCombo.getSelectionIndex());
		return super.close();
	}


	static
	{
	// XOR-decodes the stored preference key
	char[] k = "".toCharArray();
	for (int i = 0; i < k.length; k[i] ^= ((i % 5 == 0) ? '\u0006' : (i % 5 == 1) ? '\u0002' : (i % 5 == 2) ? '\f' : (i % 5 == 3) ? ' ' : 'H'), ++i);
	preferenceKey = new String(k).intern();
	}
	
} // ChooseMacroDialog
