// Stand-in for the host program's data model: an image of a project (the host API is not served by any registry).
package com.kapelan.labimage.core.model.datamodelDevices;

/**
 * An image of a project's image stack, with the device it came from.
 */
public class ExtendedImage {

	private final DeviceInstance deviceInstance;

	public ExtendedImage(DeviceInstance deviceInstance) {
		this.deviceInstance = deviceInstance;
	}

	public DeviceInstance getDeviceInstance() {
		return deviceInstance;
	}
}
