// Stand-in for the host program's data model: an image source (the host API is not served by any registry).
package com.kapelan.labimage.core.model.datamodelDevices;

/**
 * The device (camera, scanner, file) an image was taken from.
 */
public abstract class DeviceInstance {
}
