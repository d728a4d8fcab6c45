/*
 * Shows the selected vehicle's electric range as headline text and as a range spider, and offers
 * two tiles: one routes to the vehicle, the other to the first stored last destination. Vehicle
 * data arrives through onSetSelectedVehicle and onReceivedVehicleStatus. These set the shared
 * fields hasPosition, finderAvailable, rangeAvailable and reachabilityCalculation, which then
 * decide whether onReceivedRangeSpider draws anything, whether onGeoPositionReceived sends a
 * RangeSpiderOperation, and how the tiles look. The id returned for that operation is kept in
 * positionRequestId, so OpsCallback only reacts to the answer for the last position sent. Last
 * destinations come from a cursor loader with id 0, started in onStart and destroyed in onPause,
 * and fill lastDestinations for the last mile tile and its route.
 */
package de.torvatec.android.mcv.presenter.hero.mobility;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.r;
import com.robotoworks.mechanoid.ops.s;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.ops.ConnectivityOperations;
import de.torvatec.android.communicate.ops.RangeSpiderOperation;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources.DrawableIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.NavigationHelper;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.McvMapActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.LastDestinationsLoaderFactory;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting.SubHeroIntermodalRoutingOverviewActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.view.AbstractRangeSpiderView;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants.Units;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.RangeSpiderData.RangeSpider;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle.Activation;
import de.torvatec.android.remote.model.dto.VehicleStatus;
import de.torvatec.android.remote.model.dto.VehicleStatus.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * Range view in the MobileHero section of the app.
 * 
 */
