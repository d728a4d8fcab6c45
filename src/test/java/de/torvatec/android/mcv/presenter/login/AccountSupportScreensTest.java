/*
 * Robolectric tests for the service numbers screen and the China username info screen, which both
 * list markets from the backend's support list. Each test waits for three rows and clicks one,
 * then checks that the contact dialog starts a browser or dial intent for that market. The first
 * test also recreates the activity, to see the open dialog keep its market.
 */
package de.torvatec.android.mcv.presenter.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;


/** The service numbers and the China username info, both from the stand-in's AccountSupportList. */
@RunWith(RobolectricTestRunner.class)
public class AccountSupportScreensTest extends BackendTestSupport {

	@Test
	public void serviceNumbersListTheMarketsAndDialTheChosenOne() throws Exception {
		ActivityController<ActivityServiceNumbers> controller = Robolectric.buildActivity(ActivityServiceNumbers.class).setup();
		ActivityServiceNumbers activity = controller.get();
		ListView list = (ListView) activity.findViewById(ViewIds.countryList);
		// Three markets are listed; the checks below use the one at position 1.
		waitForRows(list, 3);

		// The click passes a null view; position and id 1 choose the market whose website and
		// phone are checked.
		list.performItemClick(null, 1, 1);
		// Commits the dialog's pending show transaction so that findFragmentByTag finds it.
		activity.getFragmentManager().executePendingTransactions();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("fragment_edit_name");
		dialog.getDialog().findViewById(ViewIds.websiteLayout).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://service.example.com/gb", browser.getDataString());

		dialog.getDialog().findViewById(ViewIds.phoneLayout).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+442000000010", dial.getDataString());

		// the open dialog keeps its market when the screen is turned
		activity = controller.recreate().get();
		// recreate() destroys and rebuilds the activity as a rotation does; the restored dialog
		// must still dial the same market's number.
		dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("fragment_edit_name");
		dialog.getDialog().findViewById(ViewIds.phoneLayout).performClick();
		assertEquals("tel:+442000000010", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void chinaUsernameInfoListsTheChineseMarketsAndDials() throws Exception {
		// Storing PROD_CN as the server environment and reinitialising setup makes the backend
		// serve the Chinese market list; this must happen before the activity starts.
		context.getSharedPreferences(CommunicationSetup.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(CommunicationSetup.PREF_SERVER_ENVIRONMENT, "PROD_CN").commit();
		CommunicationSetup.getInstance(context).initialize();
		ActivityChinaUsernameInfo activity = Robolectric.buildActivity(ActivityChinaUsernameInfo.class).setup().get();
		ListView list = (ListView) activity.findViewById(ViewIds.contact_countries_list_view);
		waitForRows(list, 3);

		list.performItemClick(null, 2, 2);
		// The alert dialog is posted to the main looper, so the looper is idled before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds.dialog_contact_info_phone_button).performClick();

		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+85300000010", dial.getDataString());
	}
}
