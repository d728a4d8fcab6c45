package de.torvatec.android.remote.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.remote.communication.auth.OAuthTokenStore;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginCommunicationTest extends BackendTestSupport {

	private Callable<Boolean> answered() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.loggedIn || recorder.error != null;
			}
		};
	}

	@Test
	public void rightPasswordLogsInAndStoresTheToken() throws Exception {
		CommunicationFactory.getLoginCommunication(context, recorder).login(USER, PASSWORD, false);
		waitFor(answered());

		assertTrue(recorder.loggedIn);
		assertNull(recorder.error);
		assertNotNull(OAuthTokenStore.loadAccessData(context, false).getAccessToken());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		CommunicationFactory.getLoginCommunication(context, recorder).login(USER, "wrong", false);
		waitFor(answered());

		assertFalse(recorder.loggedIn);
		assertEquals("401", recorder.error.getErrorCode());
		assertNull(OAuthTokenStore.loadAccessData(context, false));
	}
}
