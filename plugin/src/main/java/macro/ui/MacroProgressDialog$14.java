package macro.ui;

import macro.editor.PlayMacroHandler;

class MacroProgressDialog$14 implements Runnable {
	
	final MacroProgressDialog dialog;
	
	/**
	 * Associate dialog to the dialog field.
	 * @param dialog to associate with the dialog field.
	 */
	MacroProgressDialog$14(MacroProgressDialog dialog) {
		this.dialog = dialog;
	} // constructor
	
	public void run() {
		dialog.getShell().setVisible(true);	
		PlayMacroHandler.setIdle(false);
	} // run
	
} // MacroProgressDialog$14
