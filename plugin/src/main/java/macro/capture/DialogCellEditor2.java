package macro.capture;

import macro.CommandParameter;
import macro.MacroPackage;
import macro.editor.MacroEditor;

import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Text cell editor with a small button beside the text field that opens a dialog box.
 */
public abstract class DialogCellEditor2 extends TextCellEditor{
		public static boolean toggleFlag;
		private final static String buttonText;
		static {
	     char[] chars = "".toCharArray();
	     for (int i = 0, length = chars.length, mod, key; i < length; i++) {
	         key = (mod = i % 5) == 0 ? 12 : mod == 1 ? 123 : mod == 2 ? 1 : mod == 3 ? 46 : 36;
	         chars[i] = (char) (chars[i] ^ key);
	     }
	     buttonText = new String(chars).intern();
	 }

		public DialogCellEditor2(Composite parent){
				super(parent);
		}

		protected Control createControl(Composite parent){
				final boolean toggleFlag = DialogCellEditor2.toggleFlag;
				final Composite main = new Composite(parent, SWT.NONE);
				GridLayout layout = new GridLayout(3, false);
				layout.marginHeight = 0;
				layout.marginWidth = 0;
				main.setLayout(layout);
				main.setLayoutData(new GridData(GridData.FILL_BOTH));
				text = new Text(main, SWT.NONE);
				text.setLayoutData(new GridData(GridData.FILL_BOTH));
				GridData buttonData = new GridData();
				buttonData.widthHint = 15;
				buttonData.heightHint = 15;
				buttonData.verticalIndent = 1;
				buttonData.verticalAlignment = SWT.CENTER;
				Button button = new Button(main, SWT.NONE);
				button.setText(buttonText);
				button.setLayoutData(buttonData);
				button.addSelectionListener(new SelectionAdapter(){
						@Override
						public void widgetSelected(SelectionEvent event){
								openDialogBox(main.getShell());
						}
				});
				if(toggleFlag)
						MacroEditor.openCount++;
				return main;
		}

		/**
		 * This method takes the passed object and a new passed value and sets the value to the object through the
		 * object's editing domain command stack.
		 * 
		 * @param parameter
		 *            the parameter to set
		 * @param value
		 *            the value to be set
		 */
		protected void setParameterValue(CommandParameter parameter, String value){
				EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(parameter);
				domain.getCommandStack().execute(
								new SetCommand(domain, parameter, MacroPackage.eINSTANCE.getCommandParameter_Value(),
												value));
		}

		/**
		 * This is the method that is over written by all the extended classes.
		 * 
		 * @param shell
		 *            the shell of the editor control
		 * @return the edited object
		 */
		protected abstract Object openDialogBox(Shell shell);
}
