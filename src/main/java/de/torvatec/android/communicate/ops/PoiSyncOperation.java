/*
 * Refreshes the stations named in the IDS extra. execute first calls
 * OpsHelper.abortExcessChargingDynamicOperations and stops with an empty success if context.c() is
 * true. Otherwise it filters the ids, marks the remaining stations with pendingRequest = 1,
 * requests them with the default parameters, writes each returned station through
 * CoordinateUtil.insertChargingStation and notifies the ChargingStations URI. Any exception
 * becomes the failure result.
 */
package de.torvatec.android.communicate.ops;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.net.j;
import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.common.ServiceLocator;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.webservice.ChargingStation;
import de.torvatec.android.communicate.webservice.ChargingStationRequest;
import de.torvatec.android.communicate.webservice.ChargingStationResponse;
import de.torvatec.android.communicate.webservice.RequestHelper;

/**
 * Refreshes the dynamic data (availability, connectors) of charging stations from the server.
 */
public class PoiSyncOperation implements Operation {

	public static final String NAME = "GET_CHARGINGSTATIONS_DYNAMIC";
	/**
	 * The value is a comma-separated id list, which ends up inside an SQL in (...) clause.
	 */
	public static final String EXTRA_IDS = ServiceIntents.extra(CDCommChargingDynamicService.class, "IDS");
	public static final String EXTRA_REACHABILITY = ServiceIntents.extra(CDCommChargingDynamicService.class, "REACHABILITY");
	public static final String EXTRA_PHEV = ServiceIntents.extra(CDCommChargingDynamicService.class, "PHEV");

	/**
	 * @param stationIds comma-separated station ids
	 */
	public static Intent create(String stationIds, int reachabilityCalculationOrdinal, boolean isPhev) {
		Intent intent = ServiceIntents.create(CDCommChargingDynamicService.class, NAME);
		intent.putExtra(EXTRA_IDS, stationIds);
		intent.putExtra(EXTRA_REACHABILITY, reachabilityCalculationOrdinal);
		intent.putExtra(EXTRA_PHEV, isPhev);
		return intent;
	}

	@Override
	public OperationResult execute(e context) {
		Intent intent = context.getIntent();
		Bundle data = new Bundle();
		try {
			// This runs before the check of context.c(), so the check sees its effect.
			OpsHelper.abortExcessChargingDynamicOperations();
			if (context.c()) {
				return OperationResult.b(data);
			}
			// only the stations not refreshed in the last minutes and not asked for already
			String ids = OpsHelper.filterAlreadyRequestedIds(intent.getStringExtra(EXTRA_IDS));
			// If nothing is left, or the string is exactly ">tm", the run ends as a success
			// without any request or pending flag.
			if (ids.length() == 0 || ids.equals(">tm")) {
				return OperationResult.b(data);
			}
			ContentValues pending = new ContentValues();
			pending.put("pendingRequest", 1);
			// The matching stations are marked pending before the request goes out.
			context.d().getContentResolver().update(OperationLogTable.ChargingStations.CONTENT_URI, pending,
					"charginstationId in (" + ids + ")", null);
			ChargingStationRequest request = new ChargingStationRequest();
			// The default parameters are added first, then the ids are set on the request.
			RequestHelper.addDefaultParameters(context.d(), request);
			request.setIds(ids);
			j<ChargingStationResponse> response = ServiceLocator.getInstance(context.d()).getChargingStationService()
					.getChargingStations(request);
			response.b();
			// A missing REACHABILITY extra falls back to ordinal 0.
			MobilityAlgorithm.ReachabilityCalculation calculation = MobilityAlgorithm.ReachabilityCalculation
					.fromOrdinal(intent.getIntExtra(EXTRA_REACHABILITY, 0));
			for (ChargingStation station : response.d().getResult().getChargingStations()) {
				// Every station is written with the same fixed zero and null arguments; only the
				// chosen calculation differs from call to call.
				CoordinateUtil.insertChargingStation(station, 0, 0, 0, 0, calculation, 0, null);
			}
			context.d().getContentResolver().notifyChange(OperationLogTable.ChargingStations.CONTENT_URI, null);
			// The count is the number of stations returned by the server, which may differ from
			// the number of ids sent.
			data.putInt("count", response.d().getResult().getChargingStations().size());
			return OperationResult.b(data);
		} catch (Exception ex) {
			return OperationResult.b(ex);
		}
	}
}
