package de.torvatec.android.communicate.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the connector-type service's answer: the label of each connector type.
 */
public class ConnectorResponse {

	/**
	 * Initialised empty, so getConnectors does not return null when nothing fills the list.
	 */
	private List<Connector> connectors = new ArrayList<Connector>();

	public List<Connector> getConnectors() {
		return connectors;
	}
}
