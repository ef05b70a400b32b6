package macro.ui;

import macro.editor.PlayMacroHandler;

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
		PlayMacroHandler.setIdle(true);
	} // run
	
} // MacroProgressDialog$15
