// Stand-in for the host program's application helper (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.helper;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;

/**
 * Facts about the running host application.
 */
public class LIHelperLabImage {

	/** System property naming the current project type; the first registered type is used without it. */
	public static final String PROJECT_TYPE_PROPERTY = "host.projectType";

	private LIHelperLabImage() {
	}

	/** The type id of the project type (module) the application runs as. */
	public static String getCurrentProjectType() {
		String type = System.getProperty(PROJECT_TYPE_PROPERTY);
		if (type != null && !type.isBlank()) {
			return type.trim();
		}
		String[] types = LIProjectTypeRegistry.getInstance().getAllTypeNamesArray();
		return types.length == 0 ? null : types[0];
	}
}
