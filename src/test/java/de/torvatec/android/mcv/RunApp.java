package de.torvatec.android.mcv;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app outside the unit tests: `mvn -q test-compile exec:java` runs LaunchApp under Robolectric.
 */
public class RunApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LaunchApp.class);
		// JUnitCore.runClasses prints nothing itself, so each failure's trace goes to stderr here.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// Robolectric's main thread is not a daemon thread
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
