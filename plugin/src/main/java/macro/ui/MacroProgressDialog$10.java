package macro.ui;

import macro.editor.PlayMacroHandler;

class MacroProgressDialog$10 implements Runnable {
	
	final MacroProgressDialog dialog;
	
	/**
	 * Associate dialog to dialog field.
	 * @param dialog to associate with dialog
	 */
	MacroProgressDialog$10(MacroProgressDialog dialog) {
		this.dialog = dialog;
	} // constructor
	
	@Override
	public void run() {
		PlayMacroHandler.getInstance().scheduleCommands();
	}
	
} // MacroProgressDialog$10
