/*
 * Holds one command parameter as an EMF model object with three plain string attributes, id, type
 * and value, and no children. Each setter stores the new value and, when listeners are attached,
 * sends a SET notification with the old and new values. The reflective eGet, eSet and eUnset
 * dispatch on the MacroPackage feature IDs to those same accessors. All three defaults are null,
 * so a null attribute reads as unset.
 */
package macro.impl;

import macro.CommandParameter;
import macro.MacroPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * An implementation of the model object '<em>Command Parameter</em>'.
 */
public class CommandParameterImpl extends MinimalEObjectImpl.Container implements CommandParameter {
	/**
	 * eIsSet and eUnset both use this null default, so unsetting the id puts it back to null.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected CommandParameterImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return MacroPackage.Literals.COMMAND_PARAMETER;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// The notification is built only when an adapter is listening.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__ID, oldId, id));
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__TYPE, oldType, type));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__VALUE, oldValue, value));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				return getId();
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				return getType();
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				// These casts throw ClassCastException if a non-String value is passed for any of
				// the three features.
				setId((String)newValue);
				return;
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				setType((String)newValue);
				return;
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				setValue((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				setId(ID_EDEFAULT);
				return;
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				// With null defaults, each of the three checks reduces to the field being
				// non-null.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Appends all three attributes, for example " (id: a, type: b, value: c)", unless this
		// object is a proxy.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", type: ");
		result.append(type);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}
}
