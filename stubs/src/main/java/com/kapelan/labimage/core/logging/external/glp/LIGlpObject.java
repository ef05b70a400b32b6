// Stand-in for the host program's GLP audit log entry (the host API is not served by any registry).
package com.kapelan.labimage.core.logging.external.glp;

import java.util.Arrays;

/**
 * One GLP (good laboratory practice) audit log entry.
 */
public class LIGlpObject {

	private final int code;
	private final String object;
	private final String action;
	private final String description;
	private final String[] details;
	private final int projectId;
	private final int schemaId;

	public LIGlpObject(int code, String object, String action, String description, String[] details, int projectId, int schemaId) {
		this.code = code;
		this.object = object;
		this.action = action;
		this.description = description;
		this.details = details == null ? new String[0] : details.clone();
		this.projectId = projectId;
		this.schemaId = schemaId;
	}

	@Override
	public String toString() {
		return "GLP[" + code + "] " + action + ": " + description + (object == null || object.isEmpty() ? "" : " (" + object + ")")
				+ (details.length == 0 ? "" : " " + Arrays.toString(details)) + " project=" + projectId + " schema=" + schemaId;
	}
}
