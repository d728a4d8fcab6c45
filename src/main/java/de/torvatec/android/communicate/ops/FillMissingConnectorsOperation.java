/*
 * Fetches the connector list in the device's language and keeps the connectors whose type appears
 * in the comma-separated TYPES extra, or all of them when the extra is null or empty. It passes
 * them to OpsHelper.fillConnectorsFromWeb, then notifies observers of the charging connectors URI.
 * Any exception ends the run with a failed result.
 */
package de.torvatec.android.communicate.ops;

import android.os.Bundle;

import com.robotoworks.mechanoid.net.j;
import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.ServiceLocator;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.webservice.Connector;
import de.torvatec.android.communicate.webservice.ConnectorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the labels of the connector types from the server into the connectors that have none.
 */
public class FillMissingConnectorsOperation implements Operation {

	public static final String NAME = "FILL_MISSING_CONNECTORS";
	public static final String EXTRA_TYPES = ServiceIntents.extra(CDCommChargingFilterService.class, "TYPES");

	@Override
	public OperationResult execute(e context) {
		try {
			// The language comes from the resources' current locale, for example "de" for a German
			// device.
			String language = context.d().getResources().getConfiguration().locale.getLanguage();
			j<ConnectorResponse> response = ServiceLocator.getInstance(context.d()).getChargingStationService()
					.getConnectors(language);
			// Called before the body is read through d().
			response.b();
			String types = context.getIntent().getStringExtra(EXTRA_TYPES);
			List<Connector> connectors = new ArrayList<Connector>();
			for (Connector connector : response.d().getConnectors()) {
				// Both sides are wrapped in commas so that only whole entries match. For example,
				// types "A,B" becomes ",A,B,", which contains ",A," but not ",AB," for a type
				// named AB. A space after a comma would stop a match.
				if (types == null || types.length() == 0 || ("," + types + ",").contains("," + connector.getType() + ",")) {
					connectors.add(connector);
				}
			}
			OpsHelper.fillConnectorsFromWeb(connectors);
			// The notification comes after the filling, so listeners reload the finished data.
			context.d().getContentResolver().notifyChange(OperationLogTable.ChargingConnectors.CONTENT_URI, null);
			return OperationResult.b(new Bundle());
		} catch (Exception ex) {
			return OperationResult.b(ex);
		}
	}
}
