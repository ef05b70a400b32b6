/*
 * Holds one macro command as an EMF model object: a string id, a manual-input flag and an owned
 * list of CommandParameter children. The typed getters and setters do the work. The reflective
 * eGet, eSet, eUnset and eIsSet switch on the MacroPackage feature IDs and route into those
 * accessors, so both paths send the same SET notifications. The parameter list is created on first
 * access, and eInverseRemove lets EMF detach a parameter from this list when that parameter goes
 * to another container.
 */
package macro.impl;

import java.util.Collection;

import macro.Command;
import macro.CommandParameter;
import macro.MacroPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em>Command</em>'.
 */
public class CommandImpl extends MinimalEObjectImpl.Container implements Command {
	protected static final String ID_EDEFAULT = null;

	/**
	 * Null means unset: eIsSet compares against ID_EDEFAULT, so any non-null id counts as set.
	 */
	protected String id = ID_EDEFAULT;

	protected static final boolean MANUAL_INPUT_NECESSARY_EDEFAULT = false;

	protected boolean manualInputNecessary = MANUAL_INPUT_NECESSARY_EDEFAULT;

	protected EList<CommandParameter> parameters;

	protected CommandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return MacroPackage.Literals.COMMAND;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// The event is built only when eNotificationRequired reports listeners, so an object with
		// no adapters skips the allocation. The event carries both the old and the new id.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND__ID, oldId, id));
	}

	public boolean isManualInputNecessary() {
		return manualInputNecessary;
	}

	public void setManualInputNecessary(boolean newManualInputNecessary) {
		boolean oldManualInputNecessary = manualInputNecessary;
		manualInputNecessary = newManualInputNecessary;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY,
					oldManualInputNecessary, manualInputNecessary));
	}

	public EList<CommandParameter> getParameters() {
		if (parameters == null) {
			// Created lazily on first access. Because this is a containment list, adding a
			// parameter makes this command its container and takes it out of any previous
			// container.
			parameters = new EObjectContainmentEList<CommandParameter>(CommandParameter.class, this,
					MacroPackage.COMMAND__PARAMETERS);
		}
		return parameters;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case MacroPackage.COMMAND__PARAMETERS:
				// Only the parameters feature is a containment here, so every other feature ID
				// goes to the superclass.
				return ((InternalEList<?>)getParameters()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				return getId();
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				return isManualInputNecessary();
			case MacroPackage.COMMAND__PARAMETERS:
				return getParameters();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				setId((String)newValue);
				return;
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				// The cast unboxes a Boolean, so a null value here throws a NullPointerException.
				setManualInputNecessary((Boolean)newValue);
				return;
			case MacroPackage.COMMAND__PARAMETERS:
				// Replaces the whole list: it first clears it, then adds every element of the
				// given collection in that collection's order.
				getParameters().clear();
				getParameters().addAll((Collection<? extends CommandParameter>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				setId(ID_EDEFAULT);
				return;
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				setManualInputNecessary(MANUAL_INPUT_NECESSARY_EDEFAULT);
				return;
			case MacroPackage.COMMAND__PARAMETERS:
				// Unsetting empties the list rather than nulling it, and eIsSet below reports an
				// empty list as unset.
				getParameters().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				// ID_EDEFAULT is null, so this check reduces to id != null.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				return manualInputNecessary != MANUAL_INPUT_NECESSARY_EDEFAULT;
			case MacroPackage.COMMAND__PARAMETERS:
				// A list that was never created and an empty list both count as unset.
				return parameters != null && !parameters.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy shows only the superclass text. Otherwise the attributes are appended, giving
		// for example "... (id: x, manualInputNecessary: false)". Parameters are not listed.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", manualInputNecessary: ");
		result.append(manualInputNecessary);
		result.append(')');
		return result.toString();
	}
}
