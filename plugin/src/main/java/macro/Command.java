package macro;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em>Command</em>'.
 */
public interface Command extends EObject {
	String getId();

	void setId(String value);

	boolean isManualInputNecessary();

	void setManualInputNecessary(boolean value);

	EList<CommandParameter> getParameters();
}
