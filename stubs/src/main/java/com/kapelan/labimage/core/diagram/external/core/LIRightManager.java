// Stand-in for the host program's licence manager (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.core;

/**
 * Answers licence questions. No GLP licence is installed, so the GLP check always fails.
 */
public class LIRightManager {

	private static final LIRightManager INSTANCE = new LIRightManager();

	private LIRightManager() {
	}

	public static LIRightManager getInstance() {
		return INSTANCE;
	}

	/** Whether a GLP licence is granted for the project type: never. */
	public boolean checkGLPLicense(LIProjectType type) {
		return false;
	}
}
