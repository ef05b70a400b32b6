/*
 * Starts the host's workbench through an anonymous subclass of its advisor, which 500 ms after
 * postStartup runs the tests on the UI thread, stores their failure count and closes the
 * workbench. A daemon watchdog halts the JVM with code 3 if the run outlasts
 * macro.testTimeoutSeconds (600 by default). The application returns EXIT_OK only when the count
 * is zero.
 */
package macro.tests;

import host.app.HostWorkbenchAdvisor;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/** -application macro.testapp : the host's workbench, then the plug-in's tests on the UI thread; exits with 2 on a failure. */
public class TestApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(Long.getLong("macro.testTimeoutSeconds", 600) * 1000);
			} catch (InterruptedException e) {
				return;
			}
			System.out.println("tests: TIMEOUT, halting with 3");
			Runtime.getRuntime().halt(3);
		});
		watchdog.setDaemon(true);
		watchdog.start();
		Display display = PlatformUI.createDisplay();
		// A one-element array lets the timer lambda write the result. It starts at 1, so if the
		// tests never run, start still returns 2.
		int[] failed = { 1 };
		try {
			PlatformUI.createAndRunWorkbench(display, new HostWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					display.timerExec(500, () -> {
						failed[0] = InWorkbenchTestRunner.run();
						PlatformUI.getWorkbench().close();
					});
				}
			});
		} finally {
			display.dispose();
		}
		return failed[0] == 0 ? IApplication.EXIT_OK : Integer.valueOf(2);
	}

	@Override
	public void stop() {
	}
}
