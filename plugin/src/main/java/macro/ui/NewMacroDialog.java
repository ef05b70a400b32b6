/*
 * Asks for a new macro name, prefilled with a default built from the project string, a message
 * text and the current time, and checks each keystroke with MacroNameValidator. The key listener
 * keeps macroName in step with the text field and toggles the OK button that MacroBaseDialog looks
 * up after the dialog area is built; callers read the result through getMacroName.
 */
package macro.ui;

import com.kapelan.labimage.core.diagram.external.core.LIProjectType;

import java.text.SimpleDateFormat;
import java.util.Date;

import macro.editor.MacroNameValidator;
import macro.external.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewMacroDialog extends MacroBaseDialog {
	
	private MacroNameValidator validator = new MacroNameValidator();
	private Label statusLabel;
	private String macroName;
	
	/** Constructor.
	 * 
	 * @param shell Parent shell
	 * @param projectType Project type used for the icon and the default macro name
	 * @param titleString Title; the project string is bound into it
	 * @param labelString Message; the project string is bound into it
	 */
	public NewMacroDialog(Shell shell, LIProjectType projectType,
			String titleString, String labelString) {
		super(shell, projectType, titleString, labelString);
		// The date pattern comes from Messages, so the time format in the default name follows the
		// message bundle.
		macroName = projectType.getProjectString() + "_" + Messages.NewMacroCommandHandler_5
				+ new SimpleDateFormat(Messages.NewMacroCommandHandler_2).format(new Date(System.currentTimeMillis()));
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(layout);
		GridData containerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(containerLayoutData);
		Label promptLabel = new Label(container, SWT.NONE);
		promptLabel.setLayoutData(layoutData);
		promptLabel.setText(Messages.NewMacroCommandHandler_4);
		
		final Text macroNameText = new Text(container, SWT.BORDER);
		macroNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		macroNameText.setText(macroName);
		
		macroNameText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent event) {
				final String errorMessage;
				// isValid returns null for an acceptable name and otherwise an error message,
				// which the lines below show while clearing macroName and disabling OK.
				if ((errorMessage = validator.isValid(macroNameText.getText())) == null) {
					statusLabel.setText("");
					macroName = macroNameText.getText();
					okButton.setEnabled(true);
					if (!MacroProgressDialog.flag) {
						return;
					}
				}
				statusLabel.setText(errorMessage);
				macroName = "";
				okButton.setEnabled(false);
			}
		});
		
		// The label is created after the listener is attached but before any key event can fire,
		// so the listener always finds it set.
		statusLabel = new Label(container, SWT.NONE);
		statusLabel.setLayoutData(layoutData);
		statusLabel.setText("");
		
		return parent;	
	} // createDialogArea
	
	/**
	 * Holds the default name until a key is released, then the last valid text, or an empty string
	 * after invalid input.
	 */
	public String getMacroName() {
		return macroName;
	}
	
} // NewMacroDialog
