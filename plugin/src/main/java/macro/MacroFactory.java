/*
 * Factory for the macro model's objects; eINSTANCE is built by the implementation's init when this
 * interface first loads.
 */
package macro;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model.
 */
public interface MacroFactory extends EFactory {
	MacroFactory eINSTANCE = macro.impl.MacroFactoryImpl.init();

	Macro createMacro();

	Command createCommand();

	CommandParameter createCommandParameter();

	MacroPackage getMacroPackage();
}
