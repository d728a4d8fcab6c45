/*
 * Starts the app's launcher activity under Robolectric against a local BackendServer and prints
 * the screen as an indented tree of views, plus any showing dialog. The server and tile-server
 * preferences are written and committed before CommunicationSetup.initialize(), and print() walks
 * the view tree recursively.
 */
package de.torvatec.android.mcv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: the backend stand-in runs on a free port and the server address setting
 * points at it; the Application from the manifest is created, then the manifest's launcher activity, and the
 * screen it shows is printed. Not a unit test (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Shows which Application class the manifest produced.
		System.out.println("Application: " + app.getClass().getName());
		BackendServer backend = new BackendServer(0);
		backend.start();
		// Both URLs point at the same server; tile requests go to its "/tiles" path.
		app.getSharedPreferences(CommunicationSetup.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(CommunicationSetup.PREF_SERVER_URL, "http://127.0.0.1:" + backend.getPort())
				.putString(CommunicationSetup.PREF_TILE_SERVER_URL, "http://127.0.0.1:" + backend.getPort() + "/tiles").commit();
		CommunicationSetup.getInstance(app).initialize();
		System.out.println("Server: " + CommunicationSetup.getInstance(app).getServerUrl());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Without a launch intent the test prints a note and returns, so it passes without
		// building any activity.
		if (intent == null) {
			System.out.println("The launcher activity is not built yet.");
			return;
		}
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through its start-up lifecycle before the view tree is read.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
		// Only the most recent dialog is printed, and only while it is showing.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		backend.stop();
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		// A view with a positive id prints a line whether or not it has text, for example "  title
		// (TextView): Hello"; a resource id without an entry name falls back to the number.
		if (view.getId() != View.NO_ID && view.getId() > 0 && view.getResources() != null) {
			String name;
			try {
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (android.content.res.Resources.NotFoundException e) {
				name = String.valueOf(view.getId());
			}
			System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")" + (text.isEmpty() ? "" : ": " + text));
		} else if (!text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are indented by two more spaces per level of nesting.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
