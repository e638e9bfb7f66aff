/*
 * Starts the replacement server when each test class's runner is built, and gives Robolectric a
 * class loader setup in which org.apache.http and replacement classes come from the ordinary
 * loader.
 */
package com.calletec.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import replacement.ReplacementServer;

/** Robolectric with the replacement server running, and httpclient 4.5 and the server kept out of the sandbox. */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		ReplacementServer.ensureStarted();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes left to the ordinary loader exist once for every test sandbox, so the static
		// state the server holds is shared by all tests rather than reloaded per sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("replacement.")
				.build();
	}
}
