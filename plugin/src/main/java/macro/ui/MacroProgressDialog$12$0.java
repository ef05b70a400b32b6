package macro.ui;

import java.util.concurrent.TimeUnit;

class MacroProgressDialog$12$0 implements Runnable {
	
	final MacroProgressDialog$12 timerTask;
	
	private static final String timeFormat;

	/**
	 * Associate a timer task to the timerTask field.
	 * @param timerTask to associate with the timerTask field
	 */
	MacroProgressDialog$12$0(MacroProgressDialog$12 timerTask) {
		this.timerTask = timerTask;
	} // constructor
	
	public void run() {
		long time = System.currentTimeMillis() - timerTask.progressDialog.startTime;
		String timeText = String.format(timeFormat,
				TimeUnit.MILLISECONDS.toHours(time),
				TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1),
				TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1));
		timerTask.progressDialog.timeLabel.setText(timeText);
	}

static
{
// XOR-decodes the stored time format
char[] k = "".toCharArray();
for (int i = 0; i < k.length; i++) k[i] ^= ((i % 5 == 0) ? 's' : (i % 5 == 1) ? 'A' : (i % 5 == 2) ? '}' : (i % 5 == 3) ? '\u0003' : '3');
timeFormat = new String(k).intern();
}

} // MacroProgressDialog$12$0
