package macro;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em>Macro</em>'.
 */
public interface Macro extends EObject {
	String getModule();

	void setModule(String value);

	String getName();

	void setName(String value);

	EList<Command> getCommands();
}
