/*
 * Checks what the application start sets up and that CommunicationSetup only takes a changed
 * server URL when initialize() is called.
 */
package de.torvatec.android.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.robotoworks.mechanoid.Mechanoid;

import de.torvatec.android.remote.communication.setup.CommunicationSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McvApplicationTest {

	@Test
	public void startInitialisesItsParts() {
		Context app = RuntimeEnvironment.getApplication();
		// The Application created for the test is expected to be McvApplication, with CrashHandler
		// as the default uncaught-exception handler and itself as Mechanoid's context.
		assertTrue(app instanceof com.calvoto.remote.McvApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals(app, Mechanoid.getContext());

		app.getSharedPreferences(CommunicationSetup.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(CommunicationSetup.PREF_SERVER_URL, "http://localhost:1234").commit();
		CommunicationSetup setup = CommunicationSetup.getInstance(app);
		// Writing the preference alone does not change the URL: the default stays until
		// initialize() reads the preference again.
		assertEquals(CommunicationSetup.DEFAULT_SERVER_URL, setup.getServerUrl());
		setup.initialize();
		assertEquals("http://localhost:1234", setup.getServerUrl());
	}
}
