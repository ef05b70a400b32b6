/*
 * Holds a macro as the root EMF model object: module and name strings plus an ordered, owned list
 * of Command children. The typed accessors store values and fire SET notifications when listeners
 * are attached. The reflective eGet, eSet, eUnset and eIsSet switch on the MacroPackage feature
 * IDs and route to those accessors. The command list is made lazily, and eInverseRemove detaches a
 * command from it when EMF moves that command to another container.
 */
package macro.impl;

import java.util.Collection;

import macro.Command;
import macro.Macro;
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
 * An implementation of the model object '<em>Macro</em>'.
 */
public class MacroImpl extends MinimalEObjectImpl.Container implements Macro {
	/**
	 * Both string defaults are null, so unsetting either attribute resets it to null, and eIsSet
	 * treats any non-null value as set.
	 */
	protected static final String MODULE_EDEFAULT = null;

	protected String module = MODULE_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected EList<Command> commands;

	protected MacroImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return MacroPackage.Literals.MACRO;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String newModule) {
		String oldModule = module;
		module = newModule;
		// The old value is saved before the assignment so the notification can report both, for
		// example an old value of null and the first module string as the new value.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.MACRO__MODULE, oldModule, module));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.MACRO__NAME, oldName, name));
	}

	public EList<Command> getCommands() {
		if (commands == null) {
			// The list owns its commands: adding one makes this macro its container, so a command
			// sits in at most one macro at a time.
			commands = new EObjectContainmentEList<Command>(Command.class, this, MacroPackage.MACRO__COMMANDS);
		}
		return commands;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case MacroPackage.MACRO__COMMANDS:
				// basicRemove takes the command out without triggering the inverse update again
				// and adds its notification to msgs.
				return ((InternalEList<?>)getCommands()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				return getModule();
			case MacroPackage.MACRO__NAME:
				return getName();
			case MacroPackage.MACRO__COMMANDS:
				return getCommands();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				setModule((String)newValue);
				return;
			case MacroPackage.MACRO__NAME:
				setName((String)newValue);
				return;
			case MacroPackage.MACRO__COMMANDS:
				// The commands are replaced wholesale, and the order of the given collection
				// becomes the list order.
				getCommands().clear();
				getCommands().addAll((Collection<? extends Command>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				setModule(MODULE_EDEFAULT);
				return;
			case MacroPackage.MACRO__NAME:
				setName(NAME_EDEFAULT);
				return;
			case MacroPackage.MACRO__COMMANDS:
				// Clearing keeps the list object, and eIsSet then reports false because the list
				// is empty.
				getCommands().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				return MODULE_EDEFAULT == null ? module != null : !MODULE_EDEFAULT.equals(module);
			case MacroPackage.MACRO__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case MacroPackage.MACRO__COMMANDS:
				return commands != null && !commands.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Only module and name are printed. Commands are left out, so a macro with many commands
		// still gives a short string.
		if (eIsProxy()) return super.toString();

		StringBuilder result = new StringBuilder(super.toString());
		result.append(" (module: ");
		result.append(module);
		result.append(", name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}
}
