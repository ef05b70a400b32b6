// Stand-in for the host program's data model: an image file as image source (the host API is not served by any registry).
package com.kapelan.labimage.core.model.datamodelDevices;

/**
 * An image imported from a file.
 */
public class DeviceInstanceFile extends DeviceInstance {

	private final String path;

	public DeviceInstanceFile(String path) {
		this.path = path;
	}

	/** The path of the image file. */
	public String getPath() {
		return path;
	}
}
