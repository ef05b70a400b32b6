/*
 * Property tester that ignores all its inputs and reports only whether LIPlayMacroCommandHandler
 * says a macro is running.
 */
package macro.editor;

import macro.external.presentation.LIPlayMacroCommandHandler;

import org.eclipse.core.expressions.PropertyTester;

public class MacroRunningTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		return LIPlayMacroCommandHandler.isRunning(); 
	}

}
