// Stand-in for the host program's "adjust image" command (the host program is not served by any registry).
package host.commands;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Records an image adjustment: appends a line with its values to the result file named by the system property
 * {@value #RESULT_FILE_PROPERTY} (else &lt;java.io.tmpdir&gt;/host-results.txt). Returns the line.
 */
public class AdjustImageHandler extends HostCommandHandler {

	public static final String RESULT_FILE_PROPERTY = "host.resultFile";

	public AdjustImageHandler() {
		super("brightness", "0", "invert", "false", "note", "");
	}

	@Override
	public Object toExecute(ExecutionEvent event) throws ExecutionException {
		String line = "adjustImage brightness=" + intParameter(event, "brightness") + " invert=" + booleanParameter(event, "invert")
				+ " note=" + parameter(event, "note");
		String configured = System.getProperty(RESULT_FILE_PROPERTY);
		File file = configured != null && !configured.isBlank() ? new File(configured)
				: new File(System.getProperty("java.io.tmpdir"), "host-results.txt");
		synchronized (AdjustImageHandler.class) {
			try {
				Files.writeString(file.toPath(), line + System.lineSeparator(), StandardCharsets.UTF_8, StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			} catch (IOException e) {
				throw new ExecutionException("Cannot write the result file " + file, e);
			}
		}
		return line;
	}
}
