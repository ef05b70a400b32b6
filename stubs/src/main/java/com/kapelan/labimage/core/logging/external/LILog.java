// Stand-in for the host program's logger over log4j 1.x (the host API is not served by any registry).
package com.kapelan.labimage.core.logging.external;

import org.apache.log4j.Logger;

import com.kapelan.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.kapelan.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.kapelan.labimage.core.logging.external.glp.LIGlpObject;
import com.kapelan.labimage.core.model.datamodelProject.Project;

/**
 * The host's logger of a class; GLP (good laboratory practice) audit entries are logged as {@link LIGlpObject}
 * messages.
 */
public class LILog {

	/** The version of the GLP audit log schema written. */
	private static final int SCHEMA_ID = 1;

	private final Logger logger;

	public LILog(Class<?> type) {
		logger = Logger.getLogger(type);
	}

	public Logger getRootLogger() {
		return Logger.getRootLogger();
	}

	/** Logs the GLP audit entry at INFO. */
	public void glpAction(LIGlpObject glpObject) {
		logger.info(glpObject);
	}

	/** The id of the project the audit entries concern: the one of the last diagram editor, -1 if none. */
	public static int getProjectId() {
		LIDiagramEditor editor = LIEditorUtil.getLastEditor();
		Project project = editor == null ? null : editor.getProject();
		return project == null ? -1 : project.getId();
	}

	public static int getSchemaId() {
		return SCHEMA_ID;
	}
}
