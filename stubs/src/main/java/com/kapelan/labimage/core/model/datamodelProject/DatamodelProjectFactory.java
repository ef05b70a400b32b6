// Stand-in for the host program's data model factory for projects and folders (the host API is not served by any registry).
package com.kapelan.labimage.core.model.datamodelProject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates projects (each with a new id) and folders.
 */
public class DatamodelProjectFactory {

	public static final DatamodelProjectFactory eINSTANCE = new DatamodelProjectFactory();

	private final AtomicInteger lastProjectId = new AtomicInteger();

	private DatamodelProjectFactory() {
	}

	public Project createProject() {
		return new Project(lastProjectId.incrementAndGet());
	}

	public Folder createFolder() {
		return new Folder();
	}
}
