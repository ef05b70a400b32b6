/*
 * Provides the edit plugin's singleton INSTANCE. Its resource locator is the Implementation
 * object, which is stored in a static field when that class is constructed and is null until then.
 */
package macro.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * This is the central singleton for the Macro edit plugin.
 */
public final class MacroEditPlugin extends EMFPlugin {
	public static final MacroEditPlugin INSTANCE = new MacroEditPlugin();

	private static Implementation plugin;

	public MacroEditPlugin() {
		// No delegate resource locators are passed.
		super(new ResourceLocator[] {});
	}

	@Override
	public ResourceLocator getPluginResourceLocator() {
		return plugin;
	}

	public static Implementation getPlugin() {
		return plugin;
	}

	public static class Implementation extends EclipsePlugin {
		public Implementation() {
			super();
			plugin = this;
		}
	}
}
