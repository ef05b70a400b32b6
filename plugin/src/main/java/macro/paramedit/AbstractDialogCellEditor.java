/*
 * Provides a text cell editor whose control puts a text field beside a small button, and the
 * button calls the subclass's openDialogBox with the editor's shell. Subclasses write results back
 * to the model through setParameterValue, which sends each change through the EMF editing domain's
 * command stack. createControl and subclasses read the static warningsEnabled flag.
 */
package macro.paramedit;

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

public abstract class AbstractDialogCellEditor extends TextCellEditor{
	/**
	 * Any nonzero value counts as set, both here and in subclasses.
	 */
	public static int warningsEnabled;
	private static final String buttonLabel = decode("");

	public AbstractDialogCellEditor(Composite parent) {
		super(parent);
	}

	/**
	 * Decodes an obfuscated string literal with a cycling five-value XOR key.
	 */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with the index, so index 7 uses 7 % 5 = 2 and key 8. XOR with the
			// same key gives back the input, and intern returns the pooled copy.
			switch (index % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 106;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected Control createControl(final Composite parent) {
		// The flag is copied before the widgets are built. A nonzero value makes this method raise
		// MacroEditor.openCount by one for each control it creates.
		int skipWidget = warningsEnabled;
		final Composite main = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout(3, false);

		// Zero margins keep the text field and button flush with the edges of the table cell.
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;

		main.setLayout(gridLayout);
		main.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Assigning the inherited text field makes TextCellEditor's value get and set methods work
		// on this widget.
		text = new Text(main, SWT.NONE);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData layoutData = new GridData();
		layoutData.widthHint = 15;
		layoutData.heightHint = 15;
		layoutData.verticalIndent = 1;
		layoutData.verticalAlignment = SWT.CENTER;

		Button button = new Button(main, SWT.NONE);
		button.setText(buttonLabel);
		button.setLayoutData(layoutData);

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// The dialog's return value is ignored here, so subclasses must apply any result
				// themselves.
				openDialogBox(main.getShell());
			}
		});
		if(skipWidget!=0)
		MacroEditor.openCount++;
		return main;
	}

	protected void setParameterValue(final CommandParameter parameter, final String value) {
		// The value goes through a SetCommand on the domain's command stack rather than a direct
		// set, so each change can be undone on its own.
		final EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(parameter);
		editingDomain.getCommandStack().execute(new SetCommand(editingDomain, parameter,
				MacroPackage.eINSTANCE.getCommandParameter_Value(), value));
	}

	protected abstract Object openDialogBox(final Shell shell);
}
