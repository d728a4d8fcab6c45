/*
 * Creates the CDComm schema in one pass: 25 tables, then eight views derived from them, then an
 * INSTEAD OF UPDATE trigger that lets the allPoi view change favorites. The views hold no data of
 * their own. chargingSmall, bikegroup and allPoi reshape station, bike and Poi rows, and the
 * collect views list distinct filter values. onUpgrade drops every view and table and then calls
 * onCreate again, so an upgrade discards every stored row. The table and view names used here are
 * the path segments CommunicateContract appends to its base Uri.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.robotoworks.mechanoid.db.h;

/**
 * Schema of the CDComm database: one table per record, and the views (chargingSmall, bikegroup, allPoi and the
 * filter collections) that are read from those tables.
 */
public class CDCommOpenHelper extends h {

	/**
	 * The file name and schema version are handed to the superclass constructor together with the
	 * context.
	 */
	public static final String DATABASE_NAME = "CDComm.db";
	public static final int VERSION = 1;

	/** _id offsets of the rows of allPoi that come from charging stations and bike groups */
	public static final long ALLPOI_CHARGINGSTATION_OFFSET = 100000000L;
	/**
	 * Worked case: chargingstation _id 7 shows in allPoi as 100000007, and the bike group whose
	 * smallest bike _id is 12 shows as 200000012. allPoi _ids stay distinct only while Poi _ids
	 * and chargingstation _ids both stay below 100000000, since a larger one would run into the
	 * next range.
	 */
	public static final long ALLPOI_BIKEGROUP_OFFSET = 200000000L;

