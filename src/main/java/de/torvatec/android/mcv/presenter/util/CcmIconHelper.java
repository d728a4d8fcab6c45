/*
 * Maps messages, places and the vehicle to icons. Check-control icons are looked up by name at run
 * time with a fixed fallback. Place icons come from the record's type or reachability string
 * through iconForType and chargingStationIcon, which the public overloads share. Comparisons are
 * made against enum names, so a null or unknown string falls to a default icon.
 */
package de.torvatec.android.mcv.presenter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.ChargingSmallRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.R;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleStatus;

/**
 * Icons: of the check-control messages (the drawable "ic_ccm_&lt;ccmId&gt;" if the app has one,
 * otherwise the general warning icon) and of the map's places, charging stations (reachable or
 * not), bike stations and the car.
 */
public final class CcmIconHelper {

	private CcmIconHelper() {
	}

	public static Drawable getIcon(Context context, VehicleStatus.CheckControlMessage message) {
		return getCcmIcon(context, message.getCcmId());
	}

	/**
	 * getDrawable(int) without a theme is deprecated on newer platform levels, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getCcmIcon(Context context, int ccmId) {
		// getIdentifier returns 0 when no such drawable exists, for example ccmId 42 with no
		// ic_ccm_42 in the app, and that case takes the error icon.
		int id = context.getResources().getIdentifier("ic_ccm_" + ccmId, "drawable", context.getPackageName());
		if (id == 0) {
			id = AppResources.DrawableIds.ic_hero_status_plug_state_error_no_pulse;
		}
		return context.getResources().getDrawable(id);
	}

	/** Icon of a place of the given type (Poi.PoiType name). */
	static int iconForType(String type) {
		// Calling equals on the constant name keeps a null type safe. BIKE and CHARGING_STATION
		// get their own icons; every other type gets the generic pin.
		if (Poi.PoiType.BIKE.name().equals(type)) {
			return AppResources.DrawableIds.ic_hero_mobility_bike_rentable;
		}
		if (Poi.PoiType.CHARGING_STATION.name().equals(type)) {
			return R.drawable.ic_subhero_mobility_filter_cs_active;
		}
		return AppResources.DrawableIds.ic_subhero_mobility_pin_poi;
	}

	/** Charging station icon: highlighted when the station is reachable. */
	static int chargingStationIcon(String reachability) {
		// Only the exact name REACHABLE highlights the icon; null, unknown or any other
		// reachability shows the inactive one.
		return Poi.Reachability.REACHABLE.name().equals(reachability)
				? R.drawable.ic_subhero_mobility_filter_cs_active
				: R.drawable.ic_subhero_mobility_filter_cs_inactive;
	}

	public static int getIconResource(Context context, AllPoiRecord poi) {
		return iconForType(poi.getType());
	}

	public static int getIconResource(Context context, ChargingstationRecord station) {
		return chargingStationIcon(station.getReachability());
	}

	public static int getIconResource(Context context, BikegroupRecord bikegroup) {
		// Every bike station gets the same icon; the record is not inspected.
		return AppResources.DrawableIds.ic_hero_mobility_bike_rentable;
	}

	public static int getIconResId(Context context, PoiRecord poi) {
		return iconForType(poi.getType());
	}

	public static int getPoiIcon(Context context, AllPoiRecord poi) {
		return getIconResource(context, poi);
	}

	public static int getPoiIcon(PoiRecord poi) {
		return iconForType(poi.getType());
	}

	public static int getPoiIconResId(Context context, PoiRecord poi) {
		return getPoiIcon(poi);
	}

	public static int getPoiIconResource(Context context, Poi poi) {
		// A Poi without a type passes null and gets the generic pin.
		return iconForType(poi.getType() != null ? poi.getType().name() : null);
	}

	public static int getPoiIconResource(Context context, AllPoiRecord poi) {
		return getIconResource(context, poi);
	}

	public static int getChargingStationIcon(Context context, ChargingstationRecord station) {
		return getIconResource(context, station);
	}

	public static int getChargingStationIconResId(ChargingSmallRecord station) {
		// A null station is treated like an unreachable one.
		return chargingStationIcon(station != null ? station.getReachability() : null);
	}

	public static int getBikeGroupIcon(Context context, BikegroupRecord bikegroup) {
		return getIconResource(context, bikegroup);
	}

	/** The car as a map marker bitmap. */
	public static Bitmap createVehicleIcon(Context context, VehicleStatus status) {
		// The status is not read, so this always decodes the same resource; decodeResource yields
		// null if the resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_subhero_map_icc);
	}
}
