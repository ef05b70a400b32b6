package macro.ui;

import com.kapelan.labimage.core.diagram.external.core.LIProjectType;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base dialog for the macro dialogs
 * 
 */
public abstract class MacroBaseDialog extends TitleAreaDialog {
	
	private Image icon;
	private String titleText;
	private String messageText;
	protected Button okButton;
	protected GridLayout layout;
	protected GridData layoutData;
	
	private static final String iconKey;
	
	/**
	 * Create a base dialog for a macro dialog
	 * 
	 * @param shell Parent shell
	 * @param projectType Project type supplying the icon and the project string
	 * @param titleString Title; the project string is bound into it
	 * @param messageString Message; the project string is bound into it
	 */
    public MacroBaseDialog(Shell shell, LIProjectType projectType, String titleString, String messageString) {
        super(shell);
        icon = new Image(Display.getCurrent(),
        		projectType.getAppIcon(iconKey).getImageData());
        titleText = NLS.bind(titleString, projectType.getProjectString());
        messageText = NLS.bind(messageString, projectType.getProjectString());
        initLayout();
    }
    
    private void initLayout() {
		layout = new GridLayout(2, false);
		layout.marginLeft = 15;
		layout.marginHeight = 15;
		layout.marginRight = 7;
		layout.verticalSpacing = 10;
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		layoutData.verticalIndent = 10;
		layoutData.horizontalSpan = 2;
    }
    
    @Override
    protected Control createContents(Composite parent) {
    	Control control = super.createContents(parent);
    	setTitle(titleText);
    	setMessage(messageText);
    	if (icon != null) {
    		setTitleImage(icon);
    	}
    	okButton = this.getButton(IDialogConstants.OK_ID);
    	return control;
    }

	@Override
	public boolean close() {
		if (icon != null) {
    		icon.dispose();
    	}
		return super.close();
	}

	static
	{
	// XOR-decodes the stored icon key
	char[] k = "".toCharArray();
	for (int i = 0; i < k.length; k[i] ^= ((i % 5 == 0) ? '\u0006' : (i % 5 == 1) ? 'F' : (i % 5 == 2) ? 'B' : (i % 5 == 3) ? '3' : '\u0005'), ++i);
	iconKey = new String(k).intern();
	}

}
