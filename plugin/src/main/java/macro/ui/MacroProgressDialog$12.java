package macro.ui;

import java.util.TimerTask;

class MacroProgressDialog$12 extends TimerTask {
	
	final MacroProgressDialog progressDialog;

	/**
	 * Associate progress dialog to the progressDialog field.
	 * @param dialog to associate with the progressDialog field
	 */
	MacroProgressDialog$12(MacroProgressDialog dialog) {
		this.progressDialog = dialog;
	} // constructor
	
	public void run() {
		if (progressDialog.finished) {
			return;
		}
		progressDialog.display.syncExec(new MacroProgressDialog$12$0(this));
	} // run
	
} // MacroProgressDialog$12
