/*
 * Robolectric tests that walk the car checklist screens: the checklist activity, the list of check
 * control messages, and the pagers for warnings and services. Each test logs in with the second
 * car and waits for the asynchronous status to fill the views. It follows navigation by taking the
 * next started intent and building that activity from it. The helpers at the end find a page in
 * one of two ways: by fragment tag in the warning pager, or by scanning the ViewPager's children
 * for a header text in the service pager.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.HeroTestSupport;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.concurrent.Callable;

/**
 * The car checklist of the stand-in's i3 REX (two warnings: 31 priority 1 "Brake lining worn",
 * 229 priority 2 "Tyre pressure low"; services OIL overdue and BRAKE_PADS_FRONT).
 */
@RunWith(RobolectricTestRunner.class)
public class CarChecklistTest extends HeroTestSupport {

	@Test
	public void warningListAndWarningPagerShowTheSameOrder() throws Exception {
		// Vehicle index 1 is the car with two warnings and two services.
		logInWithVehicle(1);
		SubHeroCarChecklistActivity checklist = Robolectric.buildActivity(SubHeroCarChecklistActivity.class).setup().get();
		final ListView rows = (ListView) checklist.findViewById(ViewIds.checklist);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 4; // doors, two services, remote services
			}
		});
		// The plural string is formatted with the count 2, one for each warning.
		assertEquals(checklist.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_NOTE_WARNING_PLURAL1, 2),
				((TextView) checklist.findViewById(ViewIds.ccm_warnings)).getText().toString());

		// null stands for the clicked view; the click records an intent for the message list.
		checklist.onCcmClicked(null);
		// getNextStartedActivity removes the recorded intent, so each call returns the next
		// started activity once.
		Intent listIntent = shadowOf(checklist).getNextStartedActivity();
		final SubHeroCcmListActivity list = Robolectric.buildActivity(SubHeroCcmListActivity.class, listIntent).setup().get();
		final ListView ccmList = (ListView) list.findViewById(ViewIds.ccmlist);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ccmList.getAdapter() != null;
			}
		});
		// The priority 1 message comes before the priority 2 message; the pager must repeat this
		// order.
		assertEquals("Brake lining worn", ((VehicleStatus.CheckControlMessage) ccmList.getAdapter().getItem(0)).getCcmDescriptionShort());
		assertEquals("Tyre pressure low", ((VehicleStatus.CheckControlMessage) ccmList.getAdapter().getItem(1)).getCcmDescriptionShort());

		// Position 1 is the second row, the tyre pressure warning, so the pager opened from it
		// must start on that page.
		list.onItemClick(ccmList, null, 1, 1);
		Intent pagerIntent = shadowOf(list).getNextStartedActivity();
		CcmPagerActivity pager = Robolectric.buildActivity(CcmPagerActivity.class, pagerIntent).setup().get();
		assertEquals("Tyre pressure low", descriptionOnCurrentPage(pager));
	}

	@Test
	public void callServiceDialsTheDealerOfTheCar() throws Exception {
		logInWithVehicle(1);
		// Started with no extras, the pager opens at its first page, the priority 1 warning.
		CcmPagerActivity pager = Robolectric.buildActivity(CcmPagerActivity.class).setup().get();
		assertEquals("Brake lining worn", descriptionOnCurrentPage(pager));
		View call = currentPage(pager).findViewById(ViewIds.callService);
		assertEquals(View.VISIBLE, call.getVisibility());

		call.performClick();
		Intent dial = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the dealer number of the car as a tel: URI.
		assertEquals("tel:+49 40 0000 3000", dial.getData().toString());
	}

	@Test
	public void serviceRowOpensItsPageOfTheServicePager() throws Exception {
		logInWithVehicle(1);
		final SubHeroCarChecklistActivity checklist = Robolectric.buildActivity(SubHeroCarChecklistActivity.class).setup().get();
		final ListView rows = (ListView) checklist.findViewById(ViewIds.checklist);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 4;
			}
		});

		checklist.onItemClick(rows, null, 2, 2); // the second service: front brake pads
		Intent intent = shadowOf(checklist).getNextStartedActivity();
		assertEquals(CbsPagerActivity.class.getName(), intent.getComponent().getClassName());
		final CbsPagerActivity pager = Robolectric.buildActivity(CbsPagerActivity.class, intent).setup().get();
		final ViewPager viewPager = (ViewPager) pager.findViewById(ViewIds.pagerCCM);
		final String frontBrakePads = pager.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_LABEL_BRAKEDISC_FRONT);
		// The front brake pads are the second service, so the pager has to be at item 1 and show
		// that service's text.
		waitForServiceText(viewPager, frontBrakePads, "Front brake pads");

		// the status comes again (the server's after the cached one), with another text for the service
		awaitRequests(context);
		// The server answer comes after the cached status and is let through first; only then is
		// the replacement status delivered, so no late answer can overwrite it.
		shadowOf(Looper.getMainLooper()).idle();
		// The JSON holds only cbsData with the same two service types, the front pads now with a
		// longer description; false marks the status as not from cache.
		pager.onReceivedVehicleStatus(new Gson().fromJson("{\"cbsData\": [{\"type\": \"OIL\", \"state\": \"OK\","
				+ " \"cbsDescription\": \"Engine oil\"}, {\"type\": \"BRAKE_PADS_FRONT\", \"state\": \"PENDING\","
				+ " \"cbsDescription\": \"Front brake pads worn\"}]}", VehicleStatus.class), false);
		waitForServiceText(viewPager, frontBrakePads, "Front brake pads worn");
	}

	/** Waits until the pager shows the page of the service with this title, with the text. */
	private static void waitForServiceText(final ViewPager viewPager, final String title, final String text)
			throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView shown = serviceText(viewPager, title);
				// All three conditions must hold in the same poll: item 1 is current, the page
				// exists, and it shows the expected text.
				return viewPager.getCurrentItem() == 1 && shown != null && text.equals(shown.getText().toString());
			}
		});
	}

	/** The text on the page of the service with this title. */
	private static TextView serviceText(ViewPager viewPager, String title) {
		// Only pages the ViewPager has attached are its children, so a page not attached yet
		// yields null and the caller's wait keeps polling.
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			View page = viewPager.getChildAt(i);
			if (title.equals(((TextView) page.findViewById(ViewIds.cbsHeader)).getText().toString())) {
				return (TextView) page.findViewById(ViewIds.cbsContent);
			}
		}
		return null;
	}

	/** The view of the warning page the pager shows, once the status has arrived. */
	private static View currentPage(final CcmPagerActivity pager) throws Exception {
		final ViewPager viewPager = (ViewPager) pager.findViewById(ViewIds.pagerCCM);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter stays null until the status arrives, and a page fragment has a view
				// only after it is attached; both checks keep page() from being read too early.
				Fragment page = viewPager.getAdapter() == null ? null : page(pager, viewPager.getCurrentItem());
				return page != null && page.getView() != null;
			}
		});
		return page(pager, viewPager.getCurrentItem()).getView();
	}

	private static Fragment page(CcmPagerActivity pager, int position) {
		// The tag follows FragmentPagerAdapter's naming: "android:switcher:", the pager id and the
		// position.
		return pager.getFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.pagerCCM + ":" + position);
	}

	private static String descriptionOnCurrentPage(CcmPagerActivity pager) throws Exception {
		return ((TextView) currentPage(pager).findViewById(ViewIds.descriptionShort)).getText().toString();
	}
}
