/*
 * Runs a password reset in three steps on one screen: the server checks the username, an SMS token
 * can be requested, and the new password is submitted with that token. Button clicks go through
 * small static listener classes into the fragment. Each server call gets its own RequestHandle and
 * callback class, and the callbacks post their UI changes through runOnUiThread runnables. Every
 * view is looked up in rootView on each access, so onCreateView must have run first. A failed
 * username check may rewrite a numeric username with a dialing code and resubmit it, and a
 * non-empty USERNAME argument is submitted automatically on the first onResume.
 */
package de.torvatec.android.commons.gcdmPassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.torvatec.android.common.util.L;
import de.torvatec.android.commons.AppResources;
import de.torvatec.android.commons.helper.PasswordPolicy;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.request.RequestHandle;

import java.util.Locale;

/**
 * Fragment for resetting the password: checks the username, requests the SMS token and sets the new password.
 */
public class ChangePasswordFragment extends Fragment {
	private final String logTag = "ResetPasswordActivity";

	/**
	 * Inflated layout that every view getter searches with findViewById; it is null until
	 * onCreateView, so getters and the callbacks that use them need the view to exist.
	 */
	private View rootView;

	/**
	 * The three listeners are built once with the fragment and bound in bindClickListeners; each
	 * one forwards a click to one step method.
	 */
	private final View.OnClickListener validateClickListener = new ValidateClickListener(this);
	private final View.OnClickListener requestTokenClickListener = new RequestTokenClickListener(this);
	private final View.OnClickListener setPasswordClickListener = new SetPasswordClickListener(this);

