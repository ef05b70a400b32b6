/*
 * Creates Macro, Command and CommandParameter instances, either through the typed methods or by
 * classifier ID through create. init returns the factory registered for the package namespace URI,
 * or a new one if none is registered or the lookup throws.
 */
package macro.impl;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.MacroPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class MacroFactoryImpl extends EFactoryImpl implements MacroFactory {
	public static MacroFactory init() {
		try {
			// Asking the global registry first lets every caller share the registered factory
			// instead of making a second one.
			MacroFactory theMacroFactory = (MacroFactory)EPackage.Registry.INSTANCE.getEFactory(MacroPackage.eNS_URI);
			if (theMacroFactory != null) {
				return theMacroFactory;
			}
		}
		catch (Exception exception) {
			// A failed lookup is logged but does not stop init, which falls through to a new
			// instance.
			EcorePlugin.INSTANCE.log(exception);
		}
		return new MacroFactoryImpl();
	}

	public MacroFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case MacroPackage.MACRO: return createMacro();
			case MacroPackage.COMMAND: return createCommand();
			case MacroPackage.COMMAND_PARAMETER: return createCommandParameter();
			default:
				// Any classifier other than the three of this package is rejected.
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public Macro createMacro() {
		MacroImpl macro = new MacroImpl();
		return macro;
	}

	public Command createCommand() {
		CommandImpl command = new CommandImpl();
		return command;
	}

	public CommandParameter createCommandParameter() {
		CommandParameterImpl commandParameter = new CommandParameterImpl();
		return commandParameter;
	}

	public MacroPackage getMacroPackage() {
		return (MacroPackage)getEPackage();
	}
}
