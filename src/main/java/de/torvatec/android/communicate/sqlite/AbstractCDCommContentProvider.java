/*
 * Routes content Uris to 29 tables under the one authority read from OperationLogTable. Each table
 * can be reached in two ways: its bare path, which gives a dir form, and its path plus a numeric
 * row id, which gives an item form. b() registers these paths in a UriMatcher as ids 0 to 57. c()
 * lists one MIME type per id in the same order. a(int) turns an id into the object built by that
 * table's getter. The three must stay aligned by position, so a new table needs an even dir id and
 * the next odd item id in all three.
 */
package de.torvatec.android.communicate.sqlite;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.robotoworks.mechanoid.db.MechanoidContentProvider;
import com.robotoworks.mechanoid.db.e;
import com.robotoworks.mechanoid.db.g;
import com.robotoworks.mechanoid.db.h;

import java.util.Set;

/**
* The base implementation of the CDComm content provider, mapping each table to a dir and an item Uri.*/
public abstract class AbstractCDCommContentProvider extends MechanoidContentProvider {

	/**
	 * Creates the UriMatcher that maps Uris to operations.
	 * Even ids match a whole table (dir), odd ids a single row (item).
	 */
	@Override
	protected UriMatcher b() {
		// Passing NO_MATCH as the root code means a Uri with only the authority and no path is not
		// matched. Any Uri not registered below also makes match() return NO_MATCH, which is -1
		// and lies outside 0 to 57.
		UriMatcher um = new UriMatcher(UriMatcher.NO_MATCH);

		// All 58 paths below are registered under this single authority. Changing the value moves
		// every table at once.
		String authority = OperationLogTable.authority;

		// Table n in this list gets id 2n for its bare path and 2n+1 for its row path. For
		// example, vehicle is table 2, so it gets ids 4 and 5.
		um.addURI(authority, "operationLog", 0);
		// The "#" wildcard matches exactly one path segment made only of digits. So
		// operationLog/17 matches id 1, while operationLog/abc and operationLog/17/x match
		// nothing.
		um.addURI(authority, "operationLog/#", 1);
		um.addURI(authority, "login", 2);
		um.addURI(authority, "login/#", 3);
		um.addURI(authority, "vehicle", 4);
		um.addURI(authority, "vehicle/#", 5);
		um.addURI(authority, "vehicleStatus", 6);
		um.addURI(authority, "vehicleStatus/#", 7);
		um.addURI(authority, "cbsData", 8);
		um.addURI(authority, "cbsData/#", 9);
		um.addURI(authority, "checkControlMessages", 10);
		um.addURI(authority, "checkControlMessages/#", 11);
		um.addURI(authority, "chargingtimer", 12);
		um.addURI(authority, "chargingtimer/#", 13);
		um.addURI(authority, "chargingprofile", 14);
		um.addURI(authority, "chargingprofile/#", 15);
		um.addURI(authority, "chargingConnector", 16);
		um.addURI(authority, "chargingConnector/#", 17);
		um.addURI(authority, "authMethods", 18);
		um.addURI(authority, "authMethods/#", 19);
		um.addURI(authority, "paymentMethods", 20);
		um.addURI(authority, "paymentMethods/#", 21);
		// chargingstation and chargingStationsCalls do not collide. The whole first segment must
		// equal the registered text, and case counts.
		um.addURI(authority, "chargingstation", 22);
		um.addURI(authority, "chargingstation/#", 23);
		um.addURI(authority, "chargingStationsCalls", 24);
		um.addURI(authority, "chargingStationsCalls/#", 25);
		um.addURI(authority, "position", 26);
		um.addURI(authority, "position/#", 27);
		um.addURI(authority, "localSearchQuery", 28);
		um.addURI(authority, "localSearchQuery/#", 29);
		um.addURI(authority, "bike", 30);
		um.addURI(authority, "bike/#", 31);
		um.addURI(authority, "webCallLatLng", 32);
		um.addURI(authority, "webCallLatLng/#", 33);
		um.addURI(authority, "receivePushMsg", 34);
		um.addURI(authority, "receivePushMsg/#", 35);
		// Matching is case-sensitive, so the path must be "Poi" with a capital P. "poi" would not
		// match, and PoiPhoneNumber is a separate segment that is never confused with it.
		um.addURI(authority, "Poi", 36);
		um.addURI(authority, "Poi/#", 37);
		um.addURI(authority, "PoiPhoneNumber", 38);
		um.addURI(authority, "PoiPhoneNumber/#", 39);
		um.addURI(authority, "vehicleExt", 40);
		um.addURI(authority, "vehicleExt/#", 41);
		um.addURI(authority, "operatorCollect", 42);
		um.addURI(authority, "operatorCollect/#", 43);
		um.addURI(authority, "paymentCollect", 44);
		um.addURI(authority, "paymentCollect/#", 45);
		um.addURI(authority, "authCollect", 46);
		um.addURI(authority, "authCollect/#", 47);
		um.addURI(authority, "plugCollect", 48);
		um.addURI(authority, "plugCollect/#", 49);
		um.addURI(authority, "plugCollectMissing", 50);
		um.addURI(authority, "plugCollectMissing/#", 51);
		um.addURI(authority, "chargingSmall", 52);
		um.addURI(authority, "chargingSmall/#", 53);
		um.addURI(authority, "bikegroup", 54);
		um.addURI(authority, "bikegroup/#", 55);
		// This is the last pair. A new table would continue at 58 and 59, with entries added at
		// the same positions in c() and a(int).
		um.addURI(authority, "allPoi", 56);
		um.addURI(authority, "allPoi/#", 57);

		// A new matcher is built and returned on every call; nothing in this class keeps it.
		return um;
	}

