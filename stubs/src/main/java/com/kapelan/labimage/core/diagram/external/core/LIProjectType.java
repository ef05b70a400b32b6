// Stand-in for the host program's project type (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A kind of project the host can analyse (a module), e.g. 1D gels.
 */
public class LIProjectType {

	private static final int ICON_SIZE = 16;

	private final String type;
	private final String moduleDescription;
	private final String projectString;
	private final Map<String, Image> icons = new HashMap<String, Image>();

	public LIProjectType(String type, String moduleDescription, String projectString) {
		this.type = type;
		this.moduleDescription = moduleDescription;
		this.projectString = projectString;
	}

	/** The type id, e.g. "gel"; macros store it as their module. */
	public String getType() {
		return type;
	}

	/** The module's human readable name, e.g. "1D Gel Analysis". */
	public String getModuleDescription() {
		return moduleDescription;
	}

	/** The word used for such projects in titles and messages, e.g. "Gel". */
	public String getProjectString() {
		return projectString;
	}

	/**
	 * The module's application icon for the given key: a blank placeholder image, created once per key on the current
	 * display.
	 */
	public synchronized Image getAppIcon(String key) {
		Image icon = icons.get(key);
		if (icon == null || icon.isDisposed()) {
			Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			icon = new Image(display, ICON_SIZE, ICON_SIZE);
			icons.put(key, icon);
		}
		return icon;
	}

	@Override
	public String toString() {
		return type;
	}
}
