// Stand-in for the host program's data model: a project folder (the host API is not served by any registry).
package com.kapelan.labimage.core.model.datamodelProject;

/**
 * A named folder projects are kept in.
 */
public class Folder {

	private String name;

	Folder() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Folder " + name;
	}
}