public class MobilityFragment extends McvBaseSupportFragment implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
		MobilityManager.RangeSpiderCallback
{
	/**
	 * Shared MobilityManager instance that resets, draws and clears the range on rangeSpiderView
	 * for this fragment.
	 */
	private final MobilityManager rangeSpiderController = MobilityManager.getInstance();
	/**
	 * Also read by OpsCallback, which places the points on this view once a range request has been
	 * answered.
	 */
	AbstractRangeSpiderView rangeSpiderView;
	private TextView routeToVehicleText;
	private TextView routeToDestinationText;

	/** the view that is shown when there is no location available */
	private View noLocationView;

	private View midButtonLayout;

	/**
	 * Read from AppSettings in onCreateView; IMPERIAL selects miles for the range text and label,
	 * and any other value selects kilometres.
	 */
	private UnitsConstants.Units units;

	/** the view that contains the last destination picture */
	private View lastMileContainer;

	/** the view that contains the vehicle finder picture */
	private View vehicleFinderContainer;

	/** the layout that contains the last mile button */
	private LinearLayout lastMileLayout;

	private TextView rangeText;

	/**
	 * True only when the status has a position whose status is OK and the vehicle finder is
	 * ACTIVATED; it gates the finder tile, the last mile tile, the no-location view and every new
	 * range request.
	 */
	private boolean hasPosition;

	/**
	 * Set from isRangeMapSupported; together with rangeAvailable it must be true before a range
	 * spider is handled at all.
	 */
	private boolean finderAvailable;

	private boolean rangeAvailable;

	/**
	 * Chosen per vehicle by MobilityAlgorithm.calculationFor; its ordinal goes into the
	 * RangeSpiderOperation intent, and while it is null onGeoPositionReceived sends nothing.
	 */
	MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation;

	/** the list of last destinations */
	private List<PoiRecord> lastDestinations;

	/**
	 * Holds the value s.a returned for the last RangeSpiderOperation intent; OpsCallback drops
	 * results carrying any other request id.
	 */
	int positionRequestId;

	/**
	 * Remaining range sent with the last request; starting at -1 makes the first comparison differ
	 * for any status that reports a different value.
	 */
	private int lastRange = -1;

	/**
	 * Position sent with the last request, compared by its string form; it is also the centre
	 * OpsCallback passes to setPois, so it must match the request being answered.
	 */
	private VehicleStatus.Position lastPosition = new Position(0d, 0d);

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only on API levels below ICE_CREAM_SANDWICH_MR1 (15) is the fragment marked user-visible
		// again after its state has been saved.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{

			setUserVisibleHint(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created once per fragment instance; loadDestinations clears and refills this same list,
		// so the click and tile code can read its size without a null check.
		lastDestinations = new ArrayList<PoiRecord>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutIds.hero_mobility_fragment, container, false);

		midButtonLayout = view.findViewById(ViewIds.mobility_hero_midbtn_layout);
		setLayoutState(1);

		noLocationView = view.findViewById(ViewIds.info_no_location);
		// The no-location view is itself clickable; onClick answers a tap on it with an
		// explanatory dialog.
		noLocationView.setOnClickListener(this);

		units = AppSettings.getUnits(getActivity().getApplicationContext());

		lastMileContainer = view.findViewById(ViewIds.lastMileContainer);
		lastMileLayout = (LinearLayout) view.findViewById(ViewIds.lastMileLayout);
		vehicleFinderContainer = view.findViewById(ViewIds.vehicleFinderContainer);
		lastMileContainer.setOnClickListener(this);
		vehicleFinderContainer.setOnClickListener(this);
		routeToVehicleText = (TextView) view.findViewById(ViewIds.routeToVehicle);
		rangeText = (TextView) view.findViewById(ViewIds.comfort_range);
		// The route labels are upper-cased once, from the text the layout inflated.
		routeToVehicleText.setText(routeToVehicleText.getText().toString().toUpperCase());
		routeToDestinationText = (TextView) view.findViewById(ViewIds.routeToDestination);
		routeToDestinationText.setText(routeToDestinationText.getText().toString().toUpperCase());

		rangeSpiderView = (AbstractRangeSpiderView) view.findViewById(ViewIds.abstractRangeSpiderView);

		// Taps on the spider go to a separate click area that opens the map, not to this
		// fragment's onClick.
		view.findViewById(ViewIds.abstractRangeSpiderClickArea).setOnClickListener(new RangeSpiderClickListener(this));

		return view;
	}

	/**
	 * Passed to s.a in onStart and to s.b in onDestroy; keeping it in a field makes both calls use
	 * the same instance.
	 */
	private final r opsCallback = new OpsCallback(this);

	@Override
	public void onStart()
	{
		super.onStart();
		s.a(opsCallback);
		// Loader id 0 is the only id onCreateLoader and loadDestinations handle.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Destroying the loader on pause means the destinations are queried again when onStart
		// next runs.
		getLoaderManager().destroyLoader(0);

	}

	@Override
	public void onDestroy()
	{
		s.b(opsCallback);
		super.onDestroy();
	}

	public void registerAllListeners()
	{
	}

	public void unregisterAllListeners()
	{
	}

	private void setLayoutState(int state)
	{
		if (midButtonLayout != null)
		{
		}

		if (noLocationView != null)
		{
		}

	}

	@Override
	public void onSetSelectedVehicle(Vehicle vehicle, boolean animate)
	{

		finderAvailable = MobilityAlgorithm.isRangeMapSupported(vehicle);
		rangeAvailable = MobilityAlgorithm.isRangePolygon(vehicle);

		// A status already held for the selected vehicle is replayed with animate true, which
		// recomputes hasPosition, the range text and the drawn range before the no-location view
		// is updated below.
		if (getDataManager().getSelectedVehicle().getVehicleStatus() != null)
		{
			onReceivedVehicleStatus(getDataManager().getSelectedVehicle().getVehicleStatus(), true);
		}
		if (finderAvailable && rangeAvailable)
		{
			// use vehicle range connectivity mode
			getRangeSpiderCommunication().setUseVehicleRange(true);
		}

		// Only an ACTIVATED vehicle finder hands the ConnectivityOperations intent, built with
		// false, to s.a.
		if (vehicle.getVehicleFinder() == Activation.ACTIVATED)
		{
			// get vehicle position
			s.a(ConnectivityOperations.newIntent(false));
		}

		updateNoLocationVisibility();

		// Set again here after the replayed status, so the calculation matches the vehicle passed
		// to this method.
		reachabilityCalculation = MobilityAlgorithm.calculationFor(vehicle);

	}

	private void updateNoLocationVisibility()
	{
		if (hasPosition)
		{
			noLocationView.setVisibility(View.GONE);
		}
		else
		{
			noLocationView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedRangeSpider(final RangeSpider spider, boolean animate, boolean empty)
	{
		// Spiders are ignored unless the vehicle supports both the range map and the range
		// polygon.
		if (finderAvailable && rangeAvailable)
		{

			super.onReceivedRangeSpider(spider, animate, empty);
			L.log("received range spider: " + spider);

			// Three cases: with animate and a spider already loaded, the spider's centre goes
			// through onGeoPositionReceived, which sends a request only if range or position
			// changed; with a status and a position, the spider is drawn with the maximum electric
			// range; without a position, any drawn spider is cleared.
			if (animate && rangeSpiderController.isRangeSpiderLoaded())
			{
				// update pos and range
				onGeoPositionReceived(spider.getCenter());
			}
			else if ((getDataManager().getSelectedVehicle().getVehicleStatus() != null) && (hasPosition))
			{
				// draw current range
				rangeSpiderController.showRangeSpider(this, spider, rangeSpiderView, getDataManager().getSelectedVehicle().getVehicleStatus().getMaxRangeElectric());
			}
			else if (!hasPosition)
			{
				rangeSpiderController.clearRangeSpider();
			}

		}

	}

	@Override
	public void onReceivedVehicleStatus(VehicleStatus vehicleStatus, boolean animate)
	{
		super.onReceivedVehicleStatus(vehicleStatus, animate);

		final Vehicle vehicle = getDataManager().getSelectedVehicle();

		// Without a selected vehicle nothing is recomputed, but the tiles and the no-location view
		// are still refreshed below with the previous flags.
		if (vehicle != null)
		{
			// update range
			rangeText.setText(formatRangeText(vehicleStatus));
			// Example: a position with status OK but a vehicle finder that is not ACTIVATED gives
			// false, so the finder tile stays inactive and no range is requested.
			hasPosition = ((vehicleStatus != null) && (vehicleStatus.getPosition() != null) && (vehicleStatus.getPosition().getPositionStatus() == Position.PositionStatus.OK) && (vehicle != null) && (vehicle
					.getVehicleFinder() == Activation.ACTIVATED));

			finderAvailable = MobilityAlgorithm.isRangeMapSupported(vehicle);
			rangeAvailable = MobilityAlgorithm.isRangePolygon(vehicle);
			// determine the algorithm used for range calculation
			reachabilityCalculation = MobilityAlgorithm.calculationFor(vehicle);
			// The previous range is reset before either branch below draws a new one.
			rangeSpiderController.resetRange();

			final int maxRange = vehicleStatus.getMaxRangeElectric();

			// use rangespider if supported
			if ((vehicle.getRangeSpider() != null) && (finderAvailable) && (rangeAvailable) && (!VehicleChecks.showsRangeOutline(vehicle)))
			{

				// A stored range spider takes precedence when both capabilities hold and the
				// vehicle shows no range outline; it is replayed with animate true.
				onReceivedRangeSpider(getDataManager().getSelectedVehicle().getRangeSpider(), true, false);

			}
			// else update with dynamic range if position exists
			else if (hasPosition)
			{
				// Otherwise the vehicle's own position may start a range request, and the range is
				// drawn either in full or, for vehicles that show an outline, as an outline, both
				// with maxRange.
				onGeoPositionReceived(vehicleStatus.getPosition());
				if (!VehicleChecks.showsRangeOutline(vehicle))
				{
					rangeSpiderController.showRange(this, vehicleStatus, rangeSpiderView, maxRange);
				}
				else
				{
					rangeSpiderController.showRangeOutline(this, vehicleStatus, rangeSpiderView, maxRange);
				}
			}

		}

		// Tiles and the no-location view are refreshed on every status, including a status with no
		// selected vehicle.
		updateFinderButton();
		updateLastMileButton();
		updateNoLocationVisibility();

	}

	private int getRemainingRange(final VehicleStatus vehicleStatus)
	{
		// A null status yields -1; IMPERIAL returns the miles value and any other unit the
		// kilometre value.
		int remainingRange = -1;

		if (vehicleStatus != null)
		{
			if (units == UnitsConstants.Units.IMPERIAL)
			{
				remainingRange = vehicleStatus.getRemainingRangeElectricMiles();
			}
			else
			{
				remainingRange = vehicleStatus.getRemainingRangeElectric();
			}
		}

		return remainingRange;
	}

	private String getDistanceUnitLabel()
	{
		String distanceUnit;

		if (units == Units.IMPERIAL)
		{
			distanceUnit = getString(StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE);
		}
		else
		{
			distanceUnit = getString(StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER);
		}

		return distanceUnit;
	}

	private String formatRangeText(VehicleStatus vehicleStatus)
	{
		int remainingRange = getRemainingRange(vehicleStatus);
		String rangeText = getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_HEADLINE_RANGE);

		// Example: 120 with metric units fills the headline with "120" and the kilometre label,
		// while the -1 returned for a null status fills it with the unknown text and an empty
		// unit.
		if (remainingRange >= 0)
		{
			rangeText = String.format(rangeText, Integer.toString(remainingRange), getDistanceUnitLabel());
		}
		else
		{
			rangeText = String.format(rangeText, getString(StringIds.SID_CE_BMWIREMOTE_UNKNOWN), "");
		}

		return rangeText;
	}

	@Override
	public void onClick(View v)
	{
		// The intermodal routing setting in mcvAppPrefs decides whether a tile opens the routing
		// overview (type 0 for the vehicle, 1 for the last destination) or starts plain
		// navigation.
		if (getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).getBoolean(SettingsActivity.KEY_INTERMODAL_ROUTING, false))
		{
			int id = v.getId();
			if (id == ViewIds.vehicleFinderContainer)
			{
				openRouteActivity(0);
			}
			else if (id == ViewIds.lastMileContainer)
			{
				openRouteActivity(1);
			}
		}
		else
		{
			int id = v.getId();
			if (id == ViewIds.vehicleFinderContainer)
			{
				onNavigateToVehicle(null);
			}
			else if (id == ViewIds.lastMileContainer)
			{
				navigateToLastDestination();
			}
		}

		// Checked separately from the setting, because the no-location view's id matches neither
		// tile.
		if (v.getId() == ViewIds.info_no_location)
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setMessage(StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_NOTE_POSITION)
					.setPositiveButton(StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_BTN_CONFIRM, new NoLocationDialogListener(this)).setTitle(StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_TITLE);

			// Create the AlertDialog object and show it
			builder.create().show();
		}

	}

	private void openRouteActivity(int i)
	{
		// The route type goes into the intent under intermoadl_route_type. The target goes into a
		// bundle: for type 0 the vehicle's Position as a Serializable, and for type 1 the local
		// search id of the first last destination. When that data is missing, the bundle stays
		// empty and the activity still starts.
		Intent intent = new Intent(getActivity(), SubHeroIntermodalRoutingOverviewActivity.class);
		intent.putExtra("intermoadl_route_type", i);
		Bundle bundle = new Bundle();
		switch (i)
		{
		case 0:
			// route to the vehicle position
			if (getDataManager().getSelectedVehicle().getVehicleStatus() != null)
			{
				bundle.putSerializable("intermoadl_route_position_key", getDataManager().getSelectedVehicle().getVehicleStatus().getPosition());
			}
			break;
		case 1:
			// route to the last destination
			if (lastDestinations.size() > 0)
			{
				bundle.putLong("intermoadl_route_position_id", lastDestinations.get(0).getLocalSearchId());
			}
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	@Override
	public void onGeoPositionReceived(GeoPosition geoPosition)
	{
		// A request is considered only with a valid vehicle position, a given geo position and a
		// chosen calculation.
		if ((hasPosition) && (geoPosition != null) && reachabilityCalculation != null)
		{
			L.log(geoPosition.toString() + " " + reachabilityCalculation.name());
			Position vehiclePosition = new Position(geoPosition.getLatitude(), geoPosition.getLongitude());
			// Example: a range of 80 at unchanged coordinates after a request with 80 sends
			// nothing, while 75 sends a new request and replaces positionRequestId, lastRange and
			// lastPosition.
			if ((lastRange != getDataManager().getSelectedVehicle().getVehicleStatus().getRemainingRangeElectric()) || (!lastPosition.toString().equals(vehiclePosition.toString())))
			{
				lastRange = getDataManager().getSelectedVehicle().getVehicleStatus().getRemainingRangeElectric();
				lastPosition = vehiclePosition;

				// The intent carries latitude, longitude, remaining and maximum electric range,
				// true, the calculation's ordinal and whether the vehicle shows a range outline.
				positionRequestId = s.a(
						RangeSpiderOperation.newIntent(geoPosition.getLatitude(), geoPosition.getLongitude(), getDataManager().getSelectedVehicle().getVehicleStatus().getRemainingRangeElectric(), getDataManager()
								.getSelectedVehicle().getVehicleStatus().getMaxRangeElectric(), true, reachabilityCalculation.ordinal(), VehicleChecks.showsRangeOutline(getDataManager().getSelectedVehicle())));
			}
		}
	}

	/**
	 * Starts navigation to the most recent last destination.
	 */
	public void navigateToLastDestination()
	{
		// The first record in the list is used; an empty list starts nothing.
		if (lastDestinations.size() > 0)
		{
			NavigationHelper.navigateTo(getActivity(), lastDestinations.get(0).getLat(), lastDestinations.get(0).getLon());
		}
	}

	/**
	 * Starts navigation to the last known vehicle position.
	 */
	public void onNavigateToVehicle(View v)
	{
		// Nothing starts when the selected vehicle has no status or its status has no position.
		if ((getDataManager().getSelectedVehicle().getVehicleStatus() != null) && (getDataManager().getSelectedVehicle().getVehicleStatus().getPosition() != null))
		{
			NavigationHelper.navigateTo(getActivity(), getDataManager().getSelectedVehicle().getVehicleStatus().getPosition().getLatitude(), getDataManager().getSelectedVehicle().getVehicleStatus().getPosition()
					.getLongitude());
		}
	}

	/**
	 * Updates the visual appearance of the vehicle finder button according to
	 * the availability of a vehicle GPS position.
	 */
	private void updateFinderButton()
	{

		// A position with any status other than OK leaves hasPosition false and so disables the
		// tile.
		if (hasPosition)
		{
			vehicleFinderContainer.setBackgroundResource(DrawableIds.btn_hero_glass_tile);
			vehicleFinderContainer.setEnabled(true);
		}
		else
		{
			vehicleFinderContainer.setBackgroundResource(DrawableIds.btn_hero_tile_inactive);
			vehicleFinderContainer.setEnabled(false);
		}

	}

	/**
	 * Updates the visual appearance and state of the last mile button according
	 * to the availability of last destination data.
	 */
	private void updateLastMileButton()
	{
		// Hide the entire "last mile" button when "last destinations" are not
		// supported
		if (!supportsLastDestinations())
		{
			lastMileLayout.setVisibility(View.GONE);
		}
		else
		{
			lastMileLayout.setVisibility(View.VISIBLE);

			// Disable/Enable "last mile" button if no "last destination" is
			// available or if route planning to destination is not possible
			if (!(lastDestinations.size() > 0) || !hasPosition || !canNavigateLastMile())
			{
				lastMileContainer.setBackgroundResource(DrawableIds.btn_hero_tile_inactive);
				lastMileContainer.setEnabled(false);
			}
			else
			{

				lastMileContainer.setBackgroundResource(DrawableIds.btn_hero_glass_tile);
				lastMileContainer.setEnabled(true);
			}
		}
	}

	/**
	 * Determines if last mile routing is possible and the "last mile" button
	 * can be displayed accordingly.
	 * 
	 * @return always true
	 */
	private boolean canNavigateLastMile()
	{
		boolean ret = true;
		return ret;
	}

	/**
	 * Returns true if the selected vehicle supports last destinations.
	 */
	private boolean supportsLastDestinations()
	{
		// A null support value counts as unsupported, as does a missing selected vehicle.
		return (getDataManager().getSelectedVehicle() != null) && (getDataManager().getSelectedVehicle().getSupportLastDestinations() != null)
				&& (getDataManager().getSelectedVehicle().getSupportLastDestinations() == Activation.SUPPORTED);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{

		// Any id other than 0 returns null.
		Loader<Cursor> loader = null;

		switch (id)
		{
		case 0:
			loader = LastDestinationsLoaderFactory.createLoader(getActivity());
			break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		loadDestinations(loader, cursor);

	}

	public void loadDestinations(Loader<Cursor> loader, Cursor cursor)
	{
		switch (loader.getId())
		{
		case 0:
			// Each load replaces the whole list in cursor order, reading with moveToNext from the
			// cursor's current position, then refreshes the last mile tile.
			lastDestinations.clear();
			while (cursor.moveToNext())
			{
				PoiRecord destination = PoiRecord.fromCursor(cursor);
				lastDestinations.add(destination);
			}
			updateLastMileButton();
			break;
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
	}

	/** A tap on the range spider opens the map. */
	private static class RangeSpiderClickListener implements View.OnClickListener
	{
		private final MobilityFragment fragment;

		RangeSpiderClickListener(MobilityFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v)
		{
			// Starts McvMapActivity with the fragment's activity as the context.
			fragment.startActivity(new Intent(fragment.getActivity(), McvMapActivity.class));
		}
	}

	/**
	 * When the reachability of the places has been computed for the position asked last, the range spider shows
	 * the places again with it.
	 */
	private static class OpsCallback extends r
	{
		private final MobilityFragment fragment;

		OpsCallback(MobilityFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void a(int requestId, OperationResult result)
		{
			// Results are dropped when they answer an older request, when the fragment is no
			// longer added, when the result is null, or when result.c() returns false.
			if ((requestId != fragment.positionRequestId) || !fragment.isAdded() || (result == null) || !result.c())
			{
				return;
			}
			Vehicle vehicle = fragment.getDataManager().getSelectedVehicle();
			if ((vehicle != null) && (vehicle.getVehicleStatus() != null))
			{
				VehicleStatus status = vehicle.getVehicleStatus();
				// The points are placed around lastPosition, the position the matching request was
				// sent for, using the current status ranges, the fragment's calculation, true and
				// the vehicle's stored range spider.
				fragment.rangeSpiderView.setPois(fragment.lastPosition.getLatitude(), fragment.lastPosition.getLongitude(),
						status.getRemainingRangeElectric(), status.getMaxRangeElectric(), fragment.getActivity(),
						fragment.reachabilityCalculation, true, vehicle.getRangeSpider());
			}
		}
	}

	/** The note that the vehicle has no position is only confirmed. */
	private static class NoLocationDialogListener implements DialogInterface.OnClickListener
	{
		NoLocationDialogListener(MobilityFragment fragment)
		{
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Confirming only dismisses the dialog; the fragment passed to the constructor is not
			// kept.
			dialog.dismiss();
		}
	}
}