	/**
	 * Returns the MIME types, indexed by the ids of the UriMatcher.
	 */
	@Override
	protected String[] c() {
		// Index i holds the MIME type for matcher id i, so only the order links this array to b().
		// Even indexes carry the vnd.android.cursor.dir form, which Android uses for a set of
		// rows. Odd indexes carry the vnd.android.cursor.item form for a single row. For example,
		// vehicle/42 matches id 5, and index 5 here is
		// "vnd.android.cursor.item/vnd.cdcomm.vehicle". The array has 58 entries, one per matcher
		// id.
		return new String[] {
				"vnd.android.cursor.dir/vnd.cdcomm.operationLog",
				"vnd.android.cursor.item/vnd.cdcomm.operationLog",

				"vnd.android.cursor.dir/vnd.cdcomm.login",
				"vnd.android.cursor.item/vnd.cdcomm.login",

				"vnd.android.cursor.dir/vnd.cdcomm.vehicle",
				"vnd.android.cursor.item/vnd.cdcomm.vehicle",

				"vnd.android.cursor.dir/vnd.cdcomm.vehicleStatus",
				"vnd.android.cursor.item/vnd.cdcomm.vehicleStatus",

				"vnd.android.cursor.dir/vnd.cdcomm.cbsData",
				"vnd.android.cursor.item/vnd.cdcomm.cbsData",

				"vnd.android.cursor.dir/vnd.cdcomm.checkControlMessages",
				"vnd.android.cursor.item/vnd.cdcomm.checkControlMessages",

				"vnd.android.cursor.dir/vnd.cdcomm.chargingtimer",
				"vnd.android.cursor.item/vnd.cdcomm.chargingtimer",

				"vnd.android.cursor.dir/vnd.cdcomm.chargingprofile",
				"vnd.android.cursor.item/vnd.cdcomm.chargingprofile",

				"vnd.android.cursor.dir/vnd.cdcomm.chargingConnector",
				"vnd.android.cursor.item/vnd.cdcomm.chargingConnector",

				"vnd.android.cursor.dir/vnd.cdcomm.authMethods",
				"vnd.android.cursor.item/vnd.cdcomm.authMethods",

				"vnd.android.cursor.dir/vnd.cdcomm.paymentMethods",
				"vnd.android.cursor.item/vnd.cdcomm.paymentMethods",

				"vnd.android.cursor.dir/vnd.cdcomm.chargingstation",
				"vnd.android.cursor.item/vnd.cdcomm.chargingstation",

				"vnd.android.cursor.dir/vnd.cdcomm.chargingStationsCalls",
				"vnd.android.cursor.item/vnd.cdcomm.chargingStationsCalls",

				"vnd.android.cursor.dir/vnd.cdcomm.position",
				"vnd.android.cursor.item/vnd.cdcomm.position",

				"vnd.android.cursor.dir/vnd.cdcomm.localSearchQuery",
				"vnd.android.cursor.item/vnd.cdcomm.localSearchQuery",

				"vnd.android.cursor.dir/vnd.cdcomm.bike",
				"vnd.android.cursor.item/vnd.cdcomm.bike",

				"vnd.android.cursor.dir/vnd.cdcomm.webCallLatLng",
				"vnd.android.cursor.item/vnd.cdcomm.webCallLatLng",

				"vnd.android.cursor.dir/vnd.cdcomm.receivePushMsg",
				"vnd.android.cursor.item/vnd.cdcomm.receivePushMsg",

				"vnd.android.cursor.dir/vnd.cdcomm.Poi",
				"vnd.android.cursor.item/vnd.cdcomm.Poi",

				"vnd.android.cursor.dir/vnd.cdcomm.PoiPhoneNumber",
				"vnd.android.cursor.item/vnd.cdcomm.PoiPhoneNumber",

				"vnd.android.cursor.dir/vnd.cdcomm.vehicleExt",
				"vnd.android.cursor.item/vnd.cdcomm.vehicleExt",

				"vnd.android.cursor.dir/vnd.cdcomm.operatorCollect",
				"vnd.android.cursor.item/vnd.cdcomm.operatorCollect",

				"vnd.android.cursor.dir/vnd.cdcomm.paymentCollect",
				"vnd.android.cursor.item/vnd.cdcomm.paymentCollect",

				"vnd.android.cursor.dir/vnd.cdcomm.authCollect",
				"vnd.android.cursor.item/vnd.cdcomm.authCollect",

				"vnd.android.cursor.dir/vnd.cdcomm.plugCollect",
				"vnd.android.cursor.item/vnd.cdcomm.plugCollect",

				"vnd.android.cursor.dir/vnd.cdcomm.plugCollectMissing",
				"vnd.android.cursor.item/vnd.cdcomm.plugCollectMissing",

				"vnd.android.cursor.dir/vnd.cdcomm.chargingSmall",
				"vnd.android.cursor.item/vnd.cdcomm.chargingSmall",

				"vnd.android.cursor.dir/vnd.cdcomm.bikegroup",
				"vnd.android.cursor.item/vnd.cdcomm.bikegroup",

				"vnd.android.cursor.dir/vnd.cdcomm.allPoi",
				"vnd.android.cursor.item/vnd.cdcomm.allPoi",

		};
	}

