/*
 * Gathers a content Uri under one authority for each table and view of the CDComm database. For
 * most of them it also provides a builder whose setters put values under the exact column names
 * CDCommOpenHelper uses. Builders have protected constructors and are reached through a static
 * newBuilder() or builder() method on their holder class. Several empty subclasses only re-expose
 * a holder's Uri and builder under another name, so they address the same table. The static map
 * notificationUris links each written table to the views that read it, and links allPoi to the
 * tables its trigger writes.
 */
package de.torvatec.android.communicate.sqlite;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Contract of the CDComm content provider: authority, the Uri of each table or view and the value builders of
 * its rows. The code also reaches it as OperationLogTable, DatabaseContract and DbContract (subclasses).
 */
public class CommunicateContract {

	/**
	 * A content Uri reaches a provider only when its authority equals the one that provider is
	 * registered under, so every Uri in this class depends on this string. As a compile-time
	 * constant it is inlined wherever it is used.
	 */
	public static final String authority = "de.torvatec.android.mcv.cdcomm";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + authority);

	/**
	 * The constructor is protected, so the class cannot be instantiated directly but can still be
	 * subclassed.
	 */
	protected CommunicateContract() {
	}

	/** allPoi (AllPoiRecord) */
	public static class AllPoi {
		/**
		 * allPoi is a view, so values from this builder reach the tables only through the
		 * allPoi_update trigger. That trigger copies favorite, and for Poi rows also country, and
		 * ignores every other column of the update.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("allPoi").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setRecordId(long value) { values.put("recordId", value); return this; }
			/**
			 * Keys are the view's column aliases, such as origID with a capital ID. A key that
			 * differs from the column name in any letter would not match that column.
			 */
			public Builder setOrigId(String value) { values.put("origID", value); return this; }
			public Builder setType(String value) { values.put("type", value); return this; }
			public Builder setName(String value) { values.put("name", value); return this; }
			public Builder setStreet(String value) { values.put("street", value); return this; }
			public Builder setStreetNumber(String value) { values.put("streetNumber", value); return this; }
			public Builder setCity(String value) { values.put("city", value); return this; }
			public Builder setPostalCode(String value) { values.put("postalCode", value); return this; }
			public Builder setCounty(String value) { values.put("county", value); return this; }
			public Builder setLat(double value) { values.put("lat", value); return this; }
			public Builder setLon(double value) { values.put("lon", value); return this; }
			public Builder setRating(String value) { values.put("rating", value); return this; }
			public Builder setFormattedAddress(String value) { values.put("formattedAddress", value); return this; }
			/**
			 * The setter name differs from the column, but the key written is distance2current,
			 * which is the column allPoi exposes.
			 */
			public Builder setDistanceToCurrent(long value) { values.put("distance2current", value); return this; }
			public Builder setPreferredPartner(long value) { values.put("preferredPartner", value); return this; }
			public Builder setFavorite(long value) { values.put("favorite", value); return this; }
			public Builder setReachability(String value) { values.put("reachability", value); return this; }
			/**
			 * The column is spelled charginstationId throughout the schema, and the key keeps that
			 * spelling so that it matches.
			 */
			public Builder setChargingStationId(long value) { values.put("charginstationId", value); return this; }
		}
		/**
		 * Returns a new builder on each call. The constructor is protected, so code outside this
		 * package and its subclasses has to come through here.
		 */
		public static Builder newBuilder() { return new Builder(); }
	}

	/**
	 * An alias of AllPoi. contentUri refers to the same Uri as CONTENT_URI, and newBuilder and
	 * Builder are inherited unchanged.
	 */
	public static class AllPois extends AllPoi {
		public static final Uri contentUri = CONTENT_URI;
	}

	public static class Columns extends AllPoi {
		/**
		 * ALL holds the allPoi Uri, not a list of columns.
		 */
		public static final Uri ALL = CONTENT_URI;
	}

	/** The value builder of the *Collect and *Methods tables (serverId, label). */
	public static class CollectBuilder extends com.robotoworks.mechanoid.db.a {
		protected CollectBuilder(Uri contentUri) {
			super(contentUri);
		}
		/**
		 * For plugCollect and plugCollectMissing the view derives serverId from
		 * chargingConnector.type. operatorCollect derives both serverId and label from
		 * chargingstation.operator.
		 */
		public CollectBuilder setServerId(String value) { values.put("serverId", value); return this; }
		public CollectBuilder setLabel(String value) { values.put("label", value); return this; }
	}

	/** authCollect (AuthCollectRecord) */
	public static class AuthCollect {
		/**
		 * authCollect has one row per distinct authMethods.serverId, carrying the largest non-null
		 * label of that group. Writing to authMethods changes it.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("authCollect").build();
		public static class Builder extends CollectBuilder { protected Builder() { super(CONTENT_URI); } }
		public static Builder newBuilder() { return new Builder(); }
	}

	/** authMethods (AuthMethodsRecord) */
	public static class AuthMethods {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("authMethods").build();
		public static class Builder extends CollectBuilder {
			protected Builder() {
				super(CONTENT_URI);
			}
			/**
			 * Links an auth method row to a station by the station's charginstationId, not by its
			 * _id. serverId and label are inherited from CollectBuilder.
			 */
			public Builder setChargingStationId(long value) { values.put("charginstationId", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** bike (BikeRecord) */
	public static class Bike {
		/**
		 * bike rows are the source of the bikegroup view and, through bikegroup, of the BIKE rows
		 * of allPoi.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("bike").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setName(String value) { values.put("name", value); return this; }
			public Builder setLat(double value) { values.put("lat", value); return this; }
			public Builder setLon(double value) { values.put("lon", value); return this; }
			/**
			 * Together with name, lat5 and lon5 are the grouping keys of bikegroup. Two bikes with
			 * equal lat5, lon5 and name form one group, and the group's lat and lon are these two
			 * values.
			 */
			public Builder setLat5(double value) { values.put("lat5", value); return this; }
			public Builder setLon5(double value) { values.put("lon5", value); return this; }
			public Builder setDistance(double value) { values.put("distance", value); return this; }
			public Builder setNumber(long value) { values.put("number", value); return this; }
			/**
			 * Boolean setters go through the inherited put instead of values.put. bikegroup sums
			 * canBeRented and canBeReturned over a group, so three bikes of which two are rentable
			 * give 2.
			 */
			public Builder setCanBeRented(boolean value) { put("canBeRented", value); return this; }
			public Builder setCanBeReturned(boolean value) { put("canBeReturned", value); return this; }
			public Builder setMaxSlots(long value) { values.put("maxSlots", value); return this; }
			public Builder setUsedSlots(long value) { values.put("usedSlots", value); return this; }
			public Builder setProviderName(String value) { values.put("providerName", value); return this; }
			public Builder setCreated(long value) { values.put("created", value); return this; }
			public Builder setStreet(String value) { values.put("street", value); return this; }
			public Builder setCity(String value) { values.put("city", value); return this; }
			public Builder setPostalCode(String value) { values.put("postalCode", value); return this; }
			public Builder setCountry(String value) { values.put("country", value); return this; }
			/**
			 * bikegroup takes max(favorite), so a single favorite bike marks its whole group as
			 * favorite.
			 */
			public Builder setFavorite(boolean value) { put("favorite", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	public static class Bikes extends Bike {
		public static final Uri contentUri = CONTENT_URI;
		/**
		 * Forwards to the inherited newBuilder(), so Bikes.builder() and Bike.newBuilder() return
		 * the same kind of builder.
		 */
		public static Builder builder() { return newBuilder(); }
	}

	/** bikegroup (BikegroupRecord) */
	public static class Bikegroup {
		/**
		 * bikegroup is a view over bike with no trigger of its own in the schema. Its rows change
		 * only as bike rows change, and its _id is the smallest bike _id in the group.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("bikegroup").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setName(String value) { values.put("name", value); return this; }
			/**
			 * In the view, used is count(*) of the group, distance is the smallest bike distance,
			 * and number is the smallest bike number.
			 */
			public Builder setUsed(long value) { values.put("used", value); return this; }
			public Builder setCanBeRented(long value) { values.put("canBeRented", value); return this; }
			public Builder setCanBeReturned(long value) { values.put("canBeReturned", value); return this; }
			public Builder setFavorite(long value) { values.put("favorite", value); return this; }
			public Builder setMaxSlots(long value) { values.put("maxSlots", value); return this; }
			public Builder setUsedSlots(long value) { values.put("usedSlots", value); return this; }
			public Builder setLat(double value) { values.put("lat", value); return this; }
			public Builder setLon(double value) { values.put("lon", value); return this; }
			public Builder setStreet(String value) { values.put("street", value); return this; }
			public Builder setCity(String value) { values.put("city", value); return this; }
			public Builder setPostalCode(String value) { values.put("postalCode", value); return this; }
			public Builder setCountry(String value) { values.put("country", value); return this; }
			public Builder setCreated(long value) { values.put("created", value); return this; }
			public Builder setProviderName(String value) { values.put("providerName", value); return this; }
			public Builder setNumber(long value) { values.put("number", value); return this; }
			/**
			 * Takes a long because the view casts min(distance) to INTEGER, while Bike.setDistance
			 * takes a double.
			 */
			public Builder setDistance(long value) { values.put("distance", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	public static class Bikegroups extends Bikegroup {
		/**
		 * An alias of Bikegroup that exposes the same Uri under the name contentUri.
		 */
		public static final Uri contentUri = CONTENT_URI;
	}

	/** cbsData (CbsDataRecord) */
	public static class CbsData {
		/**
		 * cbsData rows carry the vehicle's vin. None of the schema's views read this table.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("cbsData").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setVin(String value) { values.put("vin", value); return this; }
			public Builder setCbsType(String value) { values.put("cbsType", value); return this; }
			public Builder setCbsState(String value) { values.put("cbsState", value); return this; }
			public Builder setCbsRemainingMileage(long value) { values.put("cbsRemainingMileage", value); return this; }
			public Builder setCbsDueDate(String value) { values.put("cbsDueDate", value); return this; }
			public Builder setCbsDescription(String value) { values.put("cbsDescription", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** chargingConnector (ChargingConnectorRecord) */
	public static class ChargingConnector {
		/**
		 * chargingConnector feeds three views: plugCollect and plugCollectMissing group it by
		 * type, and chargingSmall checks it for a CHADEMO type per station.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("chargingConnector").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			/**
			 * Must equal the station's charginstationId, not its _id, because chargingSmall joins
			 * on c.charginstationId = s.charginstationId.
			 */
			public Builder setChargingStationId(long value) { values.put("charginstationId", value); return this; }
			/**
			 * chargingSmall sets isChademo when upper(type) contains CHADEMO anywhere, so both
			 * 'ChaDeMo' and 'CHADEMO_50' count.
			 */
			public Builder setType(String value) { values.put("type", value); return this; }
			public Builder setTotalCount(long value) { values.put("totalCount", value); return this; }
			public Builder setAvailableCount(long value) { values.put("availableCount", value); return this; }
			/**
			 * Leaving label unset on insert leaves it NULL, which puts this row's type into
			 * plugCollectMissing.
			 */
			public Builder setLabel(String value) { values.put("label", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/**
	 * Adds nothing to ChargingConnector, so it addresses the chargingConnector table.
	 */
	public static class ChargingConnectors extends ChargingConnector {
	}

	/**
	 * Despite its name it inherits ChargingConnector's Uri and builder, so it addresses
	 * chargingConnector and not the plugCollect view.
	 */
	public static class PlugCollectEditor extends ChargingConnector {
	}

	public static class Plugs extends ChargingConnector {
		/**
		 * Plugs keeps one eagerly created instance. byLabel is an instance method that returns a
		 * new chargingConnector builder with only label set, a fresh one on each call.
		 */
		private static final Plugs TABLE = new Plugs();
		public static Plugs getTable() { return TABLE; }
		public Builder byLabel(String label) { return newBuilder().setLabel(label); }
	}

	/** chargingprofile (ChargingprofileRecord) */
	public static class ProfileTable {
		/**
		 * chargingprofile stores its booleans per vin through put, and its charge window start and
		 * end times as text.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("chargingprofile").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setVin(String value) { values.put("vin", value); return this; }
			public Builder setClimatizationEnabled(boolean value) { put("climatizationEnabled", value); return this; }
			public Builder setPrefChargeWindowEnabled(boolean value) { put("prefChargeWindowEnabled", value); return this; }
			public Builder setPrefChargeWindowStartTime(String value) { values.put("prefChargeWindowStartTime", value); return this; }
			public Builder setPrefChargeWindowEndTime(String value) { values.put("prefChargeWindowEndTime", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** chargingSmall (ChargingSmallRecord) */
	public static class ChargingSmall {
		/**
		 * chargingSmall is a view without a trigger. It projects chargingstation, adds the
		 * computed isChademo, and sets Type to the constant CHARGING_STATION on every row.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("chargingSmall").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			/**
			 * The key Type is capitalised to match the view alias. allPoi uses lower-case type for
			 * the same idea.
			 */
			public Builder setType(String value) { values.put("Type", value); return this; }
			public Builder setChargingStationId(long value) { values.put("charginstationId", value); return this; }
			public Builder setName(String value) { values.put("name", value); return this; }
			public Builder setLat(double value) { values.put("lat", value); return this; }
			public Builder setLon(double value) { values.put("lon", value); return this; }
			public Builder setAvailability(String value) { values.put("availability", value); return this; }
			public Builder setAccess(String value) { values.put("access", value); return this; }
			public Builder setOpeningHours(String value) { values.put("openingHours", value); return this; }
			public Builder setLocation(String value) { values.put("location", value); return this; }
			public Builder setOperator(String value) { values.put("operator", value); return this; }
			public Builder setPreferredPartner(boolean value) { put("preferredPartner", value); return this; }
			public Builder setFreeCharge(boolean value) { put("freeCharge", value); return this; }
			public Builder setPaymentMethods(String value) { values.put("paymentMethods", value); return this; }
			public Builder setAuthenticationMethods(String value) { values.put("authenticationMethods", value); return this; }
			public Builder setGreenEnergy(boolean value) { put("greenEnergy", value); return this; }
			public Builder setFavorite(boolean value) { put("favorite", value); return this; }
			public Builder setServiceType(String value) { values.put("serviceType", value); return this; }
			public Builder setDistance2car(long value) { values.put("distance2car", value); return this; }
			public Builder setDistance2current(long value) { values.put("distance2current", value); return this; }
			public Builder setReachability(String value) { values.put("reachability", value); return this; }
			public Builder setUpdatedDynamic(long value) { values.put("updatedDynamic", value); return this; }
			public Builder setOpen24h(boolean value) { put("open24h", value); return this; }
			/**
			 * In the view, isChademo is 1 or 0, because the EXISTS result is cast to INTEGER.
			 */
			public Builder setChademo(long value) { values.put("isChademo", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/**
	 * An empty alias of ChargingSmall that shares its Uri and builder.
	 */
	public static class ChargingSmalls extends ChargingSmall {
	}

	/** chargingstation (ChargingstationRecord) */
	public static class StationTable {
		/**
		 * chargingstation is read by chargingSmall, by operatorCollect and by allPoi, where its
		 * rows appear with _id + 100000000.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("chargingstation").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			/**
			 * charginstationId is the station's own id and is separate from _id. chargingSmall
			 * matches connector rows on it.
			 */
			public Builder setChargingstationId(long value) { values.put("charginstationId", value); return this; }
			public Builder setName(String value) { values.put("name", value); return this; }
			public Builder setStreet(String value) { values.put("street", value); return this; }
			public Builder setStreetNumber(String value) { values.put("streetNumber", value); return this; }
			public Builder setCity(String value) { values.put("city", value); return this; }
			public Builder setPostalCode(String value) { values.put("postalCode", value); return this; }
			public Builder setCounty(String value) { values.put("county", value); return this; }
			public Builder setCountry(String value) { values.put("country", value); return this; }
			public Builder setPhone(String value) { values.put("phone", value); return this; }
			public Builder setEmail(String value) { values.put("email", value); return this; }
			public Builder setWebsite(String value) { values.put("website", value); return this; }
			/**
			 * setLatitude and setLongitude write the short keys lat and lon, which are the column
			 * names.
			 */
			public Builder setLatitude(double value) { values.put("lat", value); return this; }
			public Builder setLongitude(double value) { values.put("lon", value); return this; }
			public Builder setAvailability(String value) { values.put("availability", value); return this; }
			/**
			 * Each distinct non-null operator becomes one row of operatorCollect.
			 */
			public Builder setOperator(String value) { values.put("operator", value); return this; }
			public Builder setProvider(String value) { values.put("provider", value); return this; }
			public Builder setOpeningHours(String value) { values.put("openingHours", value); return this; }
			public Builder setTotalConnectors(long value) { values.put("totalConnectors", value); return this; }
			public Builder setAvailableConnectors(long value) { values.put("availableConnectors", value); return this; }
			public Builder setAccess(String value) { values.put("access", value); return this; }
			public Builder setAdditionalInfo(String value) { values.put("additionalInfo", value); return this; }
			public Builder setPreferredPartner(boolean value) { put("preferredPartner", value); return this; }
			public Builder setPreferredPartnerUrl(String value) { values.put("preferredPartnerUrl", value); return this; }
			public Builder setLocation(String value) { values.put("location", value); return this; }
			public Builder setFreeCharge(boolean value) { put("freeCharge", value); return this; }
			public Builder setOpen24h(boolean value) { put("open24h", value); return this; }
			public Builder setPaymentMethods(String value) { values.put("paymentMethods", value); return this; }
			public Builder setAuthenticationMethods(String value) { values.put("authenticationMethods", value); return this; }
			public Builder setGreenEnergy(boolean value) { put("greenEnergy", value); return this; }
			public Builder setServiceType(String value) { values.put("serviceType", value); return this; }
			public Builder setPosX(double value) { values.put("posX", value); return this; }
			public Builder setPosY(double value) { values.put("posY", value); return this; }
			public Builder setPendingRequest(boolean value) { put("pendingRequest", value); return this; }
			/**
			 * favorite is also written by the allPoi_update trigger when an allPoi row of type
			 * CHARGING_STATION is updated.
			 */
			public Builder setFavorite(boolean value) { put("favorite", value); return this; }
			public Builder setSlice(long value) { values.put("slice", value); return this; }
			public Builder setLevel(long value) { values.put("level", value); return this; }
			public Builder setDistance2car(long value) { values.put("distance2car", value); return this; }
			public Builder setDistance2current(long value) { values.put("distance2current", value); return this; }
			public Builder setReachability(String value) { values.put("reachability", value); return this; }
			public Builder setUpdatedStatic(long value) { values.put("updatedStatic", value); return this; }
			public Builder setUpdatedDynamic(long value) { values.put("updatedDynamic", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/**
	 * ChargingStations, ChargingStationsDynamic and Chargingstations are empty aliases of
	 * StationTable that share its Uri and builder.
	 */
	public static class ChargingStations extends StationTable {
	}

	public static class ChargingStationsDynamic extends StationTable {
	}

	public static class Chargingstations extends StationTable {
	}

	public static class ChargingstationColumns extends StationTable {
		/**
		 * PROJECTION is the table Uri, not an array of columns.
		 */
		public static final Uri PROJECTION = CONTENT_URI;
	}

	/** chargingStationsCalls (ChargingStationsCallsRecord) */
	public static class CallsTable {
		/**
		 * chargingStationsCalls has the same columns as webCallLatLng, but each has its own table
		 * and Uri.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("chargingStationsCalls").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setLatitude(double value) { values.put("lat", value); return this; }
			public Builder setLongitude(double value) { values.put("lon", value); return this; }
			public Builder setDistance2current(long value) { values.put("distance2current", value); return this; }
			public Builder setRequested(long value) { values.put("requested", value); return this; }
			public Builder setCallType(String value) { values.put("callType", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** chargingtimer (ChargingtimerRecord) */
	public static class ChargingtimerTable {
		/**
		 * chargingtimer holds per-vin timers. Its holder names the builder factory builder(), not
		 * newBuilder().
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("chargingtimer").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setVin(String value) { values.put("vin", value); return this; }
			public Builder setType(String value) { values.put("type", value); return this; }
			public Builder setDepartureTime(String value) { values.put("departureTime", value); return this; }
			public Builder setWeekdays(String value) { values.put("weekdays", value); return this; }
			/**
			 * timerEnabled and changed are booleans written through put into INTEGER columns.
			 */
			public Builder setTimerEnabled(boolean value) { put("timerEnabled", value); return this; }
			public Builder setChanged(boolean value) { put("changed", value); return this; }
		}
		public static Builder builder() { return new Builder(); }
	}

	/** checkControlMessages (CheckControlMessagesRecord) */
	public static class CheckControlMessagesTable {
		/**
		 * checkControlMessages rows carry the vin with an integer ccmId and mileage, plus short
		 * and long descriptions.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("checkControlMessages").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setVin(String value) { values.put("vin", value); return this; }
			public Builder setCcmId(long value) { values.put("ccmId", value); return this; }
			public Builder setCcmMileage(long value) { values.put("ccmMileage", value); return this; }
			public Builder setCcmDescriptionShort(String value) { values.put("ccmDescriptionShort", value); return this; }
			public Builder setCcmDescriptionLong(String value) { values.put("ccmDescriptionLong", value); return this; }
		}
		public static Builder builder() { return new Builder(); }
	}

	/** localSearchQuery (LocalSearchQueryRecord) */
	public static class LocalSearchQueryTable {
		/**
		 * localSearchQuery rows hold a localSearchId, a column that Poi rows also carry.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("localSearchQuery").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setLocalSearchId(long value) { values.put("localSearchId", value); return this; }
			public Builder setQuery(String value) { values.put("query", value); return this; }
			public Builder setLat(double value) { values.put("lat", value); return this; }
			public Builder setLon(double value) { values.put("lon", value); return this; }
			public Builder setUpdated(long value) { values.put("updated", value); return this; }
		}
		public static Builder builder() { return new Builder(); }
	}

	/**
	 * LocalSearchQueries and LocalSearchRequests are empty aliases that share this holder's Uri
	 * and builder().
	 */
	public static class LocalSearchQueries extends LocalSearchQueryTable {
	}

	public static class LocalSearchRequests extends LocalSearchQueryTable {
	}

	/** login (LoginRecord) */
	public static class LoginTable {
		/**
		 * The keys use the schema's snake_case names (access_token, token_type, expires_in,
		 * refresh_token, error_description, valid_till) while the setters are camelCase. The key,
		 * not the setter name, has to match the column.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("login").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setAccessToken(String value) { values.put("access_token", value); return this; }
			public Builder setTokenType(String value) { values.put("token_type", value); return this; }
			public Builder setExpiresIn(long value) { values.put("expires_in", value); return this; }
			public Builder setRefreshToken(String value) { values.put("refresh_token", value); return this; }
			public Builder setCode(long value) { values.put("code", value); return this; }
			public Builder setError(String value) { values.put("error", value); return this; }
			public Builder setErrorDescription(String value) { values.put("error_description", value); return this; }
			public Builder setScope(String value) { values.put("scope", value); return this; }
			public Builder setGcid(String value) { values.put("gcid", value); return this; }
			public Builder setPinHash(long value) { values.put("pinHash", value); return this; }
			public Builder setRequested(long value) { values.put("requested", value); return this; }
			public Builder setValidTill(long value) { values.put("valid_till", value); return this; }
		}
		public static Builder builder() { return new Builder(); }
	}

	/** operationLog (OperationLogRecord) */
	public static class OperationLogEntryTable {
		/**
		 * operationLog has the columns requestID, operationName, startTime, endTime, dataIn,
		 * dataOut and state.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("operationLog").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			/**
			 * The key is requestID with a capital ID, exactly as the column is declared.
			 */
			public Builder setRequestId(long value) { values.put("requestID", value); return this; }
			public Builder setOperationName(String value) { values.put("operationName", value); return this; }
			public Builder setStartTime(long value) { values.put("startTime", value); return this; }
			public Builder setEndTime(long value) { values.put("endTime", value); return this; }
			public Builder setDataIn(String value) { values.put("dataIn", value); return this; }
			public Builder setDataOut(String value) { values.put("dataOut", value); return this; }
			public Builder setState(long value) { values.put("state", value); return this; }
			/**
			 * setExtras writes dataIn and setAction writes operationName, so each of those columns
			 * is fed by two setters using the same key.
			 */
			public Builder setExtras(String value) { values.put("dataIn", value); return this; }
			public Builder setAction(String value) { values.put("operationName", value); return this; }
		}
		public static Builder builder() { return new Builder(); }
	}

	public static class OperationLogs extends OperationLogEntryTable {
		/**
		 * Adds newBuilder() alongside the inherited builder(). Both return a new Builder for
		 * operationLog.
		 */
		public static Builder newBuilder() { return new Builder(); }
	}

	/** operatorCollect (OperatorCollectRecord) */
	public static class OperatorCollect {
		/**
		 * operatorCollect is a view whose serverId and label are both the operator text. It lists
		 * no NULL operator.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("operatorCollect").build();
		public static class Builder extends CollectBuilder { protected Builder() { super(CONTENT_URI); } }
		public static Builder newBuilder() { return new Builder(); }
	}

	/** paymentCollect (PaymentCollectRecord) */
	public static class PaymentCollect {
		/**
		 * paymentCollect is a view with one row per paymentMethods.serverId and the largest label
		 * of that group.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("paymentCollect").build();
		public static class Builder extends CollectBuilder { protected Builder() { super(CONTENT_URI); } }
		public static Builder newBuilder() { return new Builder(); }
	}

	/** paymentMethods (PaymentMethodsRecord) */
	public static class PaymentMethods {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("paymentMethods").build();
		public static class Builder extends CollectBuilder {
			protected Builder() {
				super(CONTENT_URI);
			}
			/**
			 * Links a payment method row to a station by its charginstationId. serverId and label
			 * come from CollectBuilder.
			 */
			public Builder setChargingStationId(long value) { values.put("charginstationId", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** plugCollect (PlugCollectRecord) */
	public static class PlugCollect {
		/**
		 * plugCollect has one row per connector type. max(label) ignores NULL, so a type with any
		 * labelled row gets a label.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("plugCollect").build();
		public static class Builder extends CollectBuilder { protected Builder() { super(CONTENT_URI); } }
		public static Builder newBuilder() { return new Builder(); }
	}

	/** plugCollectMissing (PlugCollectMissingRecord) */
	public static class PlugCollectMissing {
		/**
		 * plugCollectMissing lists connector types with at least one row whose label is NULL, and
		 * its label column is NULL in every row.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("plugCollectMissing").build();
		public static class Builder extends CollectBuilder { protected Builder() { super(CONTENT_URI); } }
		public static Builder newBuilder() { return new Builder(); }
	}

	/** Poi (PoiRecord) */
	public static class PoiColumns {
		/**
		 * Poi rows appear in allPoi with the same _id, with region shown as county and rating cast
		 * to text.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("Poi").build();
		/**
		 * uri and PROJECTION are further names for the same Poi Uri.
		 */
		public static final Uri uri = CONTENT_URI;
		public static final Uri PROJECTION = CONTENT_URI;
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setLocalSearchId(long value) { values.put("localSearchId", value); return this; }
			public Builder setName(String value) { values.put("name", value); return this; }
			public Builder setStreet(String value) { values.put("street", value); return this; }
			public Builder setCity(String value) { values.put("city", value); return this; }
			public Builder setPostalCode(String value) { values.put("postalCode", value); return this; }
			public Builder setCountry(String value) { values.put("country", value); return this; }
			public Builder setWebsite(String value) { values.put("website", value); return this; }
			public Builder setLat(double value) { values.put("lat", value); return this; }
			public Builder setLon(double value) { values.put("lon", value); return this; }
			/**
			 * rating is stored as REAL in Poi, while allPoi exposes it as TEXT.
			 */
			public Builder setRating(double value) { values.put("rating", value); return this; }
			public Builder setFormattedAddress(String value) { values.put("formattedAddress", value); return this; }
			public Builder setType(String value) { values.put("type", value); return this; }
			/**
			 * region appears under the name county in allPoi.
			 */
			public Builder setRegion(String value) { values.put("region", value); return this; }
			public Builder setStreetNumber(String value) { values.put("streetNumber", value); return this; }
			public Builder setPosX(double value) { values.put("posX", value); return this; }
			public Builder setPosY(double value) { values.put("posY", value); return this; }
			/**
			 * favorite and country are the Poi columns that the allPoi_update trigger writes.
			 */
			public Builder setFavorite(boolean value) { put("favorite", value); return this; }
			public Builder setSlice(long value) { values.put("slice", value); return this; }
			public Builder setLevel(long value) { values.put("level", value); return this; }
			public Builder setDistance2car(long value) { values.put("distance2car", value); return this; }
			public Builder setDistance2current(long value) { values.put("distance2current", value); return this; }
			public Builder setReachability(String value) { values.put("reachability", value); return this; }
			public Builder setUpdated(long value) { values.put("updated", value); return this; }
			public Builder setVin(String value) { values.put("vin", value); return this; }
			public Builder setContactId(String value) { values.put("contactID", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/**
	 * An empty alias of PoiColumns that shares its Uri and builder.
	 */
	public static class Pois extends PoiColumns {
	}

	/** PoiPhoneNumber (PoiPhoneNumberRecord) */
	public static class PoiPhoneNumber {
		/**
		 * The schema declares no foreign key on poiId, so the database itself does not tie these
		 * rows to Poi rows.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PoiPhoneNumber").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setPoiId(long value) { values.put("poiId", value); return this; }
			public Builder setNumber(String value) { values.put("number", value); return this; }
			public Builder setType(String value) { values.put("type", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/**
	 * PoiPhoneNumbers, and PoiDependents below it, are empty aliases of PoiPhoneNumber that
	 * address the same table.
	 */
	public static class PoiPhoneNumbers extends PoiPhoneNumber {
	}

	public static class PoiDependents extends PoiPhoneNumber {
	}

	/** position (PositionRecord) */
	public static class PositionContract {
		/**
		 * position stores per-vin coordinates together with an integer heading and a text status.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("position").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setVin(String value) { values.put("vin", value); return this; }
			public Builder setLat(double value) { values.put("lat", value); return this; }
			public Builder setLon(double value) { values.put("lon", value); return this; }
			public Builder setHeading(long value) { values.put("heading", value); return this; }
			public Builder setStatus(String value) { values.put("status", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** receivePushMsg (ReceivePushMsgRecord) */
	public static class ReceivePushMsgContract {
		/**
		 * receivePushMsg rows hold an INTEGER created value, text content, and the silent and read
		 * booleans written through put.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("receivePushMsg").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setCreated(long value) { values.put("created", value); return this; }
			public Builder setSilent(boolean value) { put("silent", value); return this; }
			public Builder setContent(String value) { values.put("content", value); return this; }
			public Builder setRead(boolean value) { put("read", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** vehicle (VehicleRecord) */
	public static class VehicleTable {
		/**
		 * The vehicle holder names its Uri TABLE and its builder VehicleBuilder, which is reached
		 * through builder().
		 */
		public static final Uri TABLE = BASE_CONTENT_URI.buildUpon().appendPath("vehicle").build();
		public static class VehicleBuilder extends com.robotoworks.mechanoid.db.a {
			protected VehicleBuilder() {
				super(TABLE);
			}
			public VehicleBuilder setVin(String value) { values.put("vin", value); return this; }
			public VehicleBuilder setModel(String value) { values.put("model", value); return this; }
			/**
			 * The key bodytype matches the vehicle column. vehicleExt's column is bodytypet, and
			 * its builder writes that name instead.
			 */
			public VehicleBuilder setBodyType(String value) { values.put("bodytype", value); return this; }
			public VehicleBuilder setDriveTrain(String value) { values.put("driveTrain", value); return this; }
			public VehicleBuilder setColor(String value) { values.put("color", value); return this; }
			public VehicleBuilder setColorCode(String value) { values.put("colorCode", value); return this; }
			public VehicleBuilder setBrand(String value) { values.put("brand", value); return this; }
			public VehicleBuilder setLicensePlate(String value) { values.put("licensePlate", value); return this; }
			public VehicleBuilder setYearOfConstruction(long value) { values.put("yearOfConstruction", value); return this; }
			public VehicleBuilder setStatisticsCommunityEnabled(boolean value) { put("statisticsCommunityEnabled", value); return this; }
			public VehicleBuilder setStatisticsAvailable(boolean value) { put("statisticsAvailable", value); return this; }
			public VehicleBuilder setDcPossible(boolean value) { put("dcPossible", value); return this; }
			public VehicleBuilder setHub(String value) { values.put("hub", value); return this; }
			public VehicleBuilder setHasAlarmSystem(boolean value) { put("hasAlarmSystem", value); return this; }
			public VehicleBuilder setVehicleFinder(String value) { values.put("vehicleFinder", value); return this; }
			public VehicleBuilder setHornBlow(String value) { values.put("hornBlow", value); return this; }
			public VehicleBuilder setLightFlash(String value) { values.put("lightFlash", value); return this; }
			public VehicleBuilder setDoorLock(String value) { values.put("doorLock", value); return this; }
			public VehicleBuilder setDoorUnlock(String value) { values.put("doorUnlock", value); return this; }
			public VehicleBuilder setClimateControl(String value) { values.put("climateControl", value); return this; }
			public VehicleBuilder setClimateNow(String value) { values.put("climateNow", value); return this; }
			public VehicleBuilder setChargingControl(String value) { values.put("chargingControl", value); return this; }
			public VehicleBuilder setChargeNow(String value) { values.put("chargeNow", value); return this; }
			public VehicleBuilder setSendPoi(String value) { values.put("sendPoi", value); return this; }
			public VehicleBuilder setRangeMap(String value) { values.put("rangeMap", value); return this; }
			public VehicleBuilder setLastDestinations(String value) { values.put("lastDestinations", value); return this; }
			public VehicleBuilder setIntermodalRouting(String value) { values.put("intermodalRouting", value); return this; }
			public VehicleBuilder setClimateFunction(String value) { values.put("climateFunction", value); return this; }
			public VehicleBuilder setOnlineSearchMode(String value) { values.put("onlineSearchMode", value); return this; }
			public VehicleBuilder setSelected(boolean value) { put("selected", value); return this; }
			public VehicleBuilder setChangedRestVehicle(long value) { values.put("changedRESTVehicle", value); return this; }
			/**
			 * dealerPoiId exists only in vehicle, and isConventional only in vehicleExt. All other
			 * columns are shared by the two tables.
			 */
			public VehicleBuilder setDealerPoiId(long value) { values.put("dealerPoiId", value); return this; }
		}
		public static VehicleBuilder builder() { return new VehicleBuilder(); }
	}

	/** vehicleExt (VehicleExtRecord) */
	public static class VehicleExtTable {
		public static final Uri TABLE = BASE_CONTENT_URI.buildUpon().appendPath("vehicleExt").build();
		public static class VehicleExtBuilder extends com.robotoworks.mechanoid.db.a {
			protected VehicleExtBuilder() {
				super(TABLE);
			}
			public VehicleExtBuilder setVin(String value) { values.put("vin", value); return this; }
			public VehicleExtBuilder setModel(String value) { values.put("model", value); return this; }
			/**
			 * Writes bodytypet, which is vehicleExt's column name, even though the setter name
			 * matches VehicleBuilder.setBodyType.
			 */
			public VehicleExtBuilder setBodyType(String value) { values.put("bodytypet", value); return this; }
			public VehicleExtBuilder setDriveTrain(String value) { values.put("driveTrain", value); return this; }
			public VehicleExtBuilder setColor(String value) { values.put("color", value); return this; }
			public VehicleExtBuilder setColorCode(String value) { values.put("colorCode", value); return this; }
			public VehicleExtBuilder setBrand(String value) { values.put("brand", value); return this; }
			public VehicleExtBuilder setLicensePlate(String value) { values.put("licensePlate", value); return this; }
			public VehicleExtBuilder setYearOfConstruction(long value) { values.put("yearOfConstruction", value); return this; }
			public VehicleExtBuilder setStatisticsCommunityEnabled(boolean value) { put("statisticsCommunityEnabled", value); return this; }
			public VehicleExtBuilder setStatisticsAvailable(boolean value) { put("statisticsAvailable", value); return this; }
			public VehicleExtBuilder setDcPossible(boolean value) { put("dcPossible", value); return this; }
			public VehicleExtBuilder setHub(String value) { values.put("hub", value); return this; }
			public VehicleExtBuilder setHasAlarmSystem(boolean value) { put("hasAlarmSystem", value); return this; }
			public VehicleExtBuilder setVehicleFinder(String value) { values.put("vehicleFinder", value); return this; }
			public VehicleExtBuilder setHornBlow(String value) { values.put("hornBlow", value); return this; }
			public VehicleExtBuilder setLightFlash(String value) { values.put("lightFlash", value); return this; }
			public VehicleExtBuilder setDoorLock(String value) { values.put("doorLock", value); return this; }
			public VehicleExtBuilder setDoorUnlock(String value) { values.put("doorUnlock", value); return this; }
			public VehicleExtBuilder setClimateControl(String value) { values.put("climateControl", value); return this; }
			public VehicleExtBuilder setClimateNow(String value) { values.put("climateNow", value); return this; }
			public VehicleExtBuilder setChargingControl(String value) { values.put("chargingControl", value); return this; }
			public VehicleExtBuilder setChargeNow(String value) { values.put("chargeNow", value); return this; }
			public VehicleExtBuilder setSendPoi(String value) { values.put("sendPoi", value); return this; }
			public VehicleExtBuilder setRangeMap(String value) { values.put("rangeMap", value); return this; }
			public VehicleExtBuilder setLastDestinations(String value) { values.put("lastDestinations", value); return this; }
			public VehicleExtBuilder setIntermodalRouting(String value) { values.put("intermodalRouting", value); return this; }
			public VehicleExtBuilder setClimateFunction(String value) { values.put("climateFunction", value); return this; }
			public VehicleExtBuilder setOnlineSearchMode(String value) { values.put("onlineSearchMode", value); return this; }
			public VehicleExtBuilder setSelected(boolean value) { put("selected", value); return this; }
			public VehicleExtBuilder setChangedRestVehicle(long value) { values.put("changedRESTVehicle", value); return this; }
			/**
			 * isConventional is a TEXT column, so this setter takes a String rather than a
			 * boolean.
			 */
			public VehicleExtBuilder setConventional(String value) { values.put("isConventional", value); return this; }
		}
		public static VehicleExtBuilder builder() { return new VehicleExtBuilder(); }
	}

	/** vehicleStatus (VehicleStatusRecord) */
	public static class VehicleStatusTable {
		/**
		 * vehicleStatus keeps only a vin and an INTEGER updated value per row.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("vehicleStatus").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setVin(String value) { values.put("vin", value); return this; }
			public Builder setUpdated(long value) { values.put("updated", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** webCallLatLng (WebCallLatLngRecord) */
	public static class WebCallLatLng {
		/**
		 * webCallLatLng has the same columns as chargingStationsCalls. setLatitude and
		 * setLongitude write lat and lon.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("webCallLatLng").build();
		public static class Builder extends com.robotoworks.mechanoid.db.a {
			protected Builder() {
				super(CONTENT_URI);
			}
			public Builder setLatitude(double value) { values.put("lat", value); return this; }
			public Builder setLongitude(double value) { values.put("lon", value); return this; }
			public Builder setDistance2current(long value) { values.put("distance2current", value); return this; }
			public Builder setRequested(long value) { values.put("requested", value); return this; }
			public Builder setCallType(String value) { values.put("callType", value); return this; }
		}
		public static Builder newBuilder() { return new Builder(); }
	}

	/** favorites: server ids known to the server (column serverId) */
	public static class Favorites {
		/**
		 * There is no builder because the table has only _id and serverId. CDCommContentProvider
		 * maps favorites and favorites/# to match codes 58 and 59.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("favorites").build();
	}

	/** contacts: server ids known to the server (column serverId) */
	public static class Contacts {
		/**
		 * Has only a Uri. CDCommContentProvider maps contacts and contacts/# to match codes 60 and
		 * 61.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("contacts").build();
	}

	/** routes: server ids known to the server (column serverId) */
	public static class Routes {
		/**
		 * Has only a Uri. CDCommContentProvider maps routes and routes/# to match codes 62 and 63.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("routes").build();
	}

	/** destinations: server ids known to the server (column serverId) */
	public static class Destinations {
		/**
		 * Has only a Uri. CDCommContentProvider maps destinations and destinations/# to match
		 * codes 64 and 65.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("destinations").build();
	}

	/** Uris whose data change when the key Uri is written (views over the written table). */
	public static final Map<Uri, Set<Uri>> notificationUris;

	static {
		// BASE_CONTENT_URI is initialised above this block, so each nested holder reads a value
		// that is already set when this block first loads it.
		Map<Uri, Set<Uri>> uris = new HashMap<Uri, Set<Uri>>();
		// chargingstation is read by chargingSmall, allPoi and operatorCollect, so a write to it
		// concerns all three.
		uris.put(StationTable.CONTENT_URI, related(ChargingSmall.CONTENT_URI, AllPoi.CONTENT_URI, OperatorCollect.CONTENT_URI));
		uris.put(PoiColumns.CONTENT_URI, related(AllPoi.CONTENT_URI));
		// allPoi reads bikegroup, which in turn reads bike, so both views are listed for bike.
		uris.put(Bike.CONTENT_URI, related(Bikegroup.CONTENT_URI, AllPoi.CONTENT_URI));
		// chargingSmall is listed because its isChademo column reads chargingConnector.
		uris.put(ChargingConnector.CONTENT_URI, related(PlugCollect.CONTENT_URI, PlugCollectMissing.CONTENT_URI, ChargingSmall.CONTENT_URI));
		uris.put(AuthMethods.CONTENT_URI, related(AuthCollect.CONTENT_URI));
		uris.put(PaymentMethods.CONTENT_URI, related(PaymentCollect.CONTENT_URI));
		// This entry runs the other way: an allPoi update fires the trigger, which writes Poi and
		// chargingstation rows.
		uris.put(AllPoi.CONTENT_URI, related(PoiColumns.CONTENT_URI, StationTable.CONTENT_URI));
		// Wrapping the map makes put and remove on it fail, so the mapping stays as built here.
		notificationUris = Collections.unmodifiableMap(uris);
	}

	private static Set<Uri> related(Uri... others) {
		// Collects the given Uris into a new HashSet, so repeated Uris collapse to one entry and
		// no arguments give an empty set. Uri equality compares the string form, so a lookup needs
		// the identical Uri text.
		Set<Uri> set = new HashSet<Uri>();
		Collections.addAll(set, others);
		return set;
	}
}
