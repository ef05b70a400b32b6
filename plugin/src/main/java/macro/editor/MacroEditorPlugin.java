package macro.editor;

import com.kapelan.labimage.core.logging.external.LILog;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.ui.EclipseUIPlugin;
import org.eclipse.emf.common.util.ResourceLocator;
import org.osgi.framework.BundleContext;

/**
 * This is the central singleton for the macro editor plugin.
 */
public final class MacroEditorPlugin extends EMFPlugin {
	/**
	 * Keep track of the singleton.
	 */
	public static final MacroEditorPlugin instance = new MacroEditorPlugin();

	/**
	 * Keep track of the singleton.
	 */
	private static Implementation implementation;

	public static boolean enabled;

	/**
	 * Create the instance.
	 */
	public MacroEditorPlugin() {
		super(new ResourceLocator[] { });
	}

	/**
	 * Returns the singleton instance of the Eclipse plugin.
	 * 
	 * @return the singleton instance.
	 */
	public ResourceLocator getPluginResourceLocator() {
		return implementation;
	}

	/**
	 * Returns the singleton instance of the Eclipse plugin.
	 * 
	 * @return the singleton instance.
	 */
	public static Implementation getImplementation() {
		return implementation;
	}

	/**
	 * The actual implementation of the Eclipse Plugin.
	 */
	public static class Implementation extends EclipseUIPlugin {
		/**
		 * Logger.
		 */
		private static LILog logger = new LILog(Implementation.class);

		/**
		 * Error log appender.
		 */
		private static MacroErrorAppender errorLogAppender = new MacroErrorAppender();

		/**
		 * Creates an instance.
		 */
		public Implementation() {
			super();

			// Remember the static instance.
			//
			implementation = this;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext
		 * )
		 */
		@Override
		public void start(BundleContext context) throws Exception {
			super.start(context);

			logger.getRootLogger().addAppender(errorLogAppender);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext
		 * )
		 */
		@Override
		public void stop(BundleContext context) throws Exception {
			super.stop(context);

			logger.getRootLogger().removeAppender(errorLogAppender);
		}
	}

}
