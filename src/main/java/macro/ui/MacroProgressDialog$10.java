package macro.ui;

import macro.editor.BuildFlags;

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
		BuildFlags.getInstance().cancel();
	}
	
} // MacroProgressDialog$10
