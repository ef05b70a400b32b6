package macro;

import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em>Command Parameter</em>'.
 */
public interface CommandParameter extends EObject {
	String getId();

	void setId(String value);

	String getType();

	void setType(String value);

	String getValue();

	void setValue(String value);
}
