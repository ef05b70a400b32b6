/*
 * Builds a JUnit Platform launcher with every auto-registration switched off and only the Jupiter
 * engine added. It lists the bundle's compiled classes named *Test under /macro through OSGi and
 * turns each into a class selector, or into a method selector when one is named. It then runs
 * them, prints the failures and a one-line summary, and returns the failure count. The thread's
 * context class loader is swapped for the run and put back in the finally block.
 */
package macro.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the JUnit 5 tests of this bundle inside the running workbench, on the UI thread.
 * ServiceLoader-based engine discovery does not see other bundles, so the Jupiter engine is registered explicitly.
 */
final class InWorkbenchTestRunner {
    private InWorkbenchTestRunner() { }

    /** @return number of failed tests (0 = all passed) */
    static int run() {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // Makes this bundle's loader the context loader for the run, so lookups JUnit makes
        // through it resolve inside this bundle; the caller's loader comes back at the end.
        Thread.currentThread().setContextClassLoader(InWorkbenchTestRunner.class.getClassLoader());
        try {
            Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
                    .enableTestEngineAutoRegistration(false)
                    .enableTestExecutionListenerAutoRegistration(false)
                    .enablePostDiscoveryFilterAutoRegistration(false)
                    .enableLauncherDiscoveryListenerAutoRegistration(false)
                    .enableLauncherSessionListenerAutoRegistration(false)
                    .addTestEngines(new JupiterTestEngine())
                    .build());
            // JUnit's package scanning cannot read bundleresource: URLs, so list the test classes with OSGi
            Bundle bundle = FrameworkUtil.getBundle(InWorkbenchTestRunner.class);
            List<DiscoverySelector> selectors = new ArrayList<>();
            // findEntries gives null rather than an empty enumeration when nothing matches, which
            // the loop condition guards against.
            Enumeration<URL> e = bundle.findEntries("/macro", "*Test.class", true);
            while (e != null && e.hasMoreElements()) {
                String path = e.nextElement().getPath();
                // Removes the leading slash and the ".class" suffix, then turns slashes into dots:
                // "/macro/tests/FooTest.class" becomes "macro.tests.FooTest".
                String cls = path.substring(1, path.length() - ".class".length()).replace('/', '.');
                // -Dmacro.test=Class or Class#method runs only those
                String[] only = System.getProperty("macro.test", "").split("#");
                // With the property unset, split yields [""], and every name ends with "", so all
                // classes are kept. "FooTest#bar" keeps classes whose names end in "FooTest" and
                // selects only their method bar. This is a suffix match, so a class named
                // "OtherFooTest" is kept as well.
                if (!cls.endsWith(only[0])) continue;
                try {
                    selectors.add(only.length > 1 ? DiscoverySelectors.selectMethod(bundle.loadClass(cls), only[1])
                            : DiscoverySelectors.selectClass(bundle.loadClass(cls)));
                } catch (ClassNotFoundException ex) {
                    // The exception is rethrown unchecked and ends the run; the finally block
                    // still restores the context loader.
                    throw new IllegalStateException(ex);
                }
            }
            LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request().selectors(selectors).build();
            SummaryGeneratingListener listener = new SummaryGeneratingListener();
            launcher.execute(request, listener);
            TestExecutionSummary s = listener.getSummary();
            PrintWriter out = new PrintWriter(System.out, true);
            // Each failure's stack trace is cut to 25 lines.
            s.printFailuresTo(out, 25);
            long found = s.getTestsFoundCount();
            System.out.println("junit: " + s.getTestsSucceededCount() + " passed, " + s.getTotalFailureCount() + " failed");
            // Finding no tests, for example because macro.test is misspelled, returns 1 so the run
            // counts as failed rather than passed.
            return found == 0 ? 1 : (int) s.getTotalFailureCount();
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }
}