	/**
	 * Creates the database open helper.
	 */
	@Override
	protected h a(Context context) {
		// A fresh CDCommOpenHelper is created on each call with the given context; this method
		// does not reuse an earlier one.
		return new CDCommOpenHelper(context);
	}

	/**
	 * Returns the Uris related to the given Uri.
	 */
	@Override
	protected Set<Uri> b(Uri uri) {
		// Looks up notificationUris on OperationLogTable using the exact Uri passed in. A row Uri
		// such as vehicle/42 is therefore a different key from the bare vehicle Uri.
		return OperationLogTable.notificationUris.get(uri);
	}
	/**
	 * Returns the table info for an id of the UriMatcher.
	 */
	@Override
	protected e a(int table) {
		// This local is left unassigned only on the default branch, and that branch throws. So
		// every value that reaches the return comes from exactly one getter.
		e tableInfo;

		// Each case label equals the id given to the same path in b(), and each id also indexes
		// c(). Renumbering one place without the others sends a Uri to the wrong table. For
		// example, id 23 must stay chargingstation item, matching "chargingstation/#" at id 23 in
		// b().
		switch(table) {
		
			// Cases come in pairs. The even case calls the table's Dir getter and the following
			// odd case calls its Item getter.
			case 0: // operationLog dir
				tableInfo = getOperationLogDirTable();
				break;
		
			case 1: // operationLog item
				tableInfo = getOperationLogItemTable();
				break;
		
			case 2: // login dir
				tableInfo = getLoginDirTable();
				break;
		
			case 3: // login item
				tableInfo = getLoginItemTable();
				break;
		
			case 4: // vehicle dir
				tableInfo = getVehicleDirTable();
				break;
		
			case 5: // vehicle item
				tableInfo = getVehicleItemTable();
				break;
		
			case 6: // vehicleStatus dir
				tableInfo = getVehicleStatusDirTable();
				break;
		
			case 7: // vehicleStatus item
				tableInfo = getVehicleStatusItemTable();
				break;
		
			case 8: // cbsData dir
				tableInfo = getCbsDataDirTable();
				break;
		
			case 9: // cbsData item
				tableInfo = getCbsDataItemTable();
				break;
		
			case 10: // checkControlMessages dir
				tableInfo = getCheckControlMessagesDirTable();
				break;
		
			case 11: // checkControlMessages item
				tableInfo = getCheckControlMessagesItemTable();
				break;
		
			case 12: // chargingtimer dir
				tableInfo = getChargingtimerDirTable();
				break;
		
			case 13: // chargingtimer item
				tableInfo = getChargingtimerItemTable();
				break;
		
			case 14: // chargingprofile dir
				tableInfo = getChargingprofileDirTable();
				break;
		
			case 15: // chargingprofile item
				tableInfo = getChargingprofileItemTable();
				break;
		
			case 16: // chargingConnector dir
				tableInfo = getChargingConnectorDirTable();
				break;
		
			case 17: // chargingConnector item
				tableInfo = getChargingConnectorItemTable();
				break;
		
			case 18: // authMethods dir
				tableInfo = getAuthMethodsDirTable();
				break;
		
			case 19: // authMethods item
				tableInfo = getAuthMethodsItemTable();
				break;
		
			case 20: // paymentMethods dir
				tableInfo = getPaymentMethodsDirTable();
				break;
		
			case 21: // paymentMethods item
				tableInfo = getPaymentMethodsItemTable();
				break;
		
			// Ids 22 to 25 cover two distinct tables whose names differ only in case and suffix,
			// chargingstation and chargingStationsCalls. Their getters must not be swapped.
			case 22: // chargingstation dir
				tableInfo = getChargingstationDirTable();
				break;
		
			case 23: // chargingstation item
				tableInfo = getChargingstationItemTable();
				break;
		
			case 24: // chargingStationsCalls dir
				tableInfo = getChargingStationsCallsDirTable();
				break;
		
			case 25: // chargingStationsCalls item
				tableInfo = getChargingStationsCallsItemTable();
				break;
		
			case 26: // position dir
				tableInfo = getPositionDirTable();
				break;
		
			case 27: // position item
				tableInfo = getPositionItemTable();
				break;
		
			case 28: // localSearchQuery dir
				tableInfo = getLocalSearchQueryDirTable();
				break;
		
			case 29: // localSearchQuery item
				tableInfo = getLocalSearchQueryItemTable();
				break;
		
			case 30: // bike dir
				tableInfo = getBikeDirTable();
				break;
		
			case 31: // bike item
				tableInfo = getBikeItemTable();
				break;
		
			case 32: // webCallLatLng dir
				tableInfo = getWebCallLatLngDirTable();
				break;
		
			case 33: // webCallLatLng item
				tableInfo = getWebCallLatLngItemTable();
				break;
		
			case 34: // receivePushMsg dir
				tableInfo = getReceivePushMsgDirTable();
				break;
		
			case 35: // receivePushMsg item
				tableInfo = getReceivePushMsgItemTable();
				break;
		
			case 36: // Poi dir
				tableInfo = getPoiDirTable();
				break;
		
			case 37: // Poi item
				tableInfo = getPoiItemTable();
				break;
		
			case 38: // PoiPhoneNumber dir
				tableInfo = getPoiPhoneNumberDirTable();
				break;
		
			case 39: // PoiPhoneNumber item
				tableInfo = getPoiPhoneNumberItemTable();
				break;
		
			case 40: // vehicleExt dir
				tableInfo = getVehicleExtDirTable();
				break;
		
			case 41: // vehicleExt item
				tableInfo = getVehicleExtItemTable();
				break;
		
			case 42: // operatorCollect dir
				tableInfo = getOperatorCollectDirTable();
				break;
		
			case 43: // operatorCollect item
				tableInfo = getOperatorCollectItemTable();
				break;
		
			case 44: // paymentCollect dir
				tableInfo = getPaymentCollectDirTable();
				break;
		
			case 45: // paymentCollect item
				tableInfo = getPaymentCollectItemTable();
				break;
		
			case 46: // authCollect dir
				tableInfo = getAuthCollectDirTable();
				break;
		
			case 47: // authCollect item
				tableInfo = getAuthCollectItemTable();
				break;
		
			case 48: // plugCollect dir
				tableInfo = getPlugCollectDirTable();
				break;
		
			case 49: // plugCollect item
				tableInfo = getPlugCollectItemTable();
				break;
		
			case 50: // plugCollectMissing dir
				tableInfo = getPlugCollectMissingDirTable();
				break;
		
			case 51: // plugCollectMissing item
				tableInfo = getPlugCollectMissingItemTable();
				break;
		
			case 52: // chargingSmall dir
				tableInfo = getChargingSmallDirTable();
				break;
		
			case 53: // chargingSmall item
				tableInfo = getChargingSmallItemTable();
				break;
		
			case 54: // bikegroup dir
				tableInfo = getBikegroupDirTable();
				break;
		
			case 55: // bikegroup item
				tableInfo = getBikegroupItemTable();
				break;
		
			case 56: // allPoi dir
				tableInfo = getAllPoiDirTable();
				break;
		
			case 57: // allPoi item
				tableInfo = getAllPoiItemTable();
				break;
		

			// Any id outside 0 to 57 ends here with no fallback table, including NO_MATCH from an
			// unregistered Uri. The id is put into the message, giving for example "Unknown id:
			// -1".
			default:{
				throw new UnsupportedOperationException("Unknown id: " + table);
			}
		}
		
		// Returns the freshly built object; a(int) keeps no cache, so each call with the same id
		// yields a new instance.
		return tableInfo;
	}
	
