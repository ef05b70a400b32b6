// Stand-in for the host program's interface of macro-recordable command handlers (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A command handler whose command can be put into macros.
 */
public interface ILIMacroCommandHandler {

	/** The store holding the default value of each of the command's parameters, keyed by parameter id. */
	IPreferenceStore getPreferenceStore();

	/** The id of the licensed feature the command belongs to, -1 for none. */
	int getMacroFeatureID();
}
