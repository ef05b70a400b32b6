// Stand-in for the host program's project deletion (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.runtime.IProgressMonitor;

import com.kapelan.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;

/**
 * Deletes projects, folders and other stored objects from the host's database.
 */
public class LIDeleteProject {

	/**
	 * Removes the objects from the database, reporting one unit of work per object.
	 * @param context unused (the host's deletion context); may be null
	 */
	public void deleteOrDisableProject(Object[] objects, IProgressMonitor monitor, Object context) {
		for (Object object : objects) {
			if (monitor != null && monitor.isCanceled()) {
				return;
			}
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(LIPersistenceUtilityRegistry.DEFAULT_UNIT).delete(object);
			if (monitor != null) {
				monitor.worked(1);
			}
		}
	}
}
