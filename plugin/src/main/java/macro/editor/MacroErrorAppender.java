package macro.editor;

import com.kapelan.labimage.core.logging.external.glp.LIGlpObject;

import macro.external.presentation.LIPlayMacroCommandHandler;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Appender that handles errors
 * 
 */
public class MacroErrorAppender extends AppenderSkeleton {

	/**
	 * Constructor
	 */
	public MacroErrorAppender() {
		super();
		setThreshold(Level.ERROR);
	}

	@Override
	public void close() { // Not implemented
		
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}

	@Override
	protected void append(LoggingEvent event) {
		// Ignore GLP log objects
		if (event.getMessage() instanceof LIGlpObject) {
			return;
		}
		// Only handle while a macro job status is set
		if (LIPlayMacroCommandHandler.getJobStatus() == LIPlayMacroCommandHandler.JOBSTATUS_DONE) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				PlayMacroHandler.handleFailure(true);
			}
		});
	}

}
