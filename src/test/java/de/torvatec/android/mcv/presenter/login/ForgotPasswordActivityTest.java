/*
 * Walks the password reset screen through its server-checked steps. The screen first validates the
 * username passed in the intent, then the password step takes a new password, its repeat and the
 * SMS token. Server answers arrive off the main thread, so the tests poll view state with waitFor,
 * and they read the token the server stored through backend(). The success path ends by logging in
 * with the new password, which shows the server took it.
 */
package de.torvatec.android.mcv.presenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.R;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.CommunicationFactory;
import de.torvatec.android.remote.communication.auth.OAuthTokenStore;

import java.util.concurrent.Callable;

/** The password reset (username check, SMS token, new password with the policy) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest extends BackendTestSupport {

	/**
	 * Meets the password policy in the success test, unlike "short" in the refusal test.
	 */
	private static final String NEW_PASSWORD = "newpass99";

	private ForgotPasswordActivity open(String username) {
		// The username arrives as the USERNAME extra, and the screen checks it with the server
		// without any click.
		Intent intent = new Intent(context, ForgotPasswordActivity.class).putExtra("USERNAME", username);
		return Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/** The username is checked by the server; then the username step hides and the password step shows. */
	private ForgotPasswordActivity openAtPasswordStep() throws Exception {
		final ForgotPasswordActivity activity = open(USER);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The username frame turning GONE is the only sign the test uses that the server
				// accepted the name.
				return activity.findViewById(ViewIds.validate_user_frame).getVisibility() == View.GONE;
			}
		});
		return activity;
	}

	private static void submit(Activity activity, String password, String token) {
		// Both password fields get the same value, so only the policy or the token can make the
		// screen refuse.
		field(activity, ViewIds.password_edit_text).setText(password);
		field(activity, ViewIds.password_repeat_edit_text).setText(password);
		field(activity, ViewIds.token_edit_text).setText(token);
		activity.findViewById(ViewIds.set_new_password_btn).performClick();
	}

	@Test
	public void smsTokenAndNewPasswordResetTheAccountAndReturnToTheLogin() throws Exception {
		final ForgotPasswordActivity activity = openAtPasswordStep();
		activity.findViewById(ViewIds.request_token_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test takes the button being enabled again as the sign that the token request
				// was answered and a token is stored.
				return activity.findViewById(ViewIds.request_token_btn).isEnabled();
			}
		});

		// The token is read from the server's own store, so no real SMS is involved.
		submit(activity, NEW_PASSWORD, backend().getSmsToken(USER));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(USER, shadowOf(activity).getResultIntent().getStringExtra("USERNAME"));
		assertEquals(NEW_PASSWORD, shadowOf(activity).getResultIntent().getStringExtra("PASSWORD"));

		// The listener is null, so success shows only through the stored access data below, which
		// proves the server accepted the new password.
		CommunicationFactory.getLoginCommunication(context, null).login(USER, NEW_PASSWORD, false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return OAuthTokenStore.loadAccessData(context, false) != null;
			}
		});
	}

	@Test
	public void newPasswordAgainstThePolicyIsRefusedBeforeSending() throws Exception {
		ForgotPasswordActivity activity = openAtPasswordStep();

		// There is no waitFor, so the policy error must be set during the click itself.
		submit(activity, "short", "123456");

		assertNotNull(field(activity, ViewIds.password_edit_text).getError());
		assertTrue(field(activity, ViewIds.token_edit_text).isEnabled());
		// This test requested no token, so the server must still hold none for USER.
		assertNull(backend().getSmsToken(USER));
	}

	@Test
	public void unknownUsernameIsShownAsError() throws Exception {
		final ForgotPasswordActivity activity = open("nobody@example.com");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return field(activity, ViewIds.username_edit_text).getError() != null;
			}
		});

		assertTrue(field(activity, ViewIds.username_edit_text).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(ViewIds.validate_user_frame).getVisibility());
		activity.findViewById(R.id.service_numbers_link).performClick();
		assertNotNull(PinActivityTest.nextStarted(ActivityServiceNumbers.class));
	}

	@Test
	public void wrongSmsTokenIsRefused() throws Exception {
		final ForgotPasswordActivity activity = openAtPasswordStep();

		submit(activity, NEW_PASSWORD, "000000");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return field(activity, ViewIds.token_edit_text).getError() != null;
			}
		});

		// The screen stays open with the password field still editable, so the user can try again.
		assertTrue(!activity.isFinishing());
		assertTrue(field(activity, ViewIds.password_edit_text).isEnabled());
	}
}
