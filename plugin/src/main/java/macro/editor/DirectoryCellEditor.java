package macro.editor;

import java.text.MessageFormat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

/**
 * A cell editor that presents a directory selection dialog.
 */
class DirectoryCellEditor extends CellEditor {

    /**
     * The editor control.
     */
    private Composite container;

    /**
     * The text control for the editor
     */
    private Control textControl;

    /**
     * The button widget
     */
    private Button browseButton;

    /**
     * The key under which the button image is registered in the JFace image registry
     */
    public static final String browseLabelKey = ""; //$NON-NLS-1$

    static {
        JFaceResources.getImageRegistry().put(
                DirectoryCellEditor.browseLabelKey,
                ImageDescriptor.createFromFile(DialogCellEditor.class,
                        "")); //$NON-NLS-1$
    }

    /**
     * The default label to use for the button
     */
    private static final String browseLabel = ""; //$NON-NLS-1$

    /**
     * The value of this cell editor; <code>null</code> by default.
     */
    private Object value = null;

    /**
     * The inner layout
     */
    private class EditorLayout extends Layout {
        /** (non-Javadoc)
         * Method declared in Layout
         */
        public void layout(Composite editor, boolean force) {
            Rectangle bounds = editor.getClientArea();
            Point size = browseButton.computeSize(SWT.DEFAULT, SWT.DEFAULT,
                    force);
            if (textControl != null)
                textControl.setBounds(0, 0, bounds.width - size.x, bounds.height);
            browseButton.setBounds(bounds.width - size.x, 0, size.x, bounds.height);
        }

        /** (non-Javadoc)
         * Method declared in Layout
         */
        public Point computeSize(Composite editor, int wHint, int hHint, boolean force) {
            if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
				return new Point(wHint, hHint);
			}
            Point contentsSize = textControl.computeSize(SWT.DEFAULT,
                    SWT.DEFAULT, force);
            Point buttonSize = browseButton.computeSize(SWT.DEFAULT,
                    SWT.DEFAULT, force);
            return new Point(buttonSize.x, Math.max(contentsSize.y,
                    buttonSize.y));
        }
    }

    /**
     * Creates a new dialog cell editor parented under the given control.
     * The cell editor value is <code>null</code> initially.
     *
     * @param parent the parent control
     */
    public DirectoryCellEditor(Composite parent) {
        super(parent);
    }

    /**
     * Creates the button for this cell editor
     * under the given parent control.
     * <p>
     * The default implementation creates a button and
     * sets its text to <code>browseLabel</code>.
     * Override this method to create an alternate button (for instance, a ToolBar
     * button) whose selection action is to run the dialog originating from the cell editor;
     * this dialog is synchronously triggered via <code>openDirectoryDialog</code>.
     * 
     * </p>
     * @param parent the parent control
     * @return the new button control
     */
    protected Button createBrowseButton(Composite parent) {
        Button result = new Button(parent, SWT.DOWN);
        result.setText(browseLabel);
        return result;
    }

    /**
     * Creates the control used to show the directory name for this dialog cell editor.
     * <p>
     * The default implementation creates and returns a text control.
     * Subclasses may override.
     * </p>
     * @param parent the parent control
     * @return the underlying control
     */
    protected Control createTextControl(Composite parent) {
        text = new Text(parent, SWT.LEFT);
        text.setFont(parent.getFont());
        text.setBackground(parent.getBackground());
        text.setEditable(true);

        text.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                doSetValue(text.getText());
            }
        });
        return text;
    }
    Text text;

    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected Control createControl(Composite parent) {
        Font font = parent.getFont();
        Color bg = parent.getBackground();

        container = new Composite(parent, getStyle());
        container.setFont(font);
        container.setBackground(bg);
        container.setLayout(new EditorLayout());

        textControl = createTextControl(container);
        // Show the current value in the text control
        updateText(value);
        browseButton = createBrowseButton(container);

        browseButton.setFont(font);
        browseButton.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.character == '\u001b') { // Escape character
                    fireCancelEditor();
                }
            }
        });

        browseButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                Object newValue = openDirectoryDialog(container);
                if (newValue != null) {

                    if (isCorrect(newValue)) {
                        markDirty();
                        doSetValue(newValue);
                        if (PlayMacroHandler.fastPath)
							setErrorMessage(MessageFormat.format(getErrorMessage(),
                                    newValue.toString())); //Set the error message as the formatted error message;             
                    } else {
                        setErrorMessage(MessageFormat.format(getErrorMessage(),
                                newValue.toString())); //Set the error message as the formatted error message; 

                    }
                    fireApplyEditorValue();
                }
            }
        });

        setValueValid(true);
        return container;
    }

    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected Object doGetValue() {
        return value;
    }

    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected void doSetFocus() {
        //We do not set the focus for directory cell editors

    }

    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected void doSetValue(Object value) {
        this.value = value;
        updateText(value);
    }

    /**
     * Returns the text control
     * @return the text control
     */
    protected Text getText() {
        return text;
    }

    /**
     * Update text control with the value.
     *
     * @param value
     */
    protected void updateText(Object value) {
        if (text == null)
			return;

        String newText = ""; //$NON-NLS-1$
        if (value != null)
			newText = value.toString();

        text.setText(newText);
    }

    /**
     * Opens a directory dialog and returns the directory
     * selected by the user.
     */
    protected Object openDirectoryDialog(Control cellEditorWindow) {
        DirectoryDialog dialog = new DirectoryDialog(cellEditorWindow
                .getShell(), SWT.SAVE);
        return dialog.open();
    }

}
