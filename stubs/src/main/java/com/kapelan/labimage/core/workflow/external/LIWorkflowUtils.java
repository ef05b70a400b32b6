// Stand-in for the host program's workflow menu lookup (the host API is not served by any registry).
package com.kapelan.labimage.core.workflow.external;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Finds the workflow menus contributed to the extension point {@value #EXTENSION_POINT}: elements with an id and the
 * editorId of the editor they belong to.
 */
public class LIWorkflowUtils {

	public static final String EXTENSION_POINT = "host.stubs.workflowMenus";

	private LIWorkflowUtils() {
	}

	/** The id of the workflow menu of the editor, null if it has none. */
	public static String searchWorkflowMenuId(String editorId) {
		for (IConfigurationElement element : elements()) {
			if (editorId != null && editorId.equals(element.getAttribute("editorId"))) {
				return element.getAttribute("id");
			}
		}
		return null;
	}

	/** The workflow menu with the id, null if there is none. */
	public static IConfigurationElement searchWorkflowMenuExtension(String menuId) {
		for (IConfigurationElement element : elements()) {
			if (menuId != null && menuId.equals(element.getAttribute("id"))) {
				return element;
			}
		}
		return null;
	}

	private static IConfigurationElement[] elements() {
		return Platform.getExtensionRegistry() == null ? new IConfigurationElement[0]
				: Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
	}
}
