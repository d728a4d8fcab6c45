/*
 * Base class for the PIN screens. It inflates a keypad layout, appends each pressed digit to a
 * disabled text field, and calls the subclass's onPinComplete when the field holds exactly four
 * digits. The pin field's out animation switches keypad input off until it ends, then clears the
 * field and plays the in animation. A static pinVerified flag is shared by all instances and read
 * through isPinVerified. A successful logout resets the PIN state to creation and, unless the
 * subclass says to skip it, starts LoginActivity in a fresh task.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.presenter.McvBaseFragment;
import de.torvatec.android.mcv.presenter.hero.mobility.MobilityManager;
import de.torvatec.android.mcv.presenter.login.LoginActivity;
import de.torvatec.android.remote.communication.CommunicationManager;

public abstract class AbstractPinFragment extends McvBaseFragment implements View.OnClickListener {

	/**
	 * Optional; onLogoutSuccess dismisses it only if a subclass has set it.
	 */
	protected LoadingDialog loadingDialog;

	protected EditText pinField;

	/**
	 * Kept for subclasses between entries; resetPin clears it together with the field.
	 */
	protected String pendingPin;

	protected Animation pinFieldInAnimation;

	protected Animation pinFieldOutAnimation;

	protected Animation confirmFieldInAnimation;

	protected Animation confirmFieldOutAnimation;

	protected View logoutButton;

	/**
	 * Passed to LoginActivity as the "WRONG_PIN" extra when logout reopens the login.
	 */
	protected boolean wrongPin;

	/**
	 * Cleared while the pin field's out animation plays and set again when it ends, so key presses
	 * during the animation are ignored.
	 */
	private boolean inputEnabled;

	private Context context;

	/**
	 * Static, so one value is shared by every instance; each new view resets it to false in
	 * onCreateView.
	 */
	protected static boolean pinVerified = false;

	/**
	 * Loaded from the "WRONG_PIN_COUNTER" preference, 0 when absent.
	 */
	protected int wrongPinCounter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(AppResources.LayoutIds.login_pinview_fragment, container, false);
		pinField = (EditText) view.findViewById(AppResources.ViewIds.pinfield);
		// The field is disabled so digits come only from the on-screen keypad.
		pinField.setEnabled(false);
		inputEnabled = true;
		pinVerified = false;

		view.findViewById(AppResources.ViewIds.keypad_0).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_1).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_2).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_3).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_4).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_5).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_6).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_7).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_8).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_9).setOnClickListener(this);
		view.findViewById(AppResources.ViewIds.keypad_backspace).setOnClickListener(this);
		// The save key is disabled and gets no listener; completion is detected by length in
		// onClick instead.
		view.findViewById(AppResources.ViewIds.keypad_save).setEnabled(false);
		wrongPinCounter = getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).getInt("WRONG_PIN_COUNTER", 0);

		logoutButton = view.findViewById(AppResources.ViewIds.logoutBtn);
		logoutButton.setOnClickListener(new LogoutClickListener(this));

		// Subclasses receive the root after the shared keypad is wired, to set up their own views.
		initViews(view);
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is used later to start LoginActivity, which is why that intent
		// adds FLAG_ACTIVITY_NEW_TASK.
		this.context = activity.getApplicationContext();

		pinFieldInAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimRes.ping_field_in);
		pinFieldOutAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimRes.ping_field_out);
		// The out animations are loaded on attach, before onCreateView, so their listeners exist
		// before any key is pressed.
		pinFieldOutAnimation.setAnimationListener(new PinFieldAnimationListener());
		confirmFieldInAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimRes.ping_confirm_field_in);
		confirmFieldOutAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimRes.ping_confirm_field_out);
		confirmFieldOutAnimation.setAnimationListener(new ConfirmFieldAnimationListener());
	}

	@Override
	public void onClick(View v) {
		// Example: the field holds "12"; key 3 gives "123", then key 4 gives "1234", whose length
		// is 4, so onPinComplete runs. Backspace on an empty field changes nothing.
		if (inputEnabled) {
			int id = v.getId();
			if (id == AppResources.ViewIds.keypad_0) {
				pinField.setText(pinField.getText() + "0");
			} else if (id == AppResources.ViewIds.keypad_1) {
				pinField.setText(pinField.getText() + "1");
			} else if (id == AppResources.ViewIds.keypad_2) {
				pinField.setText(pinField.getText() + "2");
			} else if (id == AppResources.ViewIds.keypad_3) {
				pinField.setText(pinField.getText() + "3");
			} else if (id == AppResources.ViewIds.keypad_4) {
				pinField.setText(pinField.getText() + "4");
			} else if (id == AppResources.ViewIds.keypad_5) {
				pinField.setText(pinField.getText() + "5");
			} else if (id == AppResources.ViewIds.keypad_6) {
				pinField.setText(pinField.getText() + "6");
		       	} else if (id == AppResources.ViewIds.keypad_7) {
				pinField.setText(pinField.getText() + "7");
			} else if (id == AppResources.ViewIds.keypad_8) {
				pinField.setText(pinField.getText() + "8");
			} else if (id == AppResources.ViewIds.keypad_9) {
				pinField.setText(pinField.getText() + "9");
			} else if (id == AppResources.ViewIds.keypad_save) {
			} else if (id == AppResources.ViewIds.keypad_backspace) {
				if (pinField.getText().toString().length() >= 1) {
					pinField.setText(pinField.getText().toString()
					.substring(0, pinField.getText().toString().length() - 1));
				}
			}

			// call onPinComplete:
			if (pinField.getText().toString().length() == 4) {
				onPinComplete();
			}
		}
	}

	/**
	 * Clears the field and the pending entry; wrongPinCounter is left unchanged.
	 */
	public void resetPin() {
		pinField.setText("");
		pendingPin = null;
	}

	/**
	 * Depending on the current {@link Constants.PIN_STATE}, perform some action. This
	 * method is called when the input PIN has 4 digits.
	 */
	abstract protected void onPinComplete();
	/**
	 * Init some static content-specific views.
	 */
	abstract protected void initViews(View root);
	
	/**
	 * When true, onLogoutSuccess stops after resetting the state and does not open LoginActivity.
	 */
	abstract protected boolean shouldSkipLogin();
	
	/**
	 * Also called from BackDialog before it exits, so isPinVerified reports true.
	 */
	public static void setPinVerified(boolean verified){
		pinVerified = verified;
	}
	
	public static boolean isPinVerified(){
		return pinVerified;
	}

	/**
	 * Registers this fragment for the password reset callback first. It then asks for confirmation
	 * in a non-cancelable dialog whose yes and no listeners both receive this fragment.
	 */
	final void confirmReset() {
		// add callback for password reset
		CommunicationManager.addPasswordResetCallback(getActivity(), this);

		// show dialog with info
		AlertDialog.Builder confirmRegistrationBuilder = new AlertDialog.Builder(getActivity());
		confirmRegistrationBuilder.setMessage(AppResources.StringIds.SID_CE_BMWIREMOTE_SECUREPIN_LNK_LOGOUT)
		.setCancelable(false)
		.setPositiveButton(AppResources.StringIds.SID_CE_BMWIREMOTE_YES,
				new ConfirmClickListener(this)
				)
				.setNegativeButton(AppResources.StringIds.SID_CE_BMWIREMOTE_NO,
						new CancelClickListener(this)
						).show();
	}

	/**
	 * Shared animation listeners
	 */
	class PinFieldAnimationListener implements Animation.AnimationListener {
		/**
		 * Once the field has slid out, it is emptied and slid back in, and the keypad is enabled
		 * again.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			pinField.setText("");
			pinField.startAnimation(pinFieldInAnimation);
			inputEnabled = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Input is disabled as soon as the out animation begins, not when it ends.
			inputEnabled = false;
		}
	}

	class ConfirmFieldAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Chains the confirm field's out animation into its in animation; keypad input is not
			// touched here.
			pinField.startAnimation(confirmFieldInAnimation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	@Override
	public void onLogoutSuccess() {
		super.onLogoutSuccess();

		// The dialog may never have been set, hence the null check.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		

		// Clears the MobilityManager data. The state set next is CREATE_PIN, so a later
		// PinActivity start redirects to the login.
		MobilityManager.getInstance().clear();

		// change state towards PIN creation
		AppComponentHolder.getInstance().getPinManager().forState(Constants.PIN_STATE.CREATE_PIN.ordinal()).apply();

		/*
		 * User clicks logout - difference between logout from PIN or from Login
		 */
		if(!shouldSkipLogin()){
			Intent loginIntent = new Intent(context, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes the task's existing activities, leaving
			// the login as the only screen.
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			// set message
			loginIntent.putExtra("WRONG_PIN", wrongPin);
			
			// start login
			context.startActivity(loginIntent);
		}
	}
}
