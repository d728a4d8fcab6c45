/*
 * Runs the credential login screen. Creating it hides the action bar and runs a login operation
 * that sets the app login state to true. Creating the view wires the buttons and shows the privacy
 * dialog until it has been accepted. A login click checks the input and then either hands the
 * credentials to the host activity, which must implement LoginCallback, or opens
 * ForgotPasswordActivity, whose result can start a login. The host calls showLoadingState and
 * hideLoadingState around a login attempt to lock the inputs and show progress.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import de.torvatec.android.commons.helper.PasswordPolicy;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources.AnimRes;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.login.ForgotPasswordActivity;
import de.torvatec.android.mcv.presenter.login.LoginCallback;

public class LoginCredentialsFragment extends Fragment implements OnClickListener {

	/**
	 * Static, so every instance shares the layout inflated last; showLoadingState reads its views
	 * from here, so it needs onCreateView to have run at least once.
	 */
	private static View rootView = null;

	/**
	 * Set in onAttach and used only as the context for loading the progress animation.
	 */
	private static Activity hostActivity;

	private View progressIndicator;
	private View learnMoreLink;
	private View registerButton;
	private View loginButton;

	private EditText usernameField;
	private EditText passwordField;
	/**
	 * True between showLoadingState and hideLoadingState.
	 */
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActivity().getActionBar().hide();
		loading = false;

		// Runs each time the fragment is created, including re-creation after a configuration
		// change.
		AppComponentHolder.getInstance().getLoginOperations().setAppLoginState(true).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false because the fragment manager attaches the returned view to the container
		// itself.
		rootView = inflater.inflate(LayoutIds.login_credentials_fragment, container, false);

		registerButton = rootView.findViewById(ViewIds.register);
		registerButton.setOnClickListener(this);

		loginButton = rootView.findViewById(ViewIds.login_btn);
		loginButton.setOnClickListener(this);

		usernameField = (EditText) rootView.findViewById(ViewIds.username);
		passwordField = (EditText) rootView.findViewById(ViewIds.password);

		progressIndicator = rootView.findViewById(ViewIds.progress_indicator);
		rootView.findViewById(ViewIds.username_info_btn)
		.setOnClickListener(new UsernameInfoClickListener(this));

		learnMoreLink = rootView.findViewById(ViewIds.learnAboutBmwLink);
		learnMoreLink.setOnClickListener(new LearnMoreClickListener(this));

		// Keeps the keyboard closed when the screen opens, even though the username field is
		// focusable.
		this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.getActivity().getActionBar().hide();

		// check and show privacy notice
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE);
		// A missing key reads as false, so on a first run the dialog shows before anything has
		// been accepted.
		boolean privacyAccepted = sharedPreferences.getBoolean("privacy_accepted",false);
		if(!privacyAccepted) {
			DialogFragment privacyDialog = new PrivacyDialog();
			privacyDialog.show(getFragmentManager(), "privacy_dialog");
		}

		return rootView;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Override
	public void onClick(View view) {
		// Both fields are read on every click, because the register branch also passes the typed
		// username on.
		int id = view.getId();
		String pw = passwordField.getText().toString();
		String user = usernameField.getText().toString();
		if (id == ViewIds.login_btn) {
			// Username is checked before password, so at most one field shows an error per click;
			// an empty username hides whether the password is empty.
			if (user.length() == 0) {
				// no username
				usernameField.setError(getResources().getString(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCREDENTIALS_NOTE_SERVER));
			} else {
				// An entered password goes to PasswordPolicy; only when no reset is required do
				// the credentials reach the host, otherwise the user goes to the reset screen with
				// the name already filled in.
				if (pw.length() == 0) {
					// no password
					passwordField.setError(getResources().getString(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCREDENTIALS_NOTE_SERVER));
				} else if (!PasswordPolicy.requiresReset(pw)) {
					((LoginCallback) getActivity()).loginWithCredentials(user, pw);
				} else {
					//Show the password reset screen to force the password reset
					openForgotPassword(user);
				}
			}
		} else if (id == ViewIds.register) {
			// Register uses the same screen and request code as the forced reset, so its result is
			// handled in onActivityResult.
			openForgotPassword(user);
		}
	}

	/**
	 * Sends the username under the "USERNAME" extra and starts the activity with request code
	 * 4433, the same code onActivityResult checks.
	 */
	private void openForgotPassword(final String user) {
		final Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
		intent.putExtra("USERNAME", user);
		startActivityForResult(intent, 4433);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// check that the request code matches the one passed in the intent we sent
		if (requestCode == 4433 && resultCode == Activity.RESULT_OK && data != null && data.getExtras().containsKey("USERNAME")) {
			// The result must carry "USERNAME"; "PASSWORD" is read without a check, and
			// Bundle.getString returns null for a missing key, so that null is passed to
			// loginWithCredentials as is.
			final String username = data.getExtras().getString("USERNAME");
			final String userpassword = data.getExtras().getString("PASSWORD");
			usernameField.setText(username);
			((LoginCallback) getActivity()).loginWithCredentials(username, userpassword);
			// Keeps the keyboard hidden from now on, since the login has already started without
			// further typing.
			this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * Builds the dialog from string resource ids; its confirm button runs WrongPasswordOkListener,
	 * which gets this fragment.
	 */
	public void showWrongPasswordDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGPASS_NOTE)
		.setPositiveButton(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_BTN_CONFIRM, new WrongPasswordOkListener(this))
		.setTitle(StringIds.SID_CE_BMWIREMOTE_STATUS_POPUP_DWA_TITLE);
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Looks the views up again in the static rootView and re-attaches the click listeners, so the
	 * fields point at the current layout; learnMoreLink is not looked up again and keeps the
	 * reference from onCreateView.
	 */
	public void showLoadingState() {
		registerButton = rootView.findViewById(ViewIds.register);
		registerButton.setOnClickListener(this);

		loginButton = rootView.findViewById(ViewIds.login_btn);
		loginButton.setOnClickListener(this);

		usernameField = (EditText) rootView.findViewById(ViewIds.username);
		passwordField = (EditText) rootView.findViewById(ViewIds.password);

		progressIndicator = rootView.findViewById(ViewIds.progress_indicator);
		// Disables the same five views that hideLoadingState enables again.
		ViewAnimations.disableViews(loginButton, passwordField, usernameField, registerButton, learnMoreLink);
		progressIndicator.startAnimation(AnimationUtils.loadAnimation(hostActivity, AnimRes.remote_progress_animation));
		// Same call as in hideLoadingState except that the third value is 1f here and 0f there.
		ViewAnimations.animateView(progressIndicator, 1f, 1f, 1f, 500, 0);
		loading = true;
	}

	/**
	 * Undoes showLoadingState; with clearPassword true the password field is emptied so the user
	 * has to type it again.
	 */
	public void hideLoadingState(boolean clearPassword) {
		ViewAnimations.enableViews(new View[]{loginButton, passwordField, usernameField, registerButton, learnMoreLink});
		if (clearPassword) {
			passwordField.setText("");
		}
		ViewAnimations.animateView(progressIndicator, 1f, 1f, 0f, 500, 0);
		// getAnimation returns null when no animation is set, for example if showLoadingState
		// never ran, so cancel is only called on a real animation.
		Animation pulseAnimation = progressIndicator.getAnimation();
		if (pulseAnimation != null) {
			pulseAnimation.cancel();
		}
		loading = false;
	}

}