	/**
	 * Each getter builds a new g from three arguments: the table name string, a boolean, and the
	 * record type's factory. The boolean is true in every Item getter and false in every Dir
	 * getter. Because the getters are protected and not final, a subclass can override one of them
	 * to change what a single path resolves to without touching the switch.
	 */
	protected e getOperationLogItemTable(){
		return new g("operationLog", true, OperationLogRecord.getFactory());
	}

	/**
	 * Same table name and factory as the Item getter above, with false as the second argument;
	 * that boolean is the only difference within the pair.
	 */
	protected e getOperationLogDirTable(){
		return new g("operationLog", false, OperationLogRecord.getFactory());
	}

	protected e getLoginItemTable(){
		return new g("login", true, LoginRecord.getFactory());
	}

	protected e getLoginDirTable(){
		return new g("login", false, LoginRecord.getFactory());
	}

	protected e getVehicleItemTable(){
		return new g("vehicle", true, VehicleRecord.getFactory());
	}

	protected e getVehicleDirTable(){
		return new g("vehicle", false, VehicleRecord.getFactory());
	}

	protected e getVehicleStatusItemTable(){
		return new g("vehicleStatus", true, VehicleStatusRecord.getFactory());
	}

	protected e getVehicleStatusDirTable(){
		return new g("vehicleStatus", false, VehicleStatusRecord.getFactory());
	}

