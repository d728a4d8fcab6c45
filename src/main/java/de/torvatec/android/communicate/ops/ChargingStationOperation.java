/*
 * Carries a charging station search from the caller to the static charging service. newIntent
 * packs the Args into one Bundle extra. execute, run with the received Intent, unpacks that Bundle
 * into a fresh Args and returns whatever OpsHelper.fetchChargingStations makes of it. toBundle and
 * fromBundle must use the same key for every field, or that value is lost on the way.
 */
package de.torvatec.android.communicate.ops;

import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

/**
 * Loads the charging stations around a position from the server into the provider.
 */
public class ChargingStationOperation implements Operation {

	public static final String NAME = "GET_CHARGINGSTATIONS";
	/**
	 * The full action string; the static factory compares incoming actions against this same
	 * value.
	 */
	public static final String ACTION = ServiceIntents.action(CDCommChargingStaticService.class, NAME);
	/**
	 * Key of the single extra that holds the whole Args Bundle. It is namespaced under the service
	 * class, so it differs from the extras that ServiceIntents.extra builds for other services.
	 */
	private static final String EXTRA_ARGS = ServiceIntents.extra(CDCommChargingStaticService.class, "ARGS");

	/** the parameters of the search; radius 300 means the automatic (not user-initiated) search */
	public static class Args {
		public double latitude;
		public double longitude;
		public double vehicleLatitude;
		public double vehicleLongitude;
		public double userLatitude;
		public double userLongitude;
		public int radius;
		public int limit;
		public int reachabilityCalculationOrdinal;
		public int remainingRange;
		public boolean onlyAvailable;
		public boolean onlyFastCharging;
		public boolean openAllDay;
		public String connectorTypes;
		public String providers;
		public String paymentMethods;
		public String accessTypes;
		public String chargingModes;
		public String locationTypes;
		public String searchText;

		/**
		 * Each field goes under its own key, which is the field's name. Null strings are stored as
		 * null.
		 */
		Bundle toBundle() {
			Bundle b = new Bundle();
			b.putDouble("latitude", latitude);
			b.putDouble("longitude", longitude);
			b.putDouble("vehicleLatitude", vehicleLatitude);
			b.putDouble("vehicleLongitude", vehicleLongitude);
			b.putDouble("userLatitude", userLatitude);
			b.putDouble("userLongitude", userLongitude);
			b.putInt("radius", radius);
			b.putInt("limit", limit);
			b.putInt("reachabilityCalculationOrdinal", reachabilityCalculationOrdinal);
			b.putInt("remainingRange", remainingRange);
			b.putBoolean("onlyAvailable", onlyAvailable);
			b.putBoolean("onlyFastCharging", onlyFastCharging);
			b.putBoolean("openAllDay", openAllDay);
			b.putString("connectorTypes", connectorTypes);
			b.putString("providers", providers);
			b.putString("paymentMethods", paymentMethods);
			b.putString("accessTypes", accessTypes);
			b.putString("chargingModes", chargingModes);
			b.putString("locationTypes", locationTypes);
			b.putString("searchText", searchText);
			return b;
		}

		/**
		 * Reads back the keys written by toBundle. A key that is absent gives 0, false or null, so
		 * a Bundle missing some field yields those defaults rather than failing.
		 */
		static Args fromBundle(Bundle b) {
			Args a = new Args();
			a.latitude = b.getDouble("latitude");
			a.longitude = b.getDouble("longitude");
			a.vehicleLatitude = b.getDouble("vehicleLatitude");
			a.vehicleLongitude = b.getDouble("vehicleLongitude");
			a.userLatitude = b.getDouble("userLatitude");
			a.userLongitude = b.getDouble("userLongitude");
			a.radius = b.getInt("radius");
			a.limit = b.getInt("limit");
			a.reachabilityCalculationOrdinal = b.getInt("reachabilityCalculationOrdinal");
			a.remainingRange = b.getInt("remainingRange");
			a.onlyAvailable = b.getBoolean("onlyAvailable");
			a.onlyFastCharging = b.getBoolean("onlyFastCharging");
			a.openAllDay = b.getBoolean("openAllDay");
			a.connectorTypes = b.getString("connectorTypes");
			a.providers = b.getString("providers");
			a.paymentMethods = b.getString("paymentMethods");
			a.accessTypes = b.getString("accessTypes");
			a.chargingModes = b.getString("chargingModes");
			a.locationTypes = b.getString("locationTypes");
			a.searchText = b.getString("searchText");
			return a;
		}
	}

	/**
	 * The Intent is explicit, addressed to the static service, and carries the Args as one Bundle.
	 */
	public static Intent newIntent(Args args) {
		Intent intent = ServiceIntents.create(CDCommChargingStaticService.class, NAME);
		intent.putExtra(EXTRA_ARGS, args.toBundle());
		return intent;
	}

	@Override
	public OperationResult execute(e context) {
		// The Intent must come from newIntent, because only newIntent puts in the ARGS Bundle that
		// fromBundle reads.
		Args args = Args.fromBundle(context.getIntent().getBundleExtra(EXTRA_ARGS));
		return OpsHelper.fetchChargingStations(context, args);
	}
}
