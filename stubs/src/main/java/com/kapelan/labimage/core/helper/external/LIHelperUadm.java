// Stand-in for the host program's user administration helper (the host API is not served by any registry).
package com.kapelan.labimage.core.helper.external;

/**
 * Facts about the user of the host.
 */
public class LIHelperUadm {

	private LIHelperUadm() {
	}

	/** The user running the program. */
	public static String getUser() {
		return System.getProperty("user.name");
	}
}
