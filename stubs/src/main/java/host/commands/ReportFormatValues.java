// Stand-in for the host program's report formats, the values of a choice parameter (the host program is not served by any registry).
package host.commands;

import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;

/**
 * The formats a report can be written in.
 */
public class ReportFormatValues extends LIAbstractComboValuesSimple {

	static final String CSV = "csv";
	static final String TXT = "txt";
	static final String XML = "xml";

	@Override
	public String[] getComboValues() {
		return new String[] { CSV, TXT, XML };
	}
}
