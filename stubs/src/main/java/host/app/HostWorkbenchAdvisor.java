// Stand-in for the host program's workbench advisor (the host program is not served by any registry).
package host.app;

import java.io.File;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the host perspective and sets up the macro folder: the default of the preference "" (the key under which
 * the host keeps it) is the folder named by the system property {@value #MACRO_FOLDER_PROPERTY}, else
 * &lt;user.home&gt;/macros.
 */
public class HostWorkbenchAdvisor extends WorkbenchAdvisor {

	public static final String PERSPECTIVE_ID = "host.perspective";
	public static final String MACRO_FOLDER_PROPERTY = "host.macroFolder";
	public static final String MACRO_FOLDER_KEY = "";

	public HostWorkbenchAdvisor() {
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(false);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void preStartup() {
		super.preStartup();
		String configured = System.getProperty(MACRO_FOLDER_PROPERTY);
		File folder = configured != null && !configured.isBlank() ? new File(configured)
				: new File(System.getProperty("user.home"), "macros");
		folder = folder.getAbsoluteFile();
		folder.mkdirs();
		String path = folder.getPath();
		PlatformUI.getPreferenceStore().setDefault(MACRO_FOLDER_KEY, path.endsWith(File.separator) ? path : path + File.separator);
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new HostWindowAdvisor(configurer);
	}
}
