// Stand-in for the host program's data model: a project (the host API is not served by any registry).
package com.kapelan.labimage.core.model.datamodelProject;

import java.util.ArrayList;
import java.util.List;

import com.kapelan.labimage.core.model.datamodelDevices.ExtendedImage;

/**
 * An analysis project: a named stack of images, kept in a folder (its path). Created by
 * {@link DatamodelProjectFactory}, which gives each project its id.
 */
public class Project {

	private final int id;
	private String name;
	private String path;
	private final List<ExtendedImage> imageStack = new ArrayList<ExtendedImage>();

	Project(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name of the folder holding the project. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The project's images, in order (modifiable). */
	public List<ExtendedImage> getImageStack() {
		return imageStack;
	}

	@Override
	public String toString() {
		return "Project " + id + " " + name;
	}
}
