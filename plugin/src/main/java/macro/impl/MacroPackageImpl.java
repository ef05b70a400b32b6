/*
 * Builds and registers the Ecore metadata for the macro model in code. The model has three
 * classes, Macro, Command and CommandParameter, with their attributes and two containment
 * references, Macro to Command and Command to CommandParameter. init does the work once, guarded
 * by a static flag. It creates the classes and features, then fills in names, types and
 * multiplicities, then freezes the package and puts it in the global registry under its namespace
 * URI. The feature getters find each feature by its position in its class, so the creation order
 * in createPackageContents fixes what they return.
 */
package macro.impl;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.MacroPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>; builds the Ecore model programmatically.
 */
public class MacroPackageImpl extends EPackageImpl implements MacroPackage {
	/**
	 * These fields stay null until createPackageContents runs, so the class getters return null
	 * before that.
	 */
	private EClass macroEClass = null;

	private EClass commandEClass = null;

	private EClass commandParameterEClass = null;

	/**
	 * This flag is static, so it is shared by every caller of init. isCreated and isInitialized
	 * separately guard each instance's two build steps.
	 */
	private static boolean isInited = false;

	private boolean isCreated = false;

	private boolean isInitialized = false;

	private MacroPackageImpl() {
		super(eNS_URI, MacroFactory.eINSTANCE);
	}

	public static MacroPackage init() {
		// Later calls return the package already in the registry rather than building it again.
		if (isInited) return (MacroPackage)EPackage.Registry.INSTANCE.getEPackage(MacroPackage.eNS_URI);

		// A MacroPackageImpl already in the registry is reused. Any other entry, or no entry,
		// leads to a new instance.
		Object registeredMacroPackage = EPackage.Registry.INSTANCE.get(eNS_URI);
		MacroPackageImpl theMacroPackage = registeredMacroPackage instanceof MacroPackageImpl
				? (MacroPackageImpl)registeredMacroPackage : new MacroPackageImpl();

		// The flag is set before the build steps, so a nested init call made while they run
		// returns at the first check instead of building a second time.
		isInited = true;

		// Creation must come before initialization, because initializePackageContents reads the
		// features through the index getters, which need those features to exist.
		theMacroPackage.createPackageContents();
		theMacroPackage.initializePackageContents();
		// Freezing marks the finished metadata as no longer changing.
		theMacroPackage.freeze();

		EPackage.Registry.INSTANCE.put(MacroPackage.eNS_URI, theMacroPackage);
		return theMacroPackage;
	}

	public EClass getMacro() {
		return macroEClass;
	}

	public EAttribute getMacro_Module() {
		// Index 0 matches the first createEAttribute call for this class, which is module.
		// Reordering those calls would make these getters return the wrong feature or fail the
		// cast.
		return (EAttribute)macroEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getMacro_Name() {
		return (EAttribute)macroEClass.getEStructuralFeatures().get(1);
	}

	public EReference getMacro_Commands() {
		return (EReference)macroEClass.getEStructuralFeatures().get(2);
	}

	public EClass getCommand() {
		return commandEClass;
	}

	public EAttribute getCommand_Id() {
		return (EAttribute)commandEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCommand_ManualInputNecessary() {
		return (EAttribute)commandEClass.getEStructuralFeatures().get(1);
	}

	public EReference getCommand_Parameters() {
		return (EReference)commandEClass.getEStructuralFeatures().get(2);
	}

	public EClass getCommandParameter() {
		return commandParameterEClass;
	}

	public EAttribute getCommandParameter_Id() {
		return (EAttribute)commandParameterEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCommandParameter_Type() {
		return (EAttribute)commandParameterEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getCommandParameter_Value() {
		return (EAttribute)commandParameterEClass.getEStructuralFeatures().get(2);
	}

	public MacroFactory getMacroFactory() {
		return (MacroFactory)getEFactoryInstance();
	}

	public void createPackageContents() {
		// Repeated calls do nothing once the flag is set.
		if (isCreated) return;
		isCreated = true;

		// The IDs passed here are MacroPackage constants. The call order gives each class its
		// features at indices 0, 1 and 2.
		macroEClass = createEClass(MACRO);
		createEAttribute(macroEClass, MACRO__MODULE);
		createEAttribute(macroEClass, MACRO__NAME);
		createEReference(macroEClass, MACRO__COMMANDS);

		commandEClass = createEClass(COMMAND);
		createEAttribute(commandEClass, COMMAND__ID);
		createEAttribute(commandEClass, COMMAND__MANUAL_INPUT_NECESSARY);
		createEReference(commandEClass, COMMAND__PARAMETERS);

		commandParameterEClass = createEClass(COMMAND_PARAMETER);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__ID);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__TYPE);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__VALUE);
	}

	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Each class is bound to its interface type, for example Macro.class, so EMF knows the
		// Java type of its instances.
		initEClass(macroEClass, Macro.class, "Macro", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Lower bound 0 and upper bound 1 make each attribute single-valued and optional, and null
		// is passed as the default literal.
		initEAttribute(getMacro_Module(), ecorePackage.getEString(), "module", null, 0, 1, Macro.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMacro_Name(), ecorePackage.getEString(), "name", null, 0, 1, Macro.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound -1 means unbounded, so a macro may hold any number of commands. IS_COMPOSITE
		// makes this a containment, matching the EObjectContainmentEList in MacroImpl.
		initEReference(getMacro_Commands(), this.getCommand(), null, "commands", null, 0, -1, Macro.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(commandEClass, Command.class, "Command", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCommand_Id(), ecorePackage.getEString(), "id", null, 0, 1, Command.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The attribute is typed as EBoolean with no default literal, so new commands start at
		// false from the field initializer in CommandImpl.
		initEAttribute(getCommand_ManualInputNecessary(), ecorePackage.getEBoolean(), "manualInputNecessary", null,
				0, 1, Command.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEReference(getCommand_Parameters(), this.getCommandParameter(), null, "parameters", null, 0, -1,
				Command.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(commandParameterEClass, CommandParameter.class, "CommandParameter", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCommandParameter_Id(), ecorePackage.getEString(), "id", null, 0, 1, CommandParameter.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCommandParameter_Type(), ecorePackage.getEString(), "type", null, 0, 1,
				CommandParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getCommandParameter_Value(), ecorePackage.getEString(), "value", null, 0, 1,
				CommandParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		// Gives the package its own resource under the namespace URI, so model files can refer to
		// these classes by that URI.
		createResource(eNS_URI);
	}
}
