/*
 * Runs the three-page hero screen (0 efficiency, 1 status, 2 mobility) and keeps a lower drawer or
 * top button row for each page in step with the page on screen. setupViews wires the pager, the
 * two SlidingDrawers and the remote progress view. After layout, once both drawers report a
 * non-zero Y, their resting positions are recorded and updateDrawers snaps the page elements into
 * place. onPageScrolled animates them during swipes. StatusRefreshTask asks the communication
 * layers to refresh on a background thread, and the answers come back through listener callbacks.
 * onReceivedVehicleStatus stores the status, refreshes the status fragment and replaces the
 * updating subtitle set in onStart.
 */
package de.torvatec.android.mcv.presenter.hero;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.vehicle.BodyTypes;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources.DrawableIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.MenuRes;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.AppSessionLock;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.hero.efficiency.EfficiencyPresenter;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.SubHeroCo2CounterActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.SubHeroStatisticsActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials.SubHeroTutorialListActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.McvMapActivity;
import de.torvatec.android.mcv.presenter.hero.status.RemoteSOCWarningDialog;
import de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.SubHeroCarChecklistActivity;
import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.SubHeroWeeklyPlannerOverviewActivity;
import de.torvatec.android.mcv.presenter.hero.view.RemoteProgressView;
import de.torvatec.android.mcv.presenter.login.fragment.BackDialog;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.config.ServerEnvironment;
import de.torvatec.android.remote.model.dto.ServiceStatusData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hero screen with the efficiency, status and mobility pages.
 * 
 */
