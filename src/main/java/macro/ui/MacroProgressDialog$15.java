package macro.ui;

import macro.editor.MacroState;

class MacroProgressDialog$15 implements Runnable {
	
	final MacroProgressDialog dialog;

	/**
	 * Associate dialog to the dialog field.
	 * @param dialog to associate with the dialog field.
	 */
	MacroProgressDialog$15(MacroProgressDialog dialog) {
		this.dialog = dialog;
	} // constructor
	
	public void run() {
		dialog.getShell().setVisible(false);	
		MacroState.getInstance().setDialogHidden(true);
	} // run
	
} // MacroProgressDialog$15
