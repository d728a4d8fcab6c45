/*
 * Static helpers that keep the charging-station operations from overloading the web service and a
 * local store, and that keep the tables involved consistent. fetchChargingStations asks
 * isWebCallBlocked whether an earlier call was made near the same position. If the call goes
 * ahead, it records the position with saveWebCallLatLng, writes the stations through
 * CoordinateUtil and checks hasMissingConnectors to decide on a follow-up intent. The queue
 * helpers scan one pending-operation array from its highest index down, and the abort helpers
 * filter that array the same way. shouldRefreshCall throttles per key using one static timestamp
 * map that clearLastCallTimes resets.
 */
package de.torvatec.android.communicate.ops;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;

import com.robotoworks.mechanoid.ops.OperationResult;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.webservice.ChargingStation;
import de.torvatec.android.communicate.webservice.ChargingStationRequest;
import de.torvatec.android.communicate.webservice.ChargingStationResponse;
import de.torvatec.android.communicate.webservice.ChargingStationService;
import de.torvatec.android.communicate.webservice.Connector;
import de.torvatec.android.communicate.webservice.RequestHelper;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.common.ServiceLocator;
import de.torvatec.android.communicate.sqlite.ChargingConnectorRecord;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PlugCollectMissingRecord;
import de.torvatec.android.communicate.sqlite.WebCallLatLngRecord;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.RangeSpiderData;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class OpsHelper {
    /**
     * Maps a caller-chosen key to the last time, in epoch milliseconds, that shouldRefreshCall
     * allowed a call. Shared by all callers and read and written only inside the synchronized
     * shouldRefreshCall.
     */
    private static HashMap<String, Long> lastCallTimes = new HashMap<>();

    // ">tm" marks an id list with too many entries
    public static int estimateIdCount(String idcsv) {
        // Assumes about nine characters per id including its comma. For example,
        // "12345678,23456789" plus one space is 18 characters, and 18 / 9 gives 2. The marker
        // string always counts as 111, the same threshold filterAlreadyRequestedIds uses. A null
        // argument throws.
        return idcsv.equals(">tm")?111:(idcsv + " ").length() / 9;
    }

    /**
     * Returns a comma-separated subset of the given ids, or ">tm" when the input is that marker or
     * has 111 or more entries. An empty input splits to one element, so it still reaches the
     * query.
     */
    public static String filterAlreadyRequestedIds(String stationids) {
        String reducedIds = "";
        DecimalFormat df = new DecimalFormat("0.00");
        int idcount = stationids.split(",").length;
        if (idcount < 111 && !stationids.equals(">tm")) {
            long start = System.currentTimeMillis();
            String[] projection = new String[]{"charginstationId"};
            // The ids are inserted verbatim into the "in (...)" condition, so the input must be a
            // comma-separated list the condition can parse. The other conditions test
            // pendingRequest against false and updatedDynamic against a point five minutes (300000
            // ms) ago.
            Cursor c = com.robotoworks.mechanoid.db.j.c().a("pendingRequest", " = ", false).a("updatedDynamic", " < ", System.currentTimeMillis() - 300000L).a("charginstationId in (" + stationids + ")").a(OperationLogTable.ChargingStationsDynamic.CONTENT_URI, projection);

            while(c.moveToNext()) {
                // Each row adds a leading comma. The comma before the first id is stripped below,
                // so two rows give "a,b".
                reducedIds = reducedIds + "," + c.getString(0);
            }

            if (reducedIds.length() > 0) {
                reducedIds = reducedIds.substring(1);
            }

            c.close();
            long time = System.currentTimeMillis() - start;
            // "".split(",") has length 1, so the empty result is counted as 0 explicitly.
            int reducedCount = reducedIds.length() == 0?0:reducedIds.split(",").length;
            L.debug("reduceIdsWhenAlreadyRequested " + df.format(time / 1000L) + "s in/out " + idcount + "/" + reducedCount + " " + stationids);
            return reducedIds;
        } else {
            return ">tm";
        }
    }

    /**
     * A radius of exactly 300 marks an automatic request; any other radius is treated as
     * user-initiated. Only automatic requests can be skipped by the position check, and only they
     * are recorded as web calls.
     */
    public static OperationResult fetchChargingStations(com.robotoworks.mechanoid.ops.e self, ChargingStationOperation.Args args) {
        Bundle resultData = new Bundle();
        GeoPosition geoPosition = new GeoPosition(args.latitude, args.longitude);
        DecimalFormat df = new DecimalFormat("0.00");
        MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation = MobilityAlgorithm.ReachabilityCalculation.fromOrdinal(args.reachabilityCalculationOrdinal);
        long start = System.currentTimeMillis();
        boolean userInitiatedRequest = args.radius != 300;

        try {
            // 10080 minutes (seven days) is the cache age and 100 the distance threshold. A
            // blocked automatic request returns the empty result bundle without contacting the
            // service.
            if (isWebCallBlocked(geoPosition, 100L, WebCallLatLnt.CHARGING, 10080) && !userInitiatedRequest) {
                return OperationResult.b(resultData);
            }

            ChargingStationService service = ServiceLocator.getInstance(self.d()).getChargingStationService();
            ChargingStationRequest request = new ChargingStationRequest();

            RequestHelper.addDefaultParameters(self.d(), request);
            request.setLatitude(args.latitude);
            request.setLongitude(args.longitude);
            request.setRadius((double)args.radius);
            // A limit of zero or less leaves the request's limit unset. Null filters and empty
            // search text are likewise left out, so they do not constrain the request.
            if (args.limit > 0) {
                request.setLimit(args.limit);
            }

            request.setOnlyAvailable(args.onlyAvailable);
            request.setOnlyFastCharging(args.onlyFastCharging);
            if (args.connectorTypes != null) {
                request.setConnectorTypes(args.connectorTypes);
            }

            if (args.providers != null) {
                request.setProviders(args.providers);
            }

            request.setOpenAllDay(args.openAllDay);
            if (args.paymentMethods != null) {
                request.setPaymentMethods(args.paymentMethods);
            }

            if (args.accessTypes != null) {
                request.setAccessTypes(args.accessTypes);
            }

            if (args.chargingModes != null) {
                request.setChargingModes(args.chargingModes);
            }

            if (args.locationTypes != null) {
                request.setLocationTypes(args.locationTypes);
            }

            if (args.searchText != null && args.searchText.length() > 0) {
                request.setSearchText(args.searchText);
            }

            com.robotoworks.mechanoid.net.j<ChargingStationResponse> callResult = service.getChargingStations(request);
            callResult.b();
            // The position is saved only after the service call returned without throwing, so a
            // failed call does not block later calls near the same spot.
            if (args.radius == 300) {
                saveWebCallLatLng(args.latitude, args.longitude, WebCallLatLnt.CHARGING);
            }

            long pstart = System.currentTimeMillis();
            ChargingStationResponse data = callResult.d();
            // pstart is taken just before the response is read, so this measures reading it.
            // Dividing the milliseconds by 1000L truncates to whole seconds before formatting.
            String parstat = "time pars " + df.format((System.currentTimeMillis() - pstart) / 1000L) + "s";
            String reqstat = "time req " + df.format((System.currentTimeMillis() - start) / 1000L) + "s";
            RangeSpiderData.RangeSpider rangeSpider = CommunicationManager.getInstance(self.d()).getSelectedVehicle().getRangeSpider();
            long istart = System.currentTimeMillis();

            // Each returned station is inserted together with the vehicle position, user position,
            // reachability mode, remaining range and the selected vehicle's range spider.
            for (ChargingStation chargingStation : data.getResult().getChargingStations()) {
                CoordinateUtil.insertChargingStation(chargingStation, args.vehicleLatitude, args.vehicleLongitude, args.userLatitude, args.userLongitude, reachabilityCalculation, args.remainingRange, rangeSpider);
            }

            int cacheSize = CoordinateUtil.countChargingStations(self.d());
            String insstat = "time ins " + df.format((System.currentTimeMillis() - istart) / 1000L) + "s";
            long rstart = System.currentTimeMillis();
            // Observers are notified and reachability is recomputed only when the service returned
            // at least one station, and only when self.c() is false or the request is
            // user-initiated.
            if (data.getResult().getChargingStations().size() > 0 && (!self.c() || userInitiatedRequest)) {
                self.d().getContentResolver().notifyChange(OperationLogTable.ChargingStations.CONTENT_URI, null);
                CoordinateUtil.updateReachability(args.userLatitude, args.userLongitude, args.vehicleLatitude, args.vehicleLongitude, self.d(), reachabilityCalculation, args.remainingRange, rangeSpider);
            }

            String runstat = "time ran " + df.format((System.currentTimeMillis() - rstart) / 1000L) + "s";
            int serviceResultSize = data.getResult().getChargingStations().size();
            String allstat = "time ges " + df.format((System.currentTimeMillis() - start) / 1000L) + "s recods:" + cacheSize + "/" + serviceResultSize;
            L.debugWithTag("GetChargingStationsStatic", reqstat);
            L.debugWithTag("GetChargingStationsStatic", parstat);
            L.debugWithTag("GetChargingStationsStatic", insstat);
            L.debugWithTag("GetChargingStationsStatic", runstat);
            L.debugWithTag("GetChargingStationsStatic", allstat);
            // Only the request, insert and total timings go into the result bundle. The parse and
            // reachability timings are only logged.
            resultData.putString("runtime_info", reqstat + "\n" + insstat + "\n" + allstat);
            // hasMissingConnectors first copies labels already known locally, so the follow-up
            // intent is queued only for connector types still listed afterwards.
            if (hasMissingConnectors()) {
                com.robotoworks.mechanoid.ops.s.a(OperationIntents.newFillMissingConnectorsIntent(args.latitude, args.longitude, args.radius, ""));
            }

            return OperationResult.b(resultData);
        } catch (Exception e) {
            L.error("GetChargingStationsStatic", e.getMessage() + " token:");
            return OperationResult.b(e);
        }
    }

    /**
     * The distance is stored as 0 and the timestamp as the current time. getNearestWebCallDistance
     * later refreshes distances and removes entries older than the cache age.
     */
    public static void saveWebCallLatLng(double lat, double lng, WebCallLatLnt callType) {
        WebCallLatLngRecord record = new WebCallLatLngRecord();
        record.setLatitude(lat);
        record.setLongitude(lng);
        record.setCallType(callType.toString());
        record.setRequested(System.currentTimeMillis());
        record.setDistance2current(0L);
        record.save();
    }

    /**
     * For each listed missing type, a label is taken from a connector of the same type that has
     * one and copied onto connectors of that type without one. The boolean is read from the
     * PlugCollectMissing table, which this loop does not change.
     */
    public static boolean hasMissingConnectors() {
        for (PlugCollectMissingRecord record : com.robotoworks.mechanoid.db.j.c().<PlugCollectMissingRecord>a(OperationLogTable.PlugCollectMissing.CONTENT_URI)) {
            ChargingConnectorRecord connectorRecord = (ChargingConnectorRecord)com.robotoworks.mechanoid.db.j.c().a("type", " = ", record.getType()).a("label is not null").b(OperationLogTable.ChargingConnectors.CONTENT_URI);
            if (connectorRecord != null) {
                com.robotoworks.mechanoid.db.j qb = com.robotoworks.mechanoid.db.j.c().a("label is null").a("type", " = ", connectorRecord.getType());
                int treffer = OperationLogTable.ChargingConnectors.newBuilder().setLabel(connectorRecord.getLabel()).update(qb, false);
                L.debug("fill from DB:" + treffer + " " + connectorRecord.getType() + " with " + connectorRecord.getLabel());
            }
        }

        // True when the value returned for the PlugCollectMissing table is above zero.
        return com.robotoworks.mechanoid.db.j.c().d(OperationLogTable.PlugCollectMissing.CONTENT_URI) > 0;
    }

    /**
     * Delegates entirely, so it has the same label-copying side effects and result as
     * hasMissingConnectors.
     */
    public static boolean getMissingConnectorIDs() {
        return hasMissingConnectors();
    }

    /**
     * Copies labels from the web connectors onto stored connectors of each missing type that still
     * have no label. A connector with a null type throws on the comparison.
     */
    public static void fillConnectorsFromWeb(List<Connector> connectors) {
        for (PlugCollectMissingRecord record : com.robotoworks.mechanoid.db.j.c().<PlugCollectMissingRecord>a(OperationLogTable.PlugCollectMissing.CONTENT_URI)) {
            for (Connector connector : connectors) {
                if (connector.getType().equals(record.getType())) {
                    com.robotoworks.mechanoid.db.j qb = com.robotoworks.mechanoid.db.j.c().a("label is null").a("type", " = ", record.getType());
                    int treffer = OperationLogTable.ChargingConnectors.newBuilder().setLabel(connector.getLabel()).update(qb, false);
                    L.debug("fill from Web:" + treffer + " " + record.getType() + " with " + connector.getLabel());
                }
            }
        }

    }

    /**
     * The distance from the store is divided by 1000 before comparison. For example, 50000 against
     * a threshold of 100 gives 50 < 100, so the call is blocked. With no recorded call, the
     * substituted 100 * 1000 gives 100 < 100, so nothing is blocked.
     */
    public static boolean isWebCallBlocked(GeoPosition geoPosition, long distance, WebCallLatLnt webcallLatLnt, int minCacheAge) {
        long d2c = getNearestWebCallDistance(geoPosition, false, webcallLatLnt, distance, minCacheAge);
        boolean ret = d2c / 1000.0D < distance;
        return ret;
    }

    /**
     * With noClean false, this first removes expired entries and refreshes stored distances to the
     * given position, then reads the nearest one.
     */
    public static long getNearestWebCallDistance(GeoPosition geoPosition, boolean noClean, WebCallLatLnt webcallLatLnt, long distance, int minCacheAge) {
        if (!noClean) {
            // minCacheAge times 60000 is computed in int, so values up to 35791 minutes stay
            // within range. 10080 gives 604800000 ms.
            int del = com.robotoworks.mechanoid.db.j.c().a("callType", " = ", webcallLatLnt.name()).a("requested", " < ", System.currentTimeMillis() - 60000 * minCacheAge).c(OperationLogTable.WebCallLatLng.CONTENT_URI);
            if (del > 0) {
                L.debug("distance2LastWebCall:(cache_minutes:" + minCacheAge + ")" + webcallLatLnt.name() + " del:" + del);
            }

            CoordinateUtil.updateDistances(geoPosition, webcallLatLnt);
        }

        com.robotoworks.mechanoid.db.j qb = com.robotoworks.mechanoid.db.j.c().a("callType", " = ", webcallLatLnt.name());
        long nearestDistance = Math.abs(qb.b(OperationLogTable.WebCallLatLng.CONTENT_URI, "distance2current", "distance2current"));
        String msg = "distance2LastWebCall:" + webcallLatLnt.name() + " nearest:" + nearestDistance + "m";
        // A zero reading alone is ambiguous, because a call made exactly here also reads zero. The
        // substitution applies only when no entry of this type exists at all.
        if (nearestDistance == 0L && com.robotoworks.mechanoid.db.j.c().a("callType", " = ", webcallLatLnt.name()).d(OperationLogTable.WebCallLatLng.CONTENT_URI) == 0) {
            nearestDistance = distance * 1000L;
            msg = "distance2LastWebCall:" + webcallLatLnt.name() + " initial:" + distance + "km";
        }

        L.debug(msg + " blocking:" + (nearestDistance < distance * 1000L));
        return nearestDistance;
    }

    /**
     * Each of the four id lists kept by OpsManager is rebuilt from the ids that pass the check
     * against the matching table. A list is written back only if it changed. The same three steps
     * repeat for favorites, contacts, routes and destinations.
     */
    public static void removeStaleServerIds() {
        OpsManager opsManager = OpsManager.getInstance();
        String idlist = "";

        // An empty stored list splits into a single empty id, which is still checked.
        for (String serverId : opsManager.getFavoriteIds().split(",")) {
            if (com.robotoworks.mechanoid.db.j.c().a("serverId", " = ", serverId).e(OperationLogTable.Favorites.CONTENT_URI)) {
                idlist = idlist + "," + serverId;
            }
        }

        // substring(1) drops the leading comma; an empty result is kept as "" by substring(0).
        if (!(idlist = idlist.substring(idlist.length() == 0?0:1)).equals(opsManager.getFavoriteIds())) {
            opsManager.edit().setFavoriteIds(idlist).apply();
        }

        idlist = "";

        for (String serverId : opsManager.getContactIds().split(",")) {
            if (com.robotoworks.mechanoid.db.j.c().a("serverId", " = ", serverId).e(OperationLogTable.Contacts.CONTENT_URI)) {
                idlist = idlist + "," + serverId;
            }
        }

        if (!(idlist = idlist.substring(idlist.length() == 0?0:1)).equals(opsManager.getContactIds())) {
            opsManager.edit().setContactIds(idlist).apply();
        }

        idlist = "";

        for (String serverId : opsManager.getRouteIds().split(",")) {
            if (com.robotoworks.mechanoid.db.j.c().a("serverId", " = ", serverId).e(OperationLogTable.Routes.CONTENT_URI)) {
                idlist = idlist + "," + serverId;
            }
        }

        if (!(idlist = idlist.substring(idlist.length() == 0?0:1)).equals(opsManager.getRouteIds())) {
            opsManager.edit().setRouteIds(idlist).apply();
        }

        idlist = "";

        for (String serverId : opsManager.getDestinationIds().split(",")) {
            if (com.robotoworks.mechanoid.db.j.c().a("serverId", " = ", serverId).e(OperationLogTable.Destinations.CONTENT_URI)) {
                idlist = idlist + "," + serverId;
            }
        }

        if (!(idlist = idlist.substring(idlist.length() == 0?0:1)).equals(opsManager.getDestinationIds())) {
            opsManager.edit().setDestinationIds(idlist).apply();
        }

    }

    /**
     * Starts at the highest index and skips the first intent with the matching action. It then
     * counts the other matching intents whose id differs from requestId and that are not flagged
     * aborted.
     */
    public static int countOtherPendingOperations(String actionString, int requestId) {
        SparseArray<Intent> pendingOperations = com.robotoworks.mechanoid.ops.o.c();
        int count = 0;
        boolean first = true;

        for(int index = pendingOperations.size() - 1; index > -1; --index) {
            Intent intent = pendingOperations.valueAt(index);
            int opid = intent.getIntExtra("com.robotoworks.mechanoid.op.extras.REQUEST_ID", -1);
            if (intent.getAction().equals(actionString)) {
                if (first) {
                    first = false;
                } else if (opid != requestId && !intent.getBooleanExtra("com.robotoworks.mechanoid.op.extras.IS_ABORTED", false)) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Only the matching intent at the highest index decides the answer. If no intent has the
     * action, the result is true.
     */
    public static boolean isLatestOperation(String actionString, int requestId) {
        SparseArray<Intent> pendingOperations = com.robotoworks.mechanoid.ops.o.c();

        for(int index = pendingOperations.size() - 1; index > -1; --index) {
            Intent intent = pendingOperations.valueAt(index);
            int opid = intent.getIntExtra("com.robotoworks.mechanoid.op.extras.REQUEST_ID", -1);
            if (intent.getAction().equals(actionString)) {
                return opid == requestId;
            }
        }

        return true;
    }

    /**
     * Walks matching intents from the highest index and keeps them until more than 40 estimated
     * ids or more than 4 calls have accumulated. Each later one not already flagged aborted is
     * logged and passed with code 12.
     */
    public static int abortExcessChargingDynamicOperations() {
        String actionString = "de.torvatec.android.communicate.ops.CDCommChargingDynamicService.actions.GET_CHARGINGSTATIONS_DYNAMIC";
        String actionShortname = "de.torvatec.android.communicate.ops.CDCommChargingDynamicService.actions.GET_CHARGINGSTATIONS_DYNAMIC".substring("de.torvatec.android.communicate.ops.CDCommChargingDynamicService.actions.GET_CHARGINGSTATIONS_DYNAMIC".lastIndexOf(".") + 1);
        int idcountlimit = 40;
        int calllimit = 4;
        SparseArray<Intent> pendingOperations = com.robotoworks.mechanoid.ops.o.c();
        int idcount = 0;
        int calls = 0;
        int aborted = 0;

        for(int index = pendingOperations.size() - 1; index > -1; --index) {
            Intent intent = pendingOperations.valueAt(index);
            int opid = intent.getIntExtra("com.robotoworks.mechanoid.op.extras.REQUEST_ID", -1);
            if (intent.getAction().equals(actionString)) {
                String ids = intent.getExtras().getString("de.torvatec.android.communicate.ops.CDCommChargingDynamicService.extras.IDS");
                // The limits are checked before adding, so one call can push past them. For
                // example, five calls of 10 ids each are all kept (the fifth starts at 40/4, which
                // passes both checks), and a sixth is aborted. Aborted intents add nothing to the
                // totals.
                if (idcount > idcountlimit || calls > calllimit) {
                    if (!intent.getBooleanExtra("com.robotoworks.mechanoid.op.extras.IS_ABORTED", false)) {
                        ++aborted;
                        L.debug("Operation aborting " + actionShortname + " id:" + opid + " ∑:" + idcount + "/" + calls);
                        com.robotoworks.mechanoid.ops.s.a(opid, 12);
                    }
                } else {
                    idcount += estimateIdCount(ids);
                    ++calls;
                }
            }
        }

        if (aborted > 0) {
            L.debug("Operation " + actionShortname + " aborted:" + aborted + " ∑:" + idcount + "/" + calls);
        }

        return aborted;
    }

    /**
     * An exceptId of -1 is used so that no request is spared beyond the first match.
     */
    public static int abortOperations(String actionString) {
        return abortOperationsExcept(actionString, -1);
    }

    /**
     * Keeps the matching intent at the highest index and the one with exceptId. Every other
     * matching intent not yet flagged aborted is logged and handed to s.a with code 11, and the
     * return value counts them.
     */
    public static int abortOperationsExcept(String actionString, int exceptId) {
        String actionShortname = actionString.substring(actionString.lastIndexOf(".") + 1);
        SparseArray<Intent> pendingOperations = com.robotoworks.mechanoid.ops.o.c();
        int aborted = 0;
        boolean first = true;

        for(int index = pendingOperations.size() - 1; index > -1; --index) {
            Intent intent = pendingOperations.valueAt(index);
            int opid = intent.getIntExtra("com.robotoworks.mechanoid.op.extras.REQUEST_ID", -1);
            if (intent.getAction().equals(actionString)) {
                if (first) {
                    first = false;
                } else if (opid != exceptId && !intent.getBooleanExtra("com.robotoworks.mechanoid.op.extras.IS_ABORTED", false)) {
                    L.debug("Operation aborting " + actionShortname + " id:" + opid);
                    com.robotoworks.mechanoid.ops.s.a(opid, 11);
                    ++aborted;
                }
            }
        }

        if (aborted > 0) {
            L.debug("Operation " + actionShortname + " aborted:" + aborted);
        }

        return aborted;
    }

    /**
     * A key seen for the first time counts as last called at 0, so the first call is always
     * allowed. Automatic calls within five minutes of the last allowed one are refused without
     * updating the timestamp. For example, an automatic call 120000 ms later returns false, and a
     * user-initiated one returns true and resets the time.
     */
    public static synchronized boolean shouldRefreshCall(boolean userInitiated, String key) {
        Long time = lastCallTimes.get(key);
        if (time == null) {
            time = Long.valueOf(0L);
        }

        boolean shouldRefresh = true;
        if (!userInitiated && System.currentTimeMillis() - time.longValue() < 300000L) {
            shouldRefresh = false;
        }

        if (shouldRefresh) {
            lastCallTimes.put(key, Long.valueOf(System.currentTimeMillis()));
        }

        L.info("isLastCallTimes2Old=" + shouldRefresh + " " + (System.currentTimeMillis() - time.longValue()) + ">300000 " + key);
        return shouldRefresh;
    }

    /**
     * After clearing, the next shouldRefreshCall for any key returns true.
     */
    public static void clearLastCallTimes() {
        lastCallTimes.clear();
    }

    /**
     * The constant names are what the callType column holds: name() is used in queries and
     * toString() when saving, and the two match since neither constant overrides toString.
     */
    public enum WebCallLatLnt {
        CHARGING,
        BIKE
    }
}