	protected e getCbsDataItemTable(){
		return new g("cbsData", true, CbsDataRecord.getFactory());
	}

	protected e getCbsDataDirTable(){
		return new g("cbsData", false, CbsDataRecord.getFactory());
	}

	protected e getCheckControlMessagesItemTable(){
		return new g("checkControlMessages", true, CheckControlMessagesRecord.getFactory());
	}

	protected e getCheckControlMessagesDirTable(){
		return new g("checkControlMessages", false, CheckControlMessagesRecord.getFactory());
	}

	protected e getChargingtimerItemTable(){
		return new g("chargingtimer", true, ChargingtimerRecord.getFactory());
	}

	protected e getChargingtimerDirTable(){
		return new g("chargingtimer", false, ChargingtimerRecord.getFactory());
	}

	protected e getChargingprofileItemTable(){
		return new g("chargingprofile", true, ChargingprofileRecord.getFactory());
	}

	protected e getChargingprofileDirTable(){
		return new g("chargingprofile", false, ChargingprofileRecord.getFactory());
	}

	protected e getChargingConnectorItemTable(){
		return new g("chargingConnector", true, ChargingConnectorRecord.getFactory());
	}

	protected e getChargingConnectorDirTable(){
		return new g("chargingConnector", false, ChargingConnectorRecord.getFactory());
	}

