package de.torvatec.android.communicate.webservice;

/**
 * A connector of a charging station as the charging-station service sends it.
 */
public class Connector {

	private String type;
	private String label;
	/**
	 * Counts as sent; availableCount is out of totalCount, e.g. 2 of 4 free.
	 */
	private int totalCount;
	private int availableCount;

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getAvailableCount() {
		return availableCount;
	}
}
