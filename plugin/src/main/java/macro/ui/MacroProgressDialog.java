package macro.ui;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import macro.editor.PlayMacroHandler;
import macro.editor.jobs.MacroJob;
import macro.external.Messages;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Modeless dialog that plays a macro: it listens to every job of the run, shows the progress and the elapsed
 * time, and lets the user start or continue, pause, stop, hide and close.
 */
public class MacroProgressDialog extends Dialog implements IJobChangeListener {

	public static boolean flag;

	public Display display;

	public long startTime;

	public Label timeLabel;

	public boolean finished;

	private ArrayList<ExecutionEvent> events = new ArrayList<ExecutionEvent>();

	private int done;

	private Label stateLabel;

	private Label commandLabel;

	private ProgressBar progressBar;

	private Button startButton;

	private Button pauseButton;

	private Button stopButton;

	private Timer timer;

	public MacroProgressDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS);
		setBlockOnOpen(false);
		display = parentShell != null ? parentShell.getDisplay() : Display.getDefault();
	}

	/**
	 * @param events the events the run will execute
	 */
	public void setEvents(ArrayList<ExecutionEvent> events) {
		this.events = events;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.DialogMacroProgress_0 + PlayMacroHandler.getMacroName());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText(Messages.DialogMacroProgress_1);
		stateLabel = new Label(area, SWT.NONE);
		stateLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(area, SWT.NONE).setText(Messages.DialogMacroProgress_2);
		commandLabel = new Label(area, SWT.NONE);
		commandLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(area, SWT.NONE).setText(Messages.DialogMacroProgress_3);
		timeLabel = new Label(area, SWT.NONE);
		timeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		progressBar = new ProgressBar(area, SWT.HORIZONTAL);
		GridData barData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		barData.widthHint = 400;
		progressBar.setLayoutData(barData);
		progressBar.setMaximum(Math.max(1, events.size()));
		stateLabel.setText(Messages.DialogMacroProgress_4);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		startButton = button(parent, Messages.DialogMacroProgress_5, new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (startTime == 0) {
					macroStarted();
				} else {
					restart();
				}
				display.asyncExec(new ScheduleCommandsRunnable(MacroProgressDialog.this));
			}
		});
		pauseButton = button(parent, Messages.DialogMacroProgress_6, new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PlayMacroHandler.markCancelled();
				pauseButton.setEnabled(false);
			}
		});
		stopButton = button(parent, Messages.DialogMacroProgress_7, new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PlayMacroHandler.handleFailure(false);
				close();
			}
		});
		button(parent, Messages.DialogMacroProgress_8, new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (finished) {
					close();
				} else {
					display.asyncExec(new HideDialogRunnable(MacroProgressDialog.this));
				}
			}
		});
		pauseButton.setEnabled(false);
		stopButton.setEnabled(false);
	}

	private Button button(Composite parent, String text, SelectionAdapter listener) {
		((GridLayout) parent.getLayout()).numColumns++;
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(listener);
		setButtonLayoutData(button);
		return button;
	}

	/**
	 * Called when the run starts: starts the clock.
	 */
	public void macroStarted() {
		startTime = System.currentTimeMillis();
		timer = new Timer(true);
		timer.schedule(new ElapsedTimeTask(this), 0, 1000);
		restart();
	}

	/**
	 * Called when the run starts or goes on after a pause.
	 */
	public void restart() {
		finished = false;
		if (startButton != null && !startButton.isDisposed()) {
			startButton.setEnabled(false);
			pauseButton.setEnabled(true);
			stopButton.setEnabled(true);
			stateLabel.setText(Messages.DialogMacroProgress_9);
		}
	}

	@Override
	public boolean close() {
		finished = true;
		if (timer != null) {
			timer.cancel();
		}
		return super.close();
	}

	@Override
	public void aboutToRun(IJobChangeEvent event) {
	}

	@Override
	public void awake(IJobChangeEvent event) {
	}

	@Override
	public void running(final IJobChangeEvent event) {
		update(new Runnable() {
			@Override
			public void run() {
				commandLabel.setText(event.getJob().getName());
			}
		});
	}

	@Override
	public void done(final IJobChangeEvent event) {
		final boolean ran = event.getResult() != null && event.getResult().isOK();
		final boolean last = event.getJob() instanceof MacroJob;
		update(new Runnable() {
			@Override
			public void run() {
				if (ran && !last) {
					progressBar.setSelection(++done);
				}
				if (!last) {
					return;
				}
				if (ran) {
					finished = true;
					stateLabel.setText(Messages.DialogMacroProgress_11);
					pauseButton.setEnabled(false);
					stopButton.setEnabled(false);
					if (!getShell().isVisible()) {
						new ShowDialogRunnable(MacroProgressDialog.this).run();
					}
				} else if (PlayMacroHandler.stopRequested) {
					stateLabel.setText(Messages.DialogMacroProgress_10);
					startButton.setEnabled(true);
					pauseButton.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void scheduled(IJobChangeEvent event) {
	}

	@Override
	public void sleeping(IJobChangeEvent event) {
	}

	private void update(final Runnable runnable) {
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (getShell() != null && !getShell().isDisposed()) {
					runnable.run();
				}
			}
		});
	}

	private static class ScheduleCommandsRunnable implements Runnable {
	
		final MacroProgressDialog dialog;
	
		/**
		 * Associate dialog to dialog field.
		 * @param dialog to associate with dialog
		 */
		ScheduleCommandsRunnable(MacroProgressDialog dialog) {
			this.dialog = dialog;
		} // constructor
	
		@Override
		public void run() {
			PlayMacroHandler.getInstance().scheduleCommands();
		}
	
	} // ScheduleCommandsRunnable

	private static class ElapsedTimeTask extends TimerTask {
	
		final MacroProgressDialog progressDialog;

		/**
		 * Associate progress dialog to the progressDialog field.
		 * @param dialog to associate with the progressDialog field
		 */
		ElapsedTimeTask(MacroProgressDialog dialog) {
			this.progressDialog = dialog;
		} // constructor
	
		public void run() {
			if (progressDialog.finished) {
				return;
			}
			progressDialog.display.syncExec(new ElapsedTimeUpdater(this));
		} // run
	
		private static class ElapsedTimeUpdater implements Runnable {
	
			final ElapsedTimeTask timerTask;
	
			private static final String timeFormat;

			/**
			 * Associate a timer task to the timerTask field.
			 * @param timerTask to associate with the timerTask field
			 */
			ElapsedTimeUpdater(ElapsedTimeTask timerTask) {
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

		} // ElapsedTimeUpdater
	} // ElapsedTimeTask

	private static class ShowDialogRunnable implements Runnable {
	
		final MacroProgressDialog dialog;
	
		/**
		 * Associate dialog to the dialog field.
		 * @param dialog to associate with the dialog field.
		 */
		ShowDialogRunnable(MacroProgressDialog dialog) {
			this.dialog = dialog;
		} // constructor
	
		public void run() {
			dialog.getShell().setVisible(true);	
			PlayMacroHandler.setIdle(false);
		} // run
	
	} // ShowDialogRunnable

	private static class HideDialogRunnable implements Runnable {
	
		final MacroProgressDialog dialog;

		/**
		 * Associate dialog to the dialog field.
		 * @param dialog to associate with the dialog field.
		 */
		HideDialogRunnable(MacroProgressDialog dialog) {
			this.dialog = dialog;
		} // constructor
	
		public void run() {
			dialog.getShell().setVisible(false);	
			PlayMacroHandler.setIdle(true);
		} // run
	
	} // HideDialogRunnable
}
