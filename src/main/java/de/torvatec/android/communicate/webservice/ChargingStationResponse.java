/*
 * The station list sits one level down, inside result; both levels start non-null and empty.
 */
package de.torvatec.android.communicate.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the charging-station service's answer.
 */
public class ChargingStationResponse {

	public static class Result {
		private List<ChargingStation> chargingStations = new ArrayList<ChargingStation>();

		public List<ChargingStation> getChargingStations() {
			return chargingStations;
		}
	}

	private Result result = new Result();

	public Result getResult() {
		return result;
	}
}