	/**
	 * Receives the username and new password once the server accepts the password; it may stay
	 * null, and then PasswordSetRunnable does nothing.
	 */
	ResetFlowListener resetListener;
    /**
     * Set by prefillUsername when a non-empty USERNAME argument was written into the field;
     * onResume consumes it to submit once, and onValidationFinished also clears it.
     */
    boolean usernamePrefilled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResources.LayoutRes.fragment_change_password, container, false);
		// Must run after inflation because it writes into the username field of rootView.
		usernamePrefilled = prefillUsername();
		bindClickListeners();
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();

        if (usernamePrefilled) {
            // Cleared before submitting, so a later resume, for example after the country dialog,
            // does not check the username again.
            usernamePrefilled = false;
            onSubmitUsername(getUsernameValidateButton());
        }
    }

    private void bindClickListeners() {
		getUsernameValidateButton().setOnClickListener(validateClickListener);
		getRequestTokenButton().setOnClickListener(requestTokenClickListener);
		getSetPasswordButton().setOnClickListener(setPasswordClickListener);
	}

    public void setResetListener(ResetFlowListener resetListener) {
        this.resetListener = resetListener;
    }

    private boolean prefillUsername() {
		boolean isPreFilled = false;
		// The field is prefilled only when the fragment was created with arguments that contain
		// USERNAME; otherwise it stays as inflated and false is returned.
		if (getArguments() != null) {
			if (getArguments().containsKey("USERNAME")) {
				String username = getArguments().getString("USERNAME");
				// A null value becomes an empty string, so the field can be set and the equals
				// check below cannot throw.
				if (username == null || username.isEmpty()) {
					username = "";
				}
				getUsernameEditText().setText(username);
                // Only a non-empty username counts as prefilled; the soft keyboard is then kept
                // hidden because the field will be submitted without typing.
                if (!username.equals("")) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    isPreFilled = true;
                }
			}
		}
        return isPreFilled;
	}

	/**
	 * <p/>
	 * Validates content of the input fields and initiates new password setting.
	 *
	 * @param v the view that was clicked
	 */
	public void onValidateClicked(View v) {
		// validateAllFields stops at the first failing field, so nothing is sent unless username,
		// password, repeat and token all pass.
		if (validateAllFields()) {
			// Inputs stay disabled while the request runs; ValidationFinishedRunnable re-enables
			// them only when the password was not set.
			setInputsEnabled(false);
			getLoginProgressBar().setIndeterminate(true);
			getLoginProgressBar().setVisibility(View.VISIBLE);
			submitNewPassword();
		}
	}

	/**
	 * Called when the user wants to request the reset token sms.
	 *
	 * @param v the button view that triggered method call.
	 */
	public void onRequestTokenClicked(View v) {
		getRequestTokenProgressBar().setVisibility(View.VISIBLE);
		getRequestTokenProgressBar().setIndeterminate(true);
		// Stays disabled until the callback answers: HideTokenProgressRunnable re-enables it on
		// success, and RequestFailedRunnable does so through setInputsEnabled on failure.
		getRequestTokenButton().setEnabled(false);
		requestTokenSms();
	}

	/**
	 * Submits the username.
	 *
	 * @param v the view that was clicked
	 */
	public void onSubmitUsername(View v) {
		if (validateUsername()) {
			// The field is locked during the check; ShowUsernameErrorRunnable or the country
			// dialog's cancel unlocks it, and after success it stays locked, so later steps use
			// the checked name.
			getUsernameEditText().setEnabled(false);
			getValidateProgressBar().setVisibility(View.VISIBLE);
			getValidateProgressBar().setIndeterminate(true);
			String username = getUsernameEditText().getText().toString();
			// Each check uses a fresh handle, and the callback keeps the username read here.
			RequestHandle requestHandle = CommunicationManager.createRequestHandle(getActivity());
			requestHandle.setCallback(new TokenRequestCallback(this, requestHandle, username));
			requestHandle.checkUsername(username);
		}
	}

	final void showUsernameResult(final boolean isTokenSent, String password) {
		// Posted to the UI thread because the caller is a request callback; TokenRequestCallback
		// passes the username as the second argument.
		getActivity().runOnUiThread(new UsernameResultTask(this, isTokenSent, password));
	}

	/**
	 * Tries to repair a numeric username after a failed check and returns true only when the field
	 * was rewritten and can be resubmitted at once. A leading 00 is stripped, e.g. 008613812345678
	 * becomes 8613812345678. Numbers already carrying 86 (13 digits) or 852/853 (11 digits) are
	 * left alone. Other 11- or 8-digit numbers open a country dialog and return false, so the
	 * caller still shows the username error; pressing OK in the dialog later prefixes the number
	 * and resubmits it.
	 */
	final boolean handleUsernamePrefix() {
		boolean wasProcessed = false;
		EditText editText = getUsernameEditText();
		String username = editText.getText().toString();

		// Only all-digit usernames are treated as phone numbers; anything else returns false
		// unchanged.
		if (username.matches("^[0-9]+$")) {
			if (username.startsWith("00")) {
				editText.setText( username.subSequence(2, username.length()));
				wasProcessed = true;
			} else if ((username.length() == 13 && username.startsWith("86"))
					|| (username.length() == 11 && username.startsWith("852"))
					|| (username.length() == 11 && username.startsWith("853"))) {
										// already prefixed for mainland China, Hong Kong or Macau
			} else if (username.length() == 11 || username.length() == 8) {
				// Once prefixed, the number falls into the already-prefixed case on its next
				// failure, e.g. 13812345678 with China becomes 8613812345678 (13 digits, starts
				// with 86), so the dialog does not come back for it.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setTitle(AppResources.StringRes.SID_CE_PHEV_CHINA_ACCOUNT_RESET_COUNTRY_CHOICE);

				// Item order must match the switch in insertCountryCode: 0 China, 1 Hong Kong, 2
				// Macau.
				final String[] country = {Locale.CHINA.getDisplayCountry(), new Locale("", "HK").getDisplayCountry(), new Locale("", "MO").getDisplayCountry()};
				// One-element array shared by the three dialog listeners, so the item chosen in
				// the list can be read when OK is pressed; it starts at 0, like the preselected
				// item.
				final int[] selectedCountry = {0};
				builder.setSingleChoiceItems(country, 0, new CountryChoiceListener(this, selectedCountry));
				builder.setPositiveButton(android.R.string.ok, new CountryConfirmListener(this, selectedCountry));
				builder.setNegativeButton(android.R.string.cancel, new CountryCancelListener(this, selectedCountry));
				builder.show();
			}
		}
		return wasProcessed;
	}

	/**
	 * Prepends the dialing code for the dialog index to the username and submits it again; e.g.
	 * index 1 turns 12345678 into 85212345678. Indexes outside 0..2 return without changing or
	 * submitting anything.
	 */
	private void insertCountryCode(int selectedCountry) {
		EditText editText = getUsernameEditText();
		StringBuilder countryCode = new StringBuilder();

		switch (selectedCountry) {
			case 0:
				countryCode.append("86");
				break;
			case 1:
				countryCode.append("852");
				break;
			case 2:
				countryCode.append("853");
				break;
			default:
				return;
		}
		editText.setText(countryCode.append(editText.getText()));
		onSubmitUsername(getUsernameValidateButton());
	}

	// Token generation and sending
	/**
	 * Initiates the server call that requests the sms token.
	 */
	final void requestTokenSms() {
		// The token is requested for whatever the username field holds now; after a successful
		// check that field is locked, so it holds the checked name.
		String username = getUsernameEditText().getText().toString();
		RequestHandle requestHandle = CommunicationManager.createRequestHandle(getActivity());
		requestHandle.setCallback(new RequestTokenSmsCallback(this, requestHandle));
		requestHandle.requestSmsToken(username);
	}

	// Server interaction
    private void onValidationFinished(final boolean passwordSet) {
        // Cleared so that an auto-submit pending from the USERNAME argument cannot run after a
        // password attempt.
        usernamePrefilled = false;
		getActivity().runOnUiThread(new ValidationFinishedRunnable(this, passwordSet));
	}

	/**
	 * Sets the new password for the user. Only called if the validation
	 * of the input fields passed.
	 */
	private void submitNewPassword() {
		String password = getPasswordEditText().getText().toString();
		String token = getTokenEditText().getText().toString();
		RequestHandle requestHandle = CommunicationManager.createRequestHandle(getActivity());
		// The callback captures the password, but PasswordSetRunnable reads the field again; the
		// field stays disabled after success, so both hold the same value.
		requestHandle.setCallback(new SubmitPasswordCallback(this, requestHandle, password));
		// Tokens of up to six characters go to submitShortToken together with the username, and
		// longer ones go to submitLongToken without it; e.g. 123456 is short and 1234567 is long.
		if (token.length() <= 6) {
			String username = getUsernameEditText().getText().toString();
			L.debug(logTag, "Token is short, running with short token backend call..");
			requestHandle.submitShortToken(username, password, token);
		} else {
			L.debug(logTag, "Token is long, running with long token backend call..");
			requestHandle.submitLongToken(password, token);
		}
	}

	final void hideTokenProgress() {
		getActivity().runOnUiThread(new HideTokenProgressRunnable(this));
	}

	final void showUsernameError() {
		String username = getUsernameEditText().getText().toString();
		getActivity().runOnUiThread(new ShowUsernameErrorRunnable(this, username));
	}

	final void onPasswordSet() {
		getActivity().runOnUiThread(new PasswordSetRunnable(this));
	}

	final void onRequestFailed() {
		getActivity().runOnUiThread(new RequestFailedRunnable(this));
	}

	final void onSetPasswordFailed() {
		getActivity().runOnUiThread(new SetPasswordFailedRunnable(this));
	}

	// Input validation

	/**
	 * Validates all input fields
	 *
	 * @return {@code true} all input is valid. {@code false} otherwise
	 */
	private boolean validateAllFields() {
		// Checks run in this order and stop at the first failure, so a field after it keeps any
		// error text from an earlier attempt.
		return validateUsername()
				&& validatePassword()
				&& validatePasswordRepeat()
                && validateToken();
	}

	/**
	 * Validates the username.
	 *
	 * @return {@code true} if the username is valid.
	 * {@code false} otherwise.
	 */
	private boolean validateUsername() {
		boolean isValid;
		EditText usernameEditText = getUsernameEditText();
		// Only emptiness is checked here; the server decides in onSubmitUsername whether the user
		// exists.
		if (usernameEditText.getText().length() == 0) {
			usernameEditText.setError(getResources().getString(AppResources.StringRes.SID_CE_PHEV_PASSWORD_ERROR_EMPTY_USERNAME));
			isValid = false;
		} else {
			usernameEditText.setError(null);
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Validates the new password input field.
	 *
	 * @return {@code true} if the password matches the password policy.
	 * {@code false} otherwise.
	 */
	final boolean validatePassword() {
		boolean isValid;
		EditText passwordEditText = getPasswordEditText();
		// The rule lives in PasswordPolicy; this method only maps its verdict onto the field's
		// error.
		if (!PasswordPolicy.isValid(passwordEditText.getText().toString())) {
			passwordEditText.setError(getResources().getString(AppResources.StringRes.SID_CE_PHEV_PASSWORD_ERROR_NOT_FULFILL_PASSWORD_POLICY));
			isValid = false;
		} else {
			passwordEditText.setError(null);
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Validates the repeated new password input field.
	 *
	 * @return {@code true} if the password complies with the new password input field.
	 * {@code false} otherwise.
	 */
	private boolean validatePasswordRepeat() {
		boolean isValid;
		EditText passwordRepeatEditText = getPasswordRepeatEditText();
		String repeatedPassword = passwordRepeatEditText.getText().toString();
		// An empty repeat fails even when the password is empty too, so two empty fields never
		// pass.
		boolean emptyPassword = (repeatedPassword == null || repeatedPassword.isEmpty());
		String password = getPasswordEditText().getText().toString();
		if (emptyPassword || !repeatedPassword.equals(password)) {
			passwordRepeatEditText.setError(getResources().getString(AppResources.StringRes.SID_CE_PHEV_PASSWORD_ERROR_NOT_EQUAL_OR_EMPTY));
			isValid = false;
		} else {
			passwordRepeatEditText.setError(null);
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Validates the token.
	 *
	 * @return {@code true} if the token is NOT empty.
	 * {@code false} otherwise.
	 */
	private boolean validateToken() {
		boolean isValid = false;
		EditText tokenEditText = getTokenEditText();
		if (tokenEditText.getText().length() == 0) {
			// The error text is a format string filled with the current username.
			tokenEditText.setError(String.format(getResources().getString(AppResources.StringRes.SID_CE_PHEV_PASSWORD_ERROR_TOKEN_IS_REQUIRED),
					getUsernameEditText().getText()));
		} else {
			tokenEditText.setError(null);
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Changes the inputs enabled/disabled state.
	 */
	private void setInputsEnabled(boolean enabled) {
		// Covers the password step only; the username field and its button are not touched here.
		getPasswordEditText().setEnabled(enabled);
		getPasswordRepeatEditText().setEnabled(enabled);
		getTokenEditText().setEnabled(enabled);
		getSetPasswordButton().setEnabled(enabled);
		getRequestTokenButton().setEnabled(enabled);
	}

	/**
	 * Switches the screen from the username step to the password step. It hides the check
	 * controls, shows password, repeat, token and both buttons, and relabels the token button as a
	 * resend, because the successful check counts as a sent token.
	 */
	final void showSetPasswordStep() {
		getValidateProgressBar().setVisibility(View.GONE);
		getUsernameValidateButton().setVisibility(View.GONE);
		getValidateFrame().setVisibility(View.GONE);

		getPasswordEditText().setVisibility(View.VISIBLE);
		getPasswordRepeatEditText().setVisibility(View.VISIBLE);
		getRequestTokenButton().setVisibility(View.VISIBLE);
		getTokenEditText().setVisibility(View.VISIBLE);
		getSetPasswordFrame().setVisibility(View.VISIBLE);

		getRequestTokenButton().setText(AppResources.StringRes.SID_CE_PHEV_PASSWORD_RESEND_SMS_TOKEN);

		getUsernameInfoText().setVisibility(View.INVISIBLE);
		getPasswordInfoText().setVisibility(View.VISIBLE);
	}

	// Views fetching

	final EditText getUsernameEditText() {
		// Getters search rootView on every call instead of caching the view, so they need
		// onCreateView to have run.
		return (EditText) rootView.findViewById(AppResources.IdRes.username_edit_text);
	}

	final View getValidateFrame() {
		return rootView.findViewById(AppResources.IdRes.validate_user_frame);
	}

	final Button getUsernameValidateButton() {
		return (Button) rootView.findViewById(AppResources.IdRes.username_validate_btn);
	}

	final ProgressBar getValidateProgressBar() {
		return (ProgressBar) rootView.findViewById(AppResources.IdRes.validate_progress_bar);
	}

	final EditText getPasswordEditText() {
		return (EditText) rootView.findViewById(AppResources.IdRes.password_edit_text);
	}

	private EditText getPasswordRepeatEditText() {
		return (EditText) rootView.findViewById(AppResources.IdRes.password_repeat_edit_text);
	}

	final EditText getTokenEditText() {
		return (EditText) rootView.findViewById(AppResources.IdRes.token_edit_text);
	}

	private Button getSetPasswordButton() {
		return (Button) rootView.findViewById(AppResources.IdRes.set_new_password_btn);
	}

	final Button getRequestTokenButton() {
		return (Button) rootView.findViewById(AppResources.IdRes.request_token_btn);
	}

	private View getSetPasswordFrame() {
		return rootView.findViewById(AppResources.IdRes.set_new_password_frame);
	}

	final ProgressBar getLoginProgressBar() {
		return (ProgressBar) rootView.findViewById(AppResources.IdRes.login_progress_bar);
	}

	final ProgressBar getRequestTokenProgressBar() {
		return (ProgressBar) rootView.findViewById(AppResources.IdRes.request_token_progress_bar);
	}

	private TextView getPasswordInfoText() {
		return (TextView) rootView.findViewById(AppResources.IdRes.password_info_text);
	}

	private TextView getUsernameInfoText() {
		return (TextView) rootView.findViewById(AppResources.IdRes.username_info_text);
	}
	// Listeners and UI tasks of the reset steps

	static class ValidateClickListener implements View.OnClickListener {
		private final ChangePasswordFragment fragment;

		ValidateClickListener(ChangePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.onSubmitUsername(v);
		}
	}

	static class RequestTokenClickListener implements View.OnClickListener {
		private final ChangePasswordFragment fragment;

		RequestTokenClickListener(ChangePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.onRequestTokenClicked(v);
		}
	}

	static class SetPasswordClickListener implements View.OnClickListener {
		private final ChangePasswordFragment fragment;

		SetPasswordClickListener(ChangePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.onValidateClicked(v);
		}
	}

	/** Result of the username check: known user (a token was mailed) -> next step; else prefix fix or error. */
	static class TokenRequestCallback implements RequestHandle.RequestCallback {
		private final ChangePasswordFragment fragment;
		private final RequestHandle requestHandle;
		private final String username;

		TokenRequestCallback(ChangePasswordFragment fragment, RequestHandle requestHandle, String username) {
			this.fragment = fragment;
			this.requestHandle = requestHandle;
			this.username = username;
		}

		@Override
		public void onRequestFinished(RequestHandle handle, boolean success) {
			// A detached fragment has no activity, and every UI path below goes through
			// getActivity, so the result is dropped.
			if (fragment.getActivity() == null) {
				return;
			}
			if (success) {
				fragment.showUsernameResult(true, username);
			} else if (fragment.handleUsernamePrefix()) {
				fragment.onSubmitUsername(fragment.getUsernameValidateButton());
			} else {
				fragment.showUsernameError();
			}
		}

		@Override
		public void onRequestError(RequestHandle handle, CommunicationError error) {
			if (fragment.getActivity() != null) {
				fragment.showUsernameError();
			}
		}
	}

	static class UsernameResultTask implements Runnable {
		private final ChangePasswordFragment fragment;
		private final boolean tokenSent;
		private final String username;

		UsernameResultTask(ChangePasswordFragment fragment, boolean tokenSent, String username) {
			this.fragment = fragment;
			this.tokenSent = tokenSent;
			this.username = username;
		}

		@Override
		public void run() {
			// The progress is always hidden; only a true flag moves on, and TokenRequestCallback
			// always passes true.
			fragment.getValidateProgressBar().setVisibility(View.GONE);
			if (tokenSent) {
				fragment.showSetPasswordStep();
			}
		}
	}

	/** Result of the SMS token request. */
	static class RequestTokenSmsCallback implements RequestHandle.RequestCallback {
		private final ChangePasswordFragment fragment;
		private final RequestHandle requestHandle;

		RequestTokenSmsCallback(ChangePasswordFragment fragment, RequestHandle requestHandle) {
			this.fragment = fragment;
			this.requestHandle = requestHandle;
		}

		@Override
		public void onRequestFinished(RequestHandle handle, boolean success) {
			if (fragment.getActivity() == null) {
				return;
			}
			if (success) {
				// On success only the token button and its progress are restored.
				fragment.hideTokenProgress();
			} else {
				// A failure re-enables all password-step inputs and shows a technical error toast.
				fragment.onRequestFailed();
			}
		}

		@Override
		public void onRequestError(RequestHandle handle, CommunicationError error) {
			if (fragment.getActivity() != null) {
				fragment.onRequestFailed();
			}
		}
	}

	/** Result of setting the new password. */
	static class SubmitPasswordCallback implements RequestHandle.RequestCallback {
		private final ChangePasswordFragment fragment;
		private final RequestHandle requestHandle;
		private final String password;

		SubmitPasswordCallback(ChangePasswordFragment fragment, RequestHandle requestHandle, String password) {
			this.fragment = fragment;
			this.requestHandle = requestHandle;
			this.password = password;
		}

		@Override
		public void onRequestFinished(RequestHandle handle, boolean success) {
			if (fragment.getActivity() == null) {
				return;
			}
			// Posted before the success or failure task, so the login progress is hidden and, on
			// failure, the inputs are re-enabled first.
			fragment.onValidationFinished(success);
			if (success) {
				fragment.onPasswordSet();
			} else {
				fragment.onSetPasswordFailed();
			}
		}

		@Override
		public void onRequestError(RequestHandle handle, CommunicationError error) {
			if (fragment.getActivity() != null) {
				// A communication error is handled like a refused password.
				fragment.onValidationFinished(false);
				fragment.onSetPasswordFailed();
			}
		}
	}

	static class ValidationFinishedRunnable implements Runnable {
		private final ChangePasswordFragment fragment;
		private final boolean passwordSet;

		ValidationFinishedRunnable(ChangePasswordFragment fragment, boolean passwordSet) {
			this.fragment = fragment;
			this.passwordSet = passwordSet;
		}

		@Override
		public void run() {
			fragment.getLoginProgressBar().setVisibility(View.GONE);
			// After success the inputs stay disabled, so the values handed to the reset listener
			// cannot change.
			if (!passwordSet) {
				fragment.setInputsEnabled(true);
			}
		}
	}

	/** Tells the reset listener (the screen) the username and the new password. */
	static class PasswordSetRunnable implements Runnable {
		private final ChangePasswordFragment fragment;

		PasswordSetRunnable(ChangePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Username and password are read from the fields when the task runs, not when it was
			// created.
			if (fragment.resetListener != null) {
				fragment.resetListener.onPasswordReset(fragment.getUsernameEditText().getText().toString(),
						fragment.getPasswordEditText().getText().toString());
			}
		}
	}

	static class HideTokenProgressRunnable implements Runnable {
		private final ChangePasswordFragment fragment;

		HideTokenProgressRunnable(ChangePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.getRequestTokenProgressBar().setVisibility(View.GONE);
			fragment.getRequestTokenButton().setEnabled(true);
		}
	}

	/** The username is unknown: the field can be edited again and shows the error. */
	static class ShowUsernameErrorRunnable implements Runnable {
		private final ChangePasswordFragment fragment;
		private final String username;

		ShowUsernameErrorRunnable(ChangePasswordFragment fragment, String username) {
			this.fragment = fragment;
			this.username = username;
		}

		@Override
		public void run() {
			fragment.getValidateProgressBar().setVisibility(View.GONE);
			EditText usernameEditText = fragment.getUsernameEditText();
			usernameEditText.setEnabled(true);
			// The error is a fixed resource text; the stored username is not used here.
			usernameEditText.setError(fragment.getString(AppResources.StringRes.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGPASS_NOTE));
		}
	}

	/** The SMS token could not be requested. */
	static class RequestFailedRunnable implements Runnable {
		private final ChangePasswordFragment fragment;

		RequestFailedRunnable(ChangePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.getRequestTokenProgressBar().setVisibility(View.GONE);
			// setInputsEnabled also re-enables the request button that onRequestTokenClicked
			// disabled.
			fragment.setInputsEnabled(true);
			Toast.makeText(fragment.getActivity(), AppResources.StringRes.SID_CE_BMWIREMOTE_FTSETUP_POPUP_TECHERROR_NOTE,
					Toast.LENGTH_LONG).show();
		}
	}

	/** The new password was refused (wrong token): the inputs can be edited again, the token field shows the error. */
	static class SetPasswordFailedRunnable implements Runnable {
		private final ChangePasswordFragment fragment;

		SetPasswordFailedRunnable(ChangePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.getLoginProgressBar().setVisibility(View.GONE);
			fragment.setInputsEnabled(true);
			// Uses the same token-required text as validateToken, filled with the username.
			fragment.getTokenEditText().setError(String.format(
					fragment.getString(AppResources.StringRes.SID_CE_PHEV_PASSWORD_ERROR_TOKEN_IS_REQUIRED),
					fragment.getUsernameEditText().getText()));
		}
	}

	static class CountryChoiceListener implements DialogInterface.OnClickListener {
		private final ChangePasswordFragment fragment;
		private final int[] selectedCountry;

		CountryChoiceListener(ChangePasswordFragment fragment, int[] selectedCountry) {
			this.fragment = fragment;
			this.selectedCountry = selectedCountry;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only records the tapped index; the dialog stays open until OK or Cancel is pressed.
			selectedCountry[0] = which;
		}
	}

	static class CountryConfirmListener implements DialogInterface.OnClickListener {
		private final ChangePasswordFragment fragment;
		private final int[] selectedCountry;

		CountryConfirmListener(ChangePasswordFragment fragment, int[] selectedCountry) {
			this.fragment = fragment;
			this.selectedCountry = selectedCountry;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Reads the last recorded index, which is 0 if the user never tapped an item.
			fragment.insertCountryCode(selectedCountry[0]);
		}
	}

	static class CountryCancelListener implements DialogInterface.OnClickListener {
		private final ChangePasswordFragment fragment;
		private final int[] selectedCountry;

		CountryCancelListener(ChangePasswordFragment fragment, int[] selectedCountry) {
			this.fragment = fragment;
			this.selectedCountry = selectedCountry;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Cancel leaves the username unchanged and only undoes the lock and progress set by
			// onSubmitUsername.
			fragment.getValidateProgressBar().setVisibility(View.GONE);
			fragment.getUsernameEditText().setEnabled(true);
		}
	}
}
