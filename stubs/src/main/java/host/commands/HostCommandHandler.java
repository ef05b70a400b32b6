// Stand-in for the host program's base of its macro-recordable command handlers (the host program is not served by any registry).
package host.commands;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

/**
 * A handler whose command parameters have default values, kept in an in-memory preference store keyed by parameter
 * id; a parameter missing from the execution event takes its default.
 */
public abstract class HostCommandHandler extends LIAbstractCommandHandlerRM implements ILIMacroCommandHandler {

	private final PreferenceStore defaults = new PreferenceStore();

	/** @param defaults parameter ids, each followed by its default value */
	protected HostCommandHandler(String... defaults) {
		for (int i = 0; i + 1 < defaults.length; i += 2) {
			this.defaults.setDefault(defaults[i], defaults[i + 1]);
		}
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return defaults;
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	protected String parameter(ExecutionEvent event, String id) {
		String value = event.getParameter(id);
		return value == null ? defaults.getString(id) : value;
	}

	protected int intParameter(ExecutionEvent event, String id) throws ExecutionException {
		String value = parameter(event, id).trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ExecutionException("Parameter " + id + " is not an integer: " + value, e);
		}
	}

	protected double decimalParameter(ExecutionEvent event, String id) throws ExecutionException {
		String value = parameter(event, id).trim();
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new ExecutionException("Parameter " + id + " is not a decimal number: " + value, e);
		}
	}

	protected boolean booleanParameter(ExecutionEvent event, String id) {
		return Boolean.parseBoolean(parameter(event, id).trim());
	}
}
