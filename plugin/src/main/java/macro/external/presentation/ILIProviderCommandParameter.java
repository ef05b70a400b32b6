/*
 * Contract for turning a value into named string command parameters.
 */
package macro.external.presentation;

import java.util.Map;

public interface ILIProviderCommandParameter {

	public abstract Map<String, String> getCommandParameters(Object value);

}
