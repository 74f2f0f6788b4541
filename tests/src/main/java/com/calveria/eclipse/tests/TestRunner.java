package com.calveria.eclipse.tests;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests on the UI thread once the workbench is up, prints "N passed, N failed" and
 * closes the workbench.
 */
public class TestRunner implements IStartup {
	static final Class<?>[] TESTS = { DialogsTest.class, DialogRulesTest.class, EditorTest.class, PropertiesTest.class, PropertiesRulesTest.class };

	@Override
	public void earlyStartup() {
		// earlyStartup is not called on the UI thread, and the tests touch widgets, so they run
		// through the display once the workbench is up.
		Display.getDefault().asyncExec(() -> {
			Result result = new JUnitCore().run(TESTS);
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader());
				String[] trace = failure.getTrace().split("\n");
				// Only the first 30 lines of each trace are printed.
				for (int i = 0; i < Math.min(30, trace.length); i++) System.out.println(trace[i]);
			}
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			// Closing the workbench ends the run.
			PlatformUI.getWorkbench().close();
		});
	}
}
