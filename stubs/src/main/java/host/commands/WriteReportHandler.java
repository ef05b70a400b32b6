// Stand-in for the host program's "write report" command (the host program is not served by any registry).
package host.commands;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import com.kapelan.labimage.core.helper.external.LIHelperColor;

/**
 * Writes the report file outputDir/fileName listing the command's parameter values in the chosen format (csv, txt
 * or xml), with a header line if asked. Returns the file.
 */
public class WriteReportHandler extends HostCommandHandler {

	public WriteReportHandler() {
		super("outputDir", System.getProperty("java.io.tmpdir"), "fileName", "report.txt", "copies", "1", "scale", "1.0",
				"header", "true", "format", ReportFormatValues.CSV, "color",
				String.valueOf(LIHelperColor.compressRgbChannels(new int[] { 255, 0, 0 })));
	}

	@Override
	public Object toExecute(ExecutionEvent event) throws ExecutionException {
		String format = parameter(event, "format");
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("outputDir", parameter(event, "outputDir"));
		values.put("fileName", parameter(event, "fileName"));
		values.put("copies", String.valueOf(intParameter(event, "copies")));
		values.put("scale", String.valueOf(decimalParameter(event, "scale")));
		values.put("header", String.valueOf(booleanParameter(event, "header")));
		values.put("format", format);
		values.put("color", String.valueOf(intParameter(event, "color")));
		if (values.get("fileName").isBlank()) {
			throw new ExecutionException("No report file name given");
		}

		StringBuilder text = new StringBuilder();
		boolean header = booleanParameter(event, "header");
		if (ReportFormatValues.XML.equals(format)) {
			text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report>\n");
			values.forEach((id, value) -> text.append("\t<parameter id=\"").append(id).append("\">").append(escape(value)).append("</parameter>\n"));
			text.append("</report>\n");
		} else {
			String separator = ReportFormatValues.CSV.equals(format) ? "," : "=";
			if (header) {
				text.append("parameter").append(separator).append("value\n");
			}
			values.forEach((id, value) -> text.append(id).append(separator).append(value).append('\n'));
		}

		File file = new File(values.get("outputDir"), values.get("fileName"));
		try {
			if (file.getParentFile() != null) {
				Files.createDirectories(file.getParentFile().toPath());
			}
			Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ExecutionException("Cannot write the report " + file, e);
		}
		return file;
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