	public CDCommOpenHelper(Context context) {
		super(context, DATABASE_NAME, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table gets an AUTOINCREMENT _id. No foreign keys or unique constraints are
		// declared, so linking columns such as charginstationId or poiId are plain columns that
		// the database does not check.
		db.execSQL("CREATE TABLE authMethods (_id INTEGER PRIMARY KEY AUTOINCREMENT, charginstationId INTEGER, serverId TEXT, label TEXT)");
		// bike keeps the exact lat and lon alongside lat5 and lon5, which are the values bikegroup
		// groups on.
		db.execSQL("CREATE TABLE bike (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lat REAL, lon REAL, lat5 REAL, lon5 REAL, distance REAL, number INTEGER, canBeRented INTEGER, canBeReturned INTEGER, maxSlots INTEGER, usedSlots INTEGER, providerName TEXT, created INTEGER, street TEXT, city TEXT, postalCode TEXT, country TEXT, favorite INTEGER)");
		db.execSQL("CREATE TABLE cbsData (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, cbsType TEXT, cbsState TEXT, cbsRemainingMileage INTEGER, cbsDueDate TEXT, cbsDescription TEXT)");
		db.execSQL("CREATE TABLE chargingConnector (_id INTEGER PRIMARY KEY AUTOINCREMENT, charginstationId INTEGER, type TEXT, totalCount INTEGER, availableCount INTEGER, label TEXT)");
		db.execSQL("CREATE TABLE chargingStationsCalls (_id INTEGER PRIMARY KEY AUTOINCREMENT, lat REAL, lon REAL, distance2current INTEGER, requested INTEGER, callType TEXT)");
		db.execSQL("CREATE TABLE chargingprofile (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, climatizationEnabled INTEGER, prefChargeWindowEnabled INTEGER, prefChargeWindowStartTime TEXT, prefChargeWindowEndTime TEXT)");
		// chargingstation has both _id and charginstationId. Connector, auth and payment rows
		// carry charginstationId, and chargingSmall joins connectors on it, not on _id.
		db.execSQL("CREATE TABLE chargingstation (_id INTEGER PRIMARY KEY AUTOINCREMENT, charginstationId INTEGER, name TEXT, street TEXT, streetNumber TEXT, city TEXT, postalCode TEXT, county TEXT, country TEXT, phone TEXT, email TEXT, website TEXT, lat REAL, lon REAL, availability TEXT, operator TEXT, provider TEXT, openingHours TEXT, totalConnectors INTEGER, availableConnectors INTEGER, access TEXT, additionalInfo TEXT, preferredPartner INTEGER, preferredPartnerUrl TEXT, location TEXT, freeCharge INTEGER, open24h INTEGER, paymentMethods TEXT, authenticationMethods TEXT, greenEnergy INTEGER, serviceType TEXT, posX REAL, posY REAL, pendingRequest INTEGER, favorite INTEGER, slice INTEGER, level INTEGER, distance2car INTEGER, distance2current INTEGER, reachability TEXT, updatedStatic INTEGER, updatedDynamic INTEGER)");
		db.execSQL("CREATE TABLE chargingtimer (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, type TEXT, departureTime TEXT, weekdays TEXT, timerEnabled INTEGER, changed INTEGER)");
		db.execSQL("CREATE TABLE checkControlMessages (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, ccmId INTEGER, ccmMileage INTEGER, ccmDescriptionShort TEXT, ccmDescriptionLong TEXT)");
		db.execSQL("CREATE TABLE localSearchQuery (_id INTEGER PRIMARY KEY AUTOINCREMENT, localSearchId INTEGER, query TEXT, lat REAL, lon REAL, updated INTEGER)");
		db.execSQL("CREATE TABLE login (_id INTEGER PRIMARY KEY AUTOINCREMENT, access_token TEXT, token_type TEXT, expires_in INTEGER, refresh_token TEXT, code INTEGER, error TEXT, error_description TEXT, scope TEXT, gcid TEXT, pinHash INTEGER, requested INTEGER, valid_till INTEGER)");
		db.execSQL("CREATE TABLE operationLog (_id INTEGER PRIMARY KEY AUTOINCREMENT, requestID INTEGER, operationName TEXT, startTime INTEGER, endTime INTEGER, dataIn TEXT, dataOut TEXT, state INTEGER)");
		db.execSQL("CREATE TABLE paymentMethods (_id INTEGER PRIMARY KEY AUTOINCREMENT, charginstationId INTEGER, serverId TEXT, label TEXT)");
		db.execSQL("CREATE TABLE PoiPhoneNumber (_id INTEGER PRIMARY KEY AUTOINCREMENT, poiId INTEGER, number TEXT, type TEXT)");
		db.execSQL("CREATE TABLE Poi (_id INTEGER PRIMARY KEY AUTOINCREMENT, localSearchId INTEGER, name TEXT, street TEXT, city TEXT, postalCode TEXT, country TEXT, website TEXT, lat REAL, lon REAL, rating REAL, formattedAddress TEXT, type TEXT, region TEXT, streetNumber TEXT, posX REAL, posY REAL, favorite INTEGER, slice INTEGER, level INTEGER, distance2car INTEGER, distance2current INTEGER, reachability TEXT, updated INTEGER, vin TEXT, contactID TEXT)");
		db.execSQL("CREATE TABLE position (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, lat REAL, lon REAL, heading INTEGER, status TEXT)");
		db.execSQL("CREATE TABLE receivePushMsg (_id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, silent INTEGER, content TEXT, read INTEGER)");
		// vehicleExt mirrors vehicle with two differences: it names its column bodytypet, and it
		// has isConventional where vehicle has dealerPoiId.
		db.execSQL("CREATE TABLE vehicleExt (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, model TEXT, bodytypet TEXT, driveTrain TEXT, color TEXT, colorCode TEXT, brand TEXT, licensePlate TEXT, yearOfConstruction INTEGER, statisticsCommunityEnabled INTEGER, statisticsAvailable INTEGER, dcPossible INTEGER, hub TEXT, hasAlarmSystem INTEGER, vehicleFinder TEXT, hornBlow TEXT, lightFlash TEXT, doorLock TEXT, doorUnlock TEXT, climateControl TEXT, climateNow TEXT, chargingControl TEXT, chargeNow TEXT, sendPoi TEXT, rangeMap TEXT, lastDestinations TEXT, intermodalRouting TEXT, climateFunction TEXT, onlineSearchMode TEXT, selected INTEGER, changedRESTVehicle INTEGER, isConventional TEXT)");
		db.execSQL("CREATE TABLE vehicle (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, model TEXT, bodytype TEXT, driveTrain TEXT, color TEXT, colorCode TEXT, brand TEXT, licensePlate TEXT, yearOfConstruction INTEGER, statisticsCommunityEnabled INTEGER, statisticsAvailable INTEGER, dcPossible INTEGER, hub TEXT, hasAlarmSystem INTEGER, vehicleFinder TEXT, hornBlow TEXT, lightFlash TEXT, doorLock TEXT, doorUnlock TEXT, climateControl TEXT, climateNow TEXT, chargingControl TEXT, chargeNow TEXT, sendPoi TEXT, rangeMap TEXT, lastDestinations TEXT, intermodalRouting TEXT, climateFunction TEXT, onlineSearchMode TEXT, selected INTEGER, changedRESTVehicle INTEGER, dealerPoiId INTEGER)");
		db.execSQL("CREATE TABLE webCallLatLng (_id INTEGER PRIMARY KEY AUTOINCREMENT, lat REAL, lon REAL, distance2current INTEGER, requested INTEGER, callType TEXT)");
		db.execSQL("CREATE TABLE vehicleStatus (_id INTEGER PRIMARY KEY AUTOINCREMENT, vin TEXT, updated INTEGER)");
		// favorites, contacts, routes and destinations each hold only a serverId.
		// CDCommContentProvider gives them their Uri match codes.
		db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverId TEXT)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverId TEXT)");
		db.execSQL("CREATE TABLE routes (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverId TEXT)");
		db.execSQL("CREATE TABLE destinations (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverId TEXT)");
		// chargingSmall keeps the station _id and adds the constant Type CHARGING_STATION.
		// isChademo is 1 when at least one chargingConnector row with the same charginstationId
		// has a type whose upper-case form contains CHADEMO, and 0 otherwise. For example, a
		// station with types 'CCS' and 'Chademo' gets 1.
		db.execSQL("CREATE VIEW chargingSmall AS SELECT s._id AS _id, 'CHARGING_STATION' AS Type, s.charginstationId AS charginstationId,"
				+ " s.name AS name, s.lat AS lat, s.lon AS lon, s.availability AS availability, s.access AS access,"
				+ " s.openingHours AS openingHours, s.location AS location, s.operator AS operator,"
				+ " s.preferredPartner AS preferredPartner, s.freeCharge AS freeCharge, s.paymentMethods AS paymentMethods,"
				+ " s.authenticationMethods AS authenticationMethods, s.greenEnergy AS greenEnergy, s.favorite AS favorite,"
				+ " s.serviceType AS serviceType, s.distance2car AS distance2car, s.distance2current AS distance2current,"
				+ " s.reachability AS reachability, s.updatedDynamic AS updatedDynamic, s.open24h AS open24h,"
				+ " CAST(EXISTS (SELECT 1 FROM chargingConnector c WHERE c.charginstationId = s.charginstationId"
				+ " AND upper(c.type) LIKE '%CHADEMO%') AS INTEGER) AS isChademo FROM chargingstation s");
		// Bikes are grouped by lat5, lon5 and name. Take three bikes sharing those values, with
		// _ids 12, 15 and 20 and canBeRented 1, 1 and 0: the group gets _id 12, used 3 and
		// canBeRented 2. favorite, maxSlots, usedSlots and created take the group maximum, number
		// and distance take the minimum, and lat and lon are lat5 and lon5. Ungrouped columns such
		// as street and city come from one of the group's rows.
		db.execSQL("CREATE VIEW bikegroup AS SELECT min(_id) AS _id, name, CAST(count(*) AS INTEGER) AS used,"
				+ " CAST(sum(canBeRented) AS INTEGER) AS canBeRented, CAST(sum(canBeReturned) AS INTEGER) AS canBeReturned,"
				+ " CAST(max(favorite) AS INTEGER) AS favorite, CAST(max(maxSlots) AS INTEGER) AS maxSlots,"
				+ " CAST(max(usedSlots) AS INTEGER) AS usedSlots, CAST(lat5 AS REAL) AS lat, CAST(lon5 AS REAL) AS lon, street, city,"
				+ " postalCode, country, CAST(max(created) AS INTEGER) AS created, providerName, CAST(min(number) AS INTEGER) AS number,"
				+ " CAST(min(distance) AS INTEGER) AS distance"
				+ " FROM bike GROUP BY lat5, lon5, name");
		// Gives one row per connector type. max(label) skips NULLs, so a type that has both
		// labelled and unlabelled rows still shows a label.
		db.execSQL("CREATE VIEW plugCollect AS SELECT min(_id) AS _id, type AS serverId, max(label) AS label"
				+ " FROM chargingConnector GROUP BY type");
		// Lists only types with at least one NULL-label row. The WHERE keeps only such rows, so
		// the label column is NULL in every result row.
		db.execSQL("CREATE VIEW plugCollectMissing AS SELECT min(_id) AS _id, type AS serverId, label"
				+ " FROM chargingConnector WHERE label IS NULL GROUP BY type");
		// authCollect, and paymentCollect below it, collapse their source tables to one row per
		// serverId carrying the largest label of that group.
		db.execSQL("CREATE VIEW authCollect AS SELECT min(_id) AS _id, serverId, max(label) AS label"
				+ " FROM authMethods GROUP BY serverId");
		db.execSQL("CREATE VIEW paymentCollect AS SELECT min(_id) AS _id, serverId, max(label) AS label"
				+ " FROM paymentMethods GROUP BY serverId");
		// Lists distinct non-null operators. The operator text serves as both serverId and label,
		// so the view has the same serverId/label shape as the other collect views.
		db.execSQL("CREATE VIEW operatorCollect AS SELECT min(_id) AS _id, operator AS serverId, operator AS label"
				+ " FROM chargingstation WHERE operator IS NOT NULL GROUP BY operator");
		// Stacks three sources with UNION ALL, so duplicate rows are kept and the column names
		// come from the first SELECT. Each SELECT must list the same 20 columns in the same order.
		// recordId keeps the source _id, which the trigger uses. Stations and bike groups fill the
		// columns they lack with NULL or 0, and bike groups supply distance as distance2current.
		// Their rows are marked with the types CHARGING_STATION and BIKE, while Poi rows keep
		// their own type.
		db.execSQL("CREATE VIEW allPoi AS"
				+ " SELECT _id AS _id, _id AS recordId, CAST(_id AS TEXT) AS origID, type, name, street, streetNumber, city,"
				+ " postalCode, region AS county, lat, lon, CAST(rating AS TEXT) AS rating, formattedAddress, distance2current,"
				+ " CAST(0 AS INTEGER) AS preferredPartner, favorite, reachability, CAST(0 AS INTEGER) AS charginstationId, country FROM Poi"
				+ " UNION ALL SELECT _id + " + ALLPOI_CHARGINGSTATION_OFFSET + ", _id, CAST(_id AS TEXT),"
				+ " 'CHARGING_STATION', name, street, streetNumber, city, postalCode, county, lat, lon, NULL, NULL,"
				+ " distance2current, preferredPartner, favorite, reachability, charginstationId, country FROM chargingstation"
				+ " UNION ALL SELECT _id + " + ALLPOI_BIKEGROUP_OFFSET + ", _id, CAST(_id AS TEXT), 'BIKE', name, street, NULL,"
				+ " city, postalCode, NULL, lat, lon, NULL, NULL, distance, 0, favorite, NULL, 0, country FROM bikegroup");
		// An update of allPoi runs this trigger instead. The trigger uses NEW.type to pick the
		// table and writes NEW.favorite to the row whose _id is NEW.recordId. For example,
		// updating allPoi _id 100000007 (type CHARGING_STATION, recordId 7) sets favorite on
		// chargingstation 7. Poi rows also take NEW.country. For a bike group, only the bike with
		// the group's smallest _id is written, and the group's favorite is the max over its bikes.
		db.execSQL("CREATE TRIGGER allPoi_update INSTEAD OF UPDATE ON allPoi BEGIN"
				+ " UPDATE Poi SET favorite = NEW.favorite, country = NEW.country WHERE NEW.type <> 'CHARGING_STATION'"
				+ " AND NEW.type <> 'BIKE' AND _id = NEW.recordId;"
				+ " UPDATE chargingstation SET favorite = NEW.favorite WHERE NEW.type = 'CHARGING_STATION' AND _id = NEW.recordId;"
				+ " UPDATE bike SET favorite = NEW.favorite WHERE NEW.type = 'BIKE' AND _id = NEW.recordId; END");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Views are dropped first, and dropping allPoi also drops its trigger, so onCreate can
		// create both again. This list must name all eight views, and the next list all 25 tables,
		// because onCreate's CREATE statements have no IF NOT EXISTS.
		for (String view : new String[] { "allPoi", "chargingSmall", "bikegroup", "plugCollect", "plugCollectMissing",
				"authCollect", "paymentCollect", "operatorCollect" }) {
			db.execSQL("DROP VIEW IF EXISTS " + view);
		}
		for (String table : new String[] { "authMethods", "bike", "cbsData", "chargingConnector", "chargingStationsCalls", "chargingprofile", "chargingstation", "chargingtimer", "checkControlMessages", "localSearchQuery", "login", "operationLog", "paymentMethods", "PoiPhoneNumber", "Poi", "position", "receivePushMsg", "vehicleExt", "vehicle", "webCallLatLng", "vehicleStatus", "favorites", "contacts", "routes", "destinations" }) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		// Rebuilds an empty schema. Rows stored before the upgrade are not carried over.
		onCreate(db);
	}
}
