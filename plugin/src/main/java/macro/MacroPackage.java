/*
 * Describes the macro model to EMF: integer ids for the three classes and their features, and
 * getters for the matching metaobjects. eINSTANCE is created by the implementation's init when the
 * interface loads. Literals reads its constants from that instance, so touching Literals first
 * initialises the package.
 */
package macro;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The <b>Package</b> for the model, with constants for each class and feature.
 */
public interface MacroPackage extends EPackage {
	String eNAME = "macro";

	String eNS_URI = "http://macro/1.0";

	String eNS_PREFIX = "macro";

	MacroPackage eINSTANCE = macro.impl.MacroPackageImpl.init();

	/**
	 * Class ids are 0, 1 and 2 for Macro, Command and CommandParameter. Feature ids restart at 0
	 * within each class, and each FEATURE_COUNT is one past that class's last feature id, here 3.
	 */
	int MACRO = 0;

	int MACRO__MODULE = 0;

	int MACRO__NAME = 1;

	int MACRO__COMMANDS = 2;

	int MACRO_FEATURE_COUNT = 3;

	int COMMAND = 1;

	int COMMAND__ID = 0;

	int COMMAND__MANUAL_INPUT_NECESSARY = 1;

	int COMMAND__PARAMETERS = 2;

	int COMMAND_FEATURE_COUNT = 3;

	int COMMAND_PARAMETER = 2;

	int COMMAND_PARAMETER__ID = 0;

	int COMMAND_PARAMETER__TYPE = 1;

	int COMMAND_PARAMETER__VALUE = 2;

	int COMMAND_PARAMETER_FEATURE_COUNT = 3;

	EClass getMacro();

	EAttribute getMacro_Module();

	EAttribute getMacro_Name();

	EReference getMacro_Commands();

	EClass getCommand();

	EAttribute getCommand_Id();

	EAttribute getCommand_ManualInputNecessary();

	EReference getCommand_Parameters();

	EClass getCommandParameter();

	EAttribute getCommandParameter_Id();

	EAttribute getCommandParameter_Type();

	EAttribute getCommandParameter_Value();

	MacroFactory getMacroFactory();

	/**
	 * Metaobject constants, fetched once from eINSTANCE's getters when Literals is first used, for
	 * code that wants fields instead of getter calls.
	 */
	interface Literals {
		EClass MACRO = eINSTANCE.getMacro();

		EAttribute MACRO__MODULE = eINSTANCE.getMacro_Module();

		EAttribute MACRO__NAME = eINSTANCE.getMacro_Name();

		EReference MACRO__COMMANDS = eINSTANCE.getMacro_Commands();

		EClass COMMAND = eINSTANCE.getCommand();

		EAttribute COMMAND__ID = eINSTANCE.getCommand_Id();

		EAttribute COMMAND__MANUAL_INPUT_NECESSARY = eINSTANCE.getCommand_ManualInputNecessary();

		EReference COMMAND__PARAMETERS = eINSTANCE.getCommand_Parameters();

		EClass COMMAND_PARAMETER = eINSTANCE.getCommandParameter();

		EAttribute COMMAND_PARAMETER__ID = eINSTANCE.getCommandParameter_Id();

		EAttribute COMMAND_PARAMETER__TYPE = eINSTANCE.getCommandParameter_Type();

		EAttribute COMMAND_PARAMETER__VALUE = eINSTANCE.getCommandParameter_Value();
	}
}