	/**
	 * The authMethods pair uses the authMethods table name and AuthMethodsRecord's factory. The
	 * names must match those spellings exactly, as in b() and c().
	 */
	protected e getAuthMethodsItemTable(){
		return new g("authMethods", true, AuthMethodsRecord.getFactory());
	}

	protected e getAuthMethodsDirTable(){
		return new g("authMethods", false, AuthMethodsRecord.getFactory());
	}

	protected e getPaymentMethodsItemTable(){
		return new g("paymentMethods", true, PaymentMethodsRecord.getFactory());
	}

	protected e getPaymentMethodsDirTable(){
		return new g("paymentMethods", false, PaymentMethodsRecord.getFactory());
	}

	protected e getChargingstationItemTable(){
		return new g("chargingstation", true, ChargingstationRecord.getFactory());
	}

	protected e getChargingstationDirTable(){
		return new g("chargingstation", false, ChargingstationRecord.getFactory());
	}

	protected e getChargingStationsCallsItemTable(){
		return new g("chargingStationsCalls", true, ChargingStationsCallsRecord.getFactory());
	}

	protected e getChargingStationsCallsDirTable(){
		return new g("chargingStationsCalls", false, ChargingStationsCallsRecord.getFactory());
	}

	protected e getPositionItemTable(){
		return new g("position", true, PositionRecord.getFactory());
	}

	protected e getPositionDirTable(){
		return new g("position", false, PositionRecord.getFactory());
	}

	protected e getLocalSearchQueryItemTable(){
		return new g("localSearchQuery", true, LocalSearchQueryRecord.getFactory());
	}

	protected e getLocalSearchQueryDirTable(){
		return new g("localSearchQuery", false, LocalSearchQueryRecord.getFactory());
	}

	protected e getBikeItemTable(){
		return new g("bike", true, BikeRecord.getFactory());
	}

	protected e getBikeDirTable(){
		return new g("bike", false, BikeRecord.getFactory());
	}

	protected e getWebCallLatLngItemTable(){
		return new g("webCallLatLng", true, WebCallLatLngRecord.getFactory());
	}

