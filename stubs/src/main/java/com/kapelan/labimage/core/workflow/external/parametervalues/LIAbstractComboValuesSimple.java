// Stand-in for the host program's base of fixed command parameter values (the host API is not served by any registry).
package com.kapelan.labimage.core.workflow.external.parametervalues;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * The values of a choice parameter: each value is also its display name.
 */
public abstract class LIAbstractComboValuesSimple implements IParameterValues {

	public abstract String[] getComboValues();

	@Override
	public Map<String, String> getParameterValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String value : getComboValues()) {
			values.put(value, value);
		}
		return values;
	}
}
