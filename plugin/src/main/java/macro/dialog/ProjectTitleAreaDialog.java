package macro.dialog;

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

public abstract class ProjectTitleAreaDialog extends TitleAreaDialog {
	
	private static final String iconPath = decode("");

	private Image titleImage;
	private String title;
	private String message;	
	protected Button defaultButton;	
	protected GridLayout layout;
	protected GridData layoutData;
	
	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Creates a new Project-specific TitleAreaDialog to display the type of Project in Title and Message.
	 * Will automatically initialize a GridLayout and GridData for graphical components.
	 * @param shell - Handling shell.
	 * @param projectType - Project Type to display the name of.
	 * @param titleStringPattern - Pattern for the title. {0} will be replaced with the Project Type name.
	 * @param messageStringPattern - Pattern for the message. {0} will be replaced with the Project Type name.
	 */
	public ProjectTitleAreaDialog(Shell shell, LIProjectType projectType, String titleStringPattern, String messageStringPattern) {
		super(shell);
		this.titleImage = new Image(Display.getCurrent(), projectType.getAppIcon(iconPath).getImageData());
		this.title = NLS.bind(titleStringPattern, projectType.getProjectString());
		this.message = NLS.bind(messageStringPattern, projectType.getProjectString());
		
		// Initialize Layout
		this.initLayout();
	}
	
	/**
	 * Initializes a GridLayout and GridData.
	 */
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

	/** (non-Javadoc)
	 * Initializes this Dialog with the graphical components.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);
		this.setTitle(this.title);
		this.setMessage(this.message);
		
		if (this.titleImage != null) {
			this.setTitleImage(titleImage);
		}
		this.defaultButton = this.getButton(IDialogConstants.OK_ID);
		return c;
	}
	
	/**
	 * Cleans all images when closing this Dialog.
	 */
	@Override
	public boolean close() {
		if (this.titleImage != null) {
			this.titleImage.dispose();
		}
		
		return super.close();
	}

}