	protected e getWebCallLatLngDirTable(){
		return new g("webCallLatLng", false, WebCallLatLngRecord.getFactory());
	}

	protected e getReceivePushMsgItemTable(){
		return new g("receivePushMsg", true, ReceivePushMsgRecord.getFactory());
	}

	protected e getReceivePushMsgDirTable(){
		return new g("receivePushMsg", false, ReceivePushMsgRecord.getFactory());
	}

	/**
	 * The table name here is "Poi" with a capital P, the same spelling as its Uri path. allPoi
	 * further down passes its own name and AllPoiRecord's factory, so the two resolve separately.
	 */
	protected e getPoiItemTable(){
		return new g("Poi", true, PoiRecord.getFactory());
	}

	protected e getPoiDirTable(){
		return new g("Poi", false, PoiRecord.getFactory());
	}

	protected e getPoiPhoneNumberItemTable(){
		return new g("PoiPhoneNumber", true, PoiPhoneNumberRecord.getFactory());
	}

	protected e getPoiPhoneNumberDirTable(){
		return new g("PoiPhoneNumber", false, PoiPhoneNumberRecord.getFactory());
	}

	protected e getVehicleExtItemTable(){
		return new g("vehicleExt", true, VehicleExtRecord.getFactory());
	}

	protected e getVehicleExtDirTable(){
		return new g("vehicleExt", false, VehicleExtRecord.getFactory());
	}

	protected e getOperatorCollectItemTable(){
		return new g("operatorCollect", true, OperatorCollectRecord.getFactory());
	}

	protected e getOperatorCollectDirTable(){
		return new g("operatorCollect", false, OperatorCollectRecord.getFactory());
	}

	protected e getPaymentCollectItemTable(){
		return new g("paymentCollect", true, PaymentCollectRecord.getFactory());
	}

	protected e getPaymentCollectDirTable(){
		return new g("paymentCollect", false, PaymentCollectRecord.getFactory());
	}

	protected e getAuthCollectItemTable(){
		return new g("authCollect", true, AuthCollectRecord.getFactory());
	}

	protected e getAuthCollectDirTable(){
		return new g("authCollect", false, AuthCollectRecord.getFactory());
	}

	/**
	 * plugCollect and plugCollectMissing have separate getters with separate record factories.
	 * Their similar names must not lead to one factory being reused for the other.
	 */
	protected e getPlugCollectItemTable(){
		return new g("plugCollect", true, PlugCollectRecord.getFactory());
	}

	protected e getPlugCollectDirTable(){
		return new g("plugCollect", false, PlugCollectRecord.getFactory());
	}

	protected e getPlugCollectMissingItemTable(){
		return new g("plugCollectMissing", true, PlugCollectMissingRecord.getFactory());
	}

	protected e getPlugCollectMissingDirTable(){
		return new g("plugCollectMissing", false, PlugCollectMissingRecord.getFactory());
	}

	protected e getChargingSmallItemTable(){
		return new g("chargingSmall", true, ChargingSmallRecord.getFactory());
	}

	protected e getChargingSmallDirTable(){
		return new g("chargingSmall", false, ChargingSmallRecord.getFactory());
	}

	protected e getBikegroupItemTable(){
		return new g("bikegroup", true, BikegroupRecord.getFactory());
	}

	protected e getBikegroupDirTable(){
		return new g("bikegroup", false, BikegroupRecord.getFactory());
	}

	/**
	 * The final pair keeps the same pattern. A new table would add its Item and Dir getters here,
	 * plus cases in a(int), paths in b() and MIME types in c() at matching positions.
	 */
	protected e getAllPoiItemTable(){
		return new g("allPoi", true, AllPoiRecord.getFactory());
	}

	/**
	 * The dir form for allPoi is reached through id 56 in a(int), matching "allPoi" at id 56 in
	 * b() and index 56 in c().
	 */
	protected e getAllPoiDirTable(){
		return new g("allPoi", false, AllPoiRecord.getFactory());
	}

}