public class HeroActivity extends McvBaseActivity implements ViewPager.OnPageChangeListener,
		View.OnDragListener, ViewTreeObserver.OnGlobalLayoutListener,
		RemoteSOCWarningDialog.RemoteDialogListener {

	// status lower drawer
	private SlidingDrawer statusDrawer;

	/**
	 * True while the mobility top button row is shown; the mobility page has no SlidingDrawer, so
	 * this flag tracks only that row.
	 */
	private boolean mobilityDrawerOpen;

	// efficiency lower drawer
	private SlidingDrawer efficiencyDrawer;

	/**
	 * Set true in setupViews; the show and hide methods keep it current so onPageScrolled animates
	 * only on a change of state.
	 */
	private boolean efficiencyDrawerOpen;

	private HeroPagerAdapter pagerAdapter;

	private TextView climatizeNoteView;

	/**
	 * Package-visible and read by RemoteProgressHandler, which toggles its visibility from the
	 * progress state.
	 */
	View remoteButtons;

	private boolean statusDrawerOpen;

	private ViewPager pager;

	private ImageView indicator;

	/**
	 * Latches on the first layout pass in which both drawers have a non-zero Y, so the resting
	 * positions are captured once.
	 */
	private boolean drawersLaidOut = false;

	/**
	 * Open Y of the status drawer, captured by checkDrawersLaidOut and 0 until then; hiding moves
	 * the drawer down by its handle height from here. Example: Y 800 and handle 60 animate 800 to
	 * 860, and showing animates 860 back to 800.
	 */
	private float statusDrawerY;

	/**
	 * Open Y of the efficiency drawer, used the same way as statusDrawerY.
	 */
	private float efficiencyDrawerY;

	private EfficiencyPresenter efficiencyPresenter;

	/**
	 * Latest status, possibly null; onClimatization and refreshStatusFragment do nothing while it
	 * is null.
	 */
	private VehicleStatus vehicleStatus;
	private RemoteProgressView remoteProgressView;

	/**
	 * Defaults to 1, the status page; setupViews overwrites it from the intent, and
	 * onRestoreInstanceState uses it as the fallback.
	 */
	private int pagerPosition = 1;

	/**
	 * Body type of the selected vehicle, or null until one is known. It chooses the background,
	 * whether the efficiency CO2 button is hidden, and whether climatization skips the charge
	 * check.
	 */
	private String bodyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.hero_fragment_pager);

		setupViews();

		// The data manager or its selected vehicle may not exist yet; bodyType then stays null and
		// the default background is used until onSetSelectedVehicle supplies a vehicle.
		if (getDataManager() != null
				&& getDataManager().getSelectedVehicle() != null) {
			bodyType = getDataManager().getSelectedVehicle().getBodyType();
		}
		updateHeroBackground();
		HeroDataManager.getInstance().initialize();
	}

	private void showPage(int index) {
		// Does nothing when the pager already shows the index or the index is negative; otherwise
		// the page elements are snapped with zero-duration animations.
		if (pager != null && pager.getCurrentItem() != index && (index >= 0)) {
			pager.setCurrentItem(index);
			updateDrawers();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key the launching intent uses, so a recreated activity returns to
		// the page it showed.
		outState.putInt("extras.pagerPosition", pager.getCurrentItem());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedIntanceState) {
		super.onRestoreInstanceState(savedIntanceState);
		if (savedIntanceState != null) {
			// Falls back to pagerPosition, which setupViews already took from the intent, when the
			// bundle lacks the key.
			int position = savedIntanceState.getInt("extras.pagerPosition",
					pagerPosition);
			showPage(position);
		}
	}

	@Override
	protected void onResume() {
		// A refresh starts on every resume, before the PIN timeout check. If the session lock asks
		// to skip that check, the base resume without it runs, and the flag is cleared and
		// committed so only this one resume skips it.
		startStatusRefresh();
		if (AppSessionLock.shouldSkipPinTimeout()) {
			super.onResumeWithoutPINTimeout();
			AppComponentHolder.getInstance().getPreferences().setSkipPinTimeout(false).commit();
		} else {
			super.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		try {
			System.gc();
			Thread.sleep(200);
		} catch (Exception e) {
			// ignore
		}
		super.onPause();
	}

	private void setupViews() {
		enableHeroActionBar();

		pagerAdapter = new HeroPagerAdapter(getSupportFragmentManager());

		Intent intent = getIntent();
		// The page to open comes from the launching intent, defaulting to 1, the status page.
		pagerPosition = intent.getIntExtra("extras.pagerPosition", 1);
		pager = (ViewPager) findViewById(ViewIds.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnDragListener(this);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(pagerPosition);
		pager.setEnabled(false);
		pager.setClickable(false);
		// With only three pages, a limit of 3 keeps every page's fragment alive together instead
		// of destroying pages two away.
		pager.setOffscreenPageLimit(3);

		// Both drawer flags start true, so until checkDrawersLaidOut calls updateDrawers, any
		// scroll offset first hides them.
		statusDrawerOpen = true;
		statusDrawer = (SlidingDrawer) findViewById(ViewIds.drawer_status);
		efficiencyDrawer = (SlidingDrawer) findViewById(ViewIds.drawer_efficency);

		efficiencyDrawerOpen = true;

		// Both drawers report layout passes to onGlobalLayout; drawersLaidOut makes every pass
		// after the first capture return early.
		statusDrawer.getViewTreeObserver().addOnGlobalLayoutListener(this);
		efficiencyDrawer.getViewTreeObserver().addOnGlobalLayoutListener(this);

		remoteButtons = findViewById(ViewIds.remoteBtns);
		indicator = (ImageView) findViewById(ViewIds.indicator);

		remoteProgressView = (RemoteProgressView) findViewById(ViewIds.remoteProgressView);
		remoteProgressView
				.setRemoteProgressViewListener(new RemoteProgressHandler(this));
		remoteProgressView.setRemoveOnFinish(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The animation and the updating subtitle stay until updateLastUpdateText stops and
		// replaces them. That happens on a received non-null status without updated reference
		// data, or in onVehicleStatusError.
		startProgressAnimation();
		L.debug("progress", "start progress animation");

		setHeroActionBarLastUpdate(
				getString(StringIds.SID_CE_BMWIREMOTE_SUBTITLE_UPDATING_DATA),
				false, 0);
	}

	private void startStatusRefresh() {
		// Runs the refresh off the UI thread; results arrive later through the listener callbacks,
		// not on this thread.
		Thread t = new Thread(new StatusRefreshTask(this));
		t.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(MenuRes.menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		final int id = item.getItemId();
		if (id == ViewIds.menu_settings) {
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);

		} else if (id == android.R.id.home) {
			showBackDialog();

		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		showBackDialog();
	}

	/**
	 * Both the action bar home button and the back key come here, so leaving the screen goes
	 * through BackDialog.
	 */
	private void showBackDialog() {
		FragmentManager fm = getFragmentManager();
		BackDialog dialog = new BackDialog(true);
		dialog.show(fm, "back");
	}

	public void setTitleRes(int id) {
		setTitle(getResources().getString(id));
	}

	/**
	 * These public handlers take the clicked View, the signature a layout onClick attribute needs;
	 * each starts one sub-screen activity with no extras.
	 */
	public void onOpenCO2counter(View v) {
		Intent i = new Intent(this, SubHeroCo2CounterActivity.class);
		startActivity(i);
	}

	public void onOpenTutorials(View v) {
		Intent i = new Intent(this, SubHeroTutorialListActivity.class);
		startActivity(i);
	}

	public void onOpenStatistics(View v) {
		Intent i = new Intent(this, SubHeroStatisticsActivity.class);
		startActivity(i);
	}

	public void onOpenCarView(View v) {
		Intent i = new Intent(this, SubHeroCarChecklistActivity.class);
		startActivity(i);
	}

	public void onSetupTimer(View v) {
		Intent i = new Intent(this, SubHeroWeeklyPlannerOverviewActivity.class);
		startActivity(i);
	}

	public void openRangeSpider2Last(View v) {
		Intent i = new Intent(this, McvMapActivity.class);
		startActivity(i);
	}

	private void hideStatusDrawer(int duration) {
		// Pushes the latest status to the status fragment with background false. It then slides
		// the top row up by 58 and the drawer down by its handle height from statusDrawerY.
		// Duration is 0 from updateDrawers and 400 from onPageScrolled.
		refreshStatusFragment(false);
		statusDrawerOpen = false;
		ViewAnimations.animateY(this,
				findViewById(ViewIds.status_top_btn_layout), 0, -1 * 58,
				duration, true);
		ViewAnimations.animateY(
				this,
				statusDrawer,
				statusDrawerY,
				statusDrawerY + statusDrawer.getHandle().getHeight(),
				duration, false);

		statusDrawer.close();
	}

	private void refreshStatusFragment(boolean background) {
		// Skipped while no status is known; getStatusFragment goes through getItem, so it can
		// create the fragment if the pager has not yet.
		if (pagerAdapter != null && vehicleStatus != null) {
			pagerAdapter.getStatusFragment().updateVehicleStatus(vehicleStatus, background);
		}
	}

	private void showStatusDrawer(int duration) {
		// Reverse of hideStatusDrawer, passing background true; the drawer is only animated back,
		// not reopened through open().
		refreshStatusFragment(true);
		indicator.setImageResource(DrawableIds.ic_hero_status_indicator);
		ViewAnimations.animateY(this,
				findViewById(ViewIds.status_top_btn_layout), -1 * 58, 0, duration,
				true);
		ViewAnimations.animateY(this, statusDrawer,
				statusDrawerY + statusDrawer.getHandle().getHeight(),
				statusDrawerY, duration, false);

		statusDrawerOpen = true;
	}

	private void hideEfficiencyDrawer(int duration) {
		ViewAnimations.animateY(this,
				findViewById(ViewIds.efficency_top_btn_layout), 0,
				-1 * 58, duration, true);
		ViewAnimations.animateY(
				this,
				efficiencyDrawer,
				efficiencyDrawerY,
				efficiencyDrawerY + efficiencyDrawer.getHandle().getHeight(),
				duration, false);
		efficiencyDrawerOpen = false;
		// Collapse and expand reach the presenter only after setEfficiencyPresenter has supplied
		// one.
		if (efficiencyPresenter != null) {
			efficiencyPresenter.onCollapseRequested();
		}
		efficiencyDrawer.close();
	}

	private void showEfficiencyDrawer(int duration) {
		View v = findViewById(ViewIds.efficency_top_btn_layout);
		// The row is made visible first so that the slide-in can be seen.
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
		String resturl = ServerEnvironment
				.fromContext(getApplicationContext()).toString();
		ImageButton btn = (ImageButton) v.findViewById(ViewIds.btn_efficiency_co2);

		// The CO2 button is hidden when the server environment's string equals either of two
		// names, ignoring case, or when BodyTypes.isI8 accepts the body type; otherwise it is
		// shown again.
		if (resturl.equalsIgnoreCase("PROD_CN") || resturl.equalsIgnoreCase("INT_CN") || BodyTypes.isI8(bodyType)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}

		indicator.setImageResource(DrawableIds.ic_hero_efficiency_indicator);
		ViewAnimations.animateY(this, v, -1 * 58, 0,
				duration, true);
		ViewAnimations.animateY(this, efficiencyDrawer,
				efficiencyDrawerY + efficiencyDrawer.getHandle().getHeight(),
				efficiencyDrawerY + 0, duration, false);

		efficiencyDrawerOpen = true;
		if (efficiencyPresenter != null) {
			efficiencyPresenter.onExpandRequested();
		}
	}

	private void hideMobilityDrawer(int duration) {
		mobilityDrawerOpen = false;
		ViewAnimations.animateY(this,
				findViewById(ViewIds.mobility_top_btn_layout), 0, -1 * 58,
				duration, true);
		// Hiding the row calls registerAllListeners on the mobility fragment, and
		// showMobilityDrawer calls unregisterAllListeners.
		if (pagerAdapter != null) {
			L.info("scale", "mobility hidden");
			pagerAdapter.getMobilityFragment().registerAllListeners();
		}
	}

	private void showMobilityDrawer(int duration) {
		View v = findViewById(ViewIds.mobility_top_btn_layout);
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
		L.debug("showstatus", "showing mobility elements");

		indicator.setImageResource(DrawableIds.ic_hero_mobility_indicator);
		ViewAnimations.animateY(this, v, -1 * 58, 0,
				duration, true);
		mobilityDrawerOpen = true;
		if (pagerAdapter != null) {
			L.debug("scale", "mobility shown");
			pagerAdapter.getMobilityFragment().unregisterAllListeners();
		}
	}

	@Override
	public void onSetSelectedVehicle(de.torvatec.android.remote.model.dto.VehicleList.Vehicle vehicle,
			boolean vehicleFromNetwork) {
		// A null vehicle keeps the previous bodyType but the other updates still run.
		// updateDrawers runs last, so on page 0 the CO2 button visibility uses the new bodyType.
		if (vehicle != null) {
			bodyType = vehicle.getBodyType();
		}

		resetVehicleState();

		updateHeroBackground();

		setHeroActionBarHeader(AppSettings.getHeaderText(this, vehicle));

		updateClimateButtons(vehicle);

		SettingsActivity.updateVehicle(this, vehicle);

		updateDrawers();
	}

	private void updateClimateButtons(
			de.torvatec.android.remote.model.dto.VehicleList.Vehicle vehicle) {
		if (vehicle == null || statusDrawer == null) {
			return;
		}

		LinearLayout vButtons = (LinearLayout) statusDrawer.findViewById(ViewIds.remoteBtns);
		TextView tNotActivated = (TextView) statusDrawer
				.findViewById(ViewIds.textClimatizeNotActivated);
		VehicleList.Vehicle.Activation clInfo = vehicle.getClimateNow();

		// The climate-now activation picks the state. ACTIVATED shows the remote buttons.
		// NOT_ACTIVATED replaces them with the not-activated text. Any other value hides the whole
		// status drawer.
		switch (clInfo) {
		case ACTIVATED:
			statusDrawer.setVisibility(View.VISIBLE);
			vButtons.setVisibility(View.VISIBLE);
			tNotActivated.setVisibility(View.GONE);
			break;
		case NOT_ACTIVATED:
			statusDrawer.setVisibility(View.VISIBLE);
			vButtons.setVisibility(View.GONE);
			tNotActivated.setVisibility(View.VISIBLE);
			break;
		default:
			statusDrawer.setVisibility(View.GONE);
			break;
		}
	}

	private void resetVehicleState() {
	}

	@Override
	public void onReceivedVehicleStatus(final VehicleStatus vehicleStatus,
			final boolean referenceDataUpdated) {
		// Stored even when null. The subtitle and progress animation change only for a non-null
		// status with referenceDataUpdated false; the fragment refresh and climatize note run
		// every time.
		this.vehicleStatus = vehicleStatus;

		if (vehicleStatus != null && !referenceDataUpdated) {
			L.debug("progress", "status stop progress check ok");
			updateLastUpdateText(vehicleStatus);
		}

		refreshStatusFragment(true);
		updateClimatizeNote(vehicleStatus);
	}

	private void updateClimatizeNote(final VehicleStatus vehicleStatus) {
		climatizeNoteView = (TextView) statusDrawer
				.findViewById(ViewIds.textClimatizeNote);

		if (climatizeNoteView == null) {
			return;
		}

		// Both connection and charging status must be present, but only the connection status
		// picks the text: CONNECTED gives the plugged note, any other value the unplugged note.
		if (vehicleStatus == null || vehicleStatus.getConnectionStatus() == null
				|| vehicleStatus.getChargingStatus() == null) {
			return;
		}

		switch (vehicleStatus.getConnectionStatus()) {
		case CONNECTED:
			climatizeNoteView
					.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_CLIMATIZE_NOTE_PLUGGED);
			break;
		default:
			climatizeNoteView
					.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_CLIMATIZE_NOTE_UNPLUGGED);
			break;
		}
	}

	private void updateLastUpdateText(VehicleStatus vehicleStatus) {
		String lastUpdateString = null;
		Date lastUpdateDate = null;
		// A null status, or one without charging status, leads to the not-available subtitle.
		if (vehicleStatus != null && vehicleStatus.getChargingStatus() != null) {
			lastUpdateString = vehicleStatus.getUpdateTime();
		}

		if (lastUpdateString != null && !lastUpdateString.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ssZZZ", Locale.ROOT);
			try {
				// T is replaced by a space so that a date, T, time and numeric zone offset value
				// fits the pattern. A parse failure is logged and retried with null, which shows
				// not-available and stops the animation; the return keeps it from being stopped
				// twice.
				lastUpdateDate = sdf.parse(lastUpdateString.replace("T", " "));
			} catch (ParseException e) {
				L.logException(e);
				updateLastUpdateText(null);
				return;
			}

			Calendar statusCal = Calendar.getInstance();
			statusCal.setTime(lastUpdateDate);

			Calendar nowCal = Calendar.getInstance();
			nowCal.setTimeInMillis(System.currentTimeMillis());

			// One formatter is reused: its pattern is set to dd.MM for the date part, then
			// replaced by the time pattern.
			SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat
					.getInstance();

			// Only day-of-year is compared: one less than today gives yesterday, equal gives
			// today, and anything else prints day and month. Example: a status on day 40 read on
			// day 41 is labelled yesterday.
			if (nowCal.get(Calendar.DAY_OF_YEAR) == (statusCal
					.get(Calendar.DAY_OF_YEAR) + 1)) {
				lastUpdateString = String
						.format("%s %s - ",
								getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TITLE_LAST_UPDATE),
								getString(StringIds.SID_CE_BMWIREMOTE_DAYS_YESTERDAY));
			} else if (nowCal.get(Calendar.DAY_OF_YEAR) == statusCal
					.get(Calendar.DAY_OF_YEAR)) {
				lastUpdateString = String
						.format("%s %s - ",
								getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TITLE_LAST_UPDATE),
								getString(StringIds.SID_CE_BMWIREMOTE_DAYS_TODAY));
			} else {
				df.applyPattern("dd.MM");
				lastUpdateString = String.format("%s %s. - ",
						getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TITLE_LAST_UPDATE),
						df.format(lastUpdateDate).toLowerCase());
			}

			// The time follows the device's 24-hour setting and is lower-cased like the date part.
			if (DateFormat.is24HourFormat(this)) {
				df.applyPattern("HH:mm");
			} else {
				df.applyPattern("hh:mm a");
			}
			lastUpdateString += df.format(lastUpdateDate).toLowerCase();
			setHeroActionBarLastUpdate(lastUpdateString, false, 1);
		} else {
			lastUpdateString = String
					.format("%s %s",
							getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TITLE_LAST_UPDATE),
							getString(StringIds.SID_CE_BMWIREMOTE_NOT_AVAILABLE));
			setHeroActionBarLastUpdate(lastUpdateString, false, 2);
		}

		// Reached on both the parsed and the not-available path, so the animation started in
		// onStart always ends here.
		stopProgressAnimation();
	}

	@Override
	public void onPageSelected(int position) {
		// Nothing changes before the adapter exists; a position outside 0 to 2 keeps the current
		// title.
		if (pagerAdapter != null) {
			if (position == 1) {
				setTitleRes(StringIds.SID_CE_BMWIREMOTE_STATUS_TITLE);
			}
			if (position == 2) {
				setTitleRes(StringIds.SID_CE_BMWIREMOTE_MOBILITY_TITLE);
			} else if (position == 0) {
				setTitleRes(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_TITLE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Status drawer is visible at position 1
		if (positionOffsetPixels != 0) {
			if (statusDrawerOpen) {
				hideStatusDrawer(400);
			}
		}
		if (position == 1 && positionOffsetPixels == 0) {
			if (!statusDrawerOpen) {
				showStatusDrawer(400);
			}
		}

		// Mobility drawer is visible at position 2
		if (positionOffsetPixels != 0) {
			if (mobilityDrawerOpen) {
				hideMobilityDrawer(400);
			}
		}
		if (position == 2 && positionOffsetPixels == 0) {
			if (!mobilityDrawerOpen) {
				showMobilityDrawer(400);
			}
		}

		// Efficiency drawer is visible at position 0
		if (positionOffsetPixels != 0) {
			if (efficiencyDrawerOpen) {
				hideEfficiencyDrawer(400);
			}
		}
		if (position == 0 && positionOffsetPixels == 0) {
			if (!efficiencyDrawerOpen) {
				showEfficiencyDrawer(400);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onDrag(View arg0, DragEvent arg1) {
		// Returning false means the pager takes no part in drag-and-drop.
		return false;
	}

	@Override
	public void onGlobalLayout() {
		checkDrawersLaidOut();
	}

	private void checkDrawersLaidOut() {
		// A Y of 0 counts as not laid out, so capture waits for both drawers. updateDrawers must
		// follow it because the animations move relative to the captured values.
		if (efficiencyDrawer.getY() == 0 || statusDrawer.getY() == 0
				|| drawersLaidOut) {
			return;
		}
		drawersLaidOut = true;
		efficiencyDrawerY = efficiencyDrawer.getY();
		statusDrawerY = statusDrawer.getY();
		L.info("showstatus", "checDrawerSetup " + efficiencyDrawerY);
		updateDrawers();
	}

	private void updateDrawers() {
		if (pager == null) {
			return;
		}
		// Snaps with duration 0, hiding the other pages' elements before showing the current one;
		// a pager item outside 0 to 2 changes nothing.
		switch (pager.getCurrentItem()) {
		case 0:
			hideMobilityDrawer(0);
			hideStatusDrawer(0);
			showEfficiencyDrawer(0);
			break;
		case 1:
			hideMobilityDrawer(0);
			hideEfficiencyDrawer(0);
			showStatusDrawer(0);
			break;
		case 2:
			hideStatusDrawer(0);
			hideEfficiencyDrawer(0);
			showMobilityDrawer(0);
			break;
		}
	}

	public void onClimatization(View v) {
		if (vehicleStatus == null) {
			return;
		}
		// Without a status nothing happens. The charge check is skipped when BodyTypes.isI8
		// accepts the body type. Otherwise a level above 20 starts at once, and 20 or less opens
		// RemoteSOCWarningDialog, whose answer reaches onRemoteDialogSelection. Example: 21 starts
		// directly, 20 asks.
		if (BodyTypes.isI8(bodyType) || vehicleStatus.getChargingLevelHv() > 20) {
			getRemoteCommunication().startClimateNow(false);
		} else {
			RemoteSOCWarningDialog dialog = RemoteSOCWarningDialog
					.newInstance(ServiceStatusData.ServiceType.CLIMATE_NOW,
							vehicleStatus.getChargingLevelHv());
			dialog.show(getFragmentManager(), "Remote Dialog");
		}

	}

	@Override
	public void onVehicleStatusError(CommunicationError error) {
		// Passing null shows the not-available subtitle and stops the progress animation.
		updateLastUpdateText(null);
		L.debug("progress", "stop progress animation on error");
	}

	@Override
	public void onError(CommunicationError err) {
		// Only the error code logout triggers relogin; other errors are ignored here. Both err and
		// its code must be non-null.
		if (err.getErrorCode().equals("logout")) {
			relogin(true);
		}
	}

	public void setEfficiencyPresenter(EfficiencyPresenter eff) {
		efficiencyPresenter = eff;
	}

	@Override
	public void onRemoteDialogSelection(final ServiceStatusData.ServiceType type,
			RemoteSOCWarningDialog.RemoteDialogListener.RemoteDialogSelection sel) {
		// Only YES starts climatization; the service type is not checked.
		if (sel == RemoteSOCWarningDialog.RemoteDialogListener.RemoteDialogSelection.YES) {
			getRemoteCommunication().startClimateNow(false);
		}
	}

	private void updateHeroBackground() {
		ImageView bg = (ImageView) findViewById(ViewIds.heroBG);
		// Does nothing when the layout has no background view; a null bodyType gets the default
		// image.
		if (bg == null) {
			return;
		}
		if (BodyTypes.isI8(bodyType)) {
			bg.setImageResource(DrawableIds.bg_hero_horizon_i8);
		} else {
			bg.setImageResource(DrawableIds.bg_hero_horizon);
		}
	}


	/**
	 * Follows the remote progress view: while it shows a service the remote buttons are hidden; when
	 * it is done they come back and the StateManager is reset to inactive.
	 */
	static class RemoteProgressHandler implements RemoteProgressView.ProgressListener {

		private final HeroActivity activity;

		RemoteProgressHandler(HeroActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStateChanged(int currentState, boolean animated) {
			if (activity.remoteButtons == null) {
				return;
			}
			// State 0 hides the buttons. Any other state shows them and sets the state manager to
			// inactive on every such call; animated is not used.
			if (currentState == 0) {
				activity.remoteButtons.setVisibility(View.GONE);
			} else {
				activity.remoteButtons.setVisibility(View.VISIBLE);
				activity.getRemoteCommunication().getStateManager()
						.setRemoteState(de.torvatec.android.remote.communication.state.StateManager.RemoteState.REMOTE_STATE_INACTIVE);
			}
		}
	}

	/** Loads the vehicles and the status of the selected vehicle again (answers come to the listeners). */
	static class StatusRefreshTask implements Runnable {

		private final HeroActivity activity;

		StatusRefreshTask(HeroActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The vehicle refresh is issued before the status refresh, both on the thread from
			// startStatusRefresh.
			activity.getVehicleCommunication().refresh();
			activity.getVehicleStatusCommunication().refresh();
		}
	}
}
