package de.torvatec.android.mcv.presenter.settings;

/**
 * Unit systems of the app; the preference "units_configuration" holds the ordinal.
 */
public class UnitsConstants {

	public static final String PREF_UNITS = "units_configuration";

	/**
	 * The preference stores ordinals: add new values only at the end and never reorder.
	 */
	public enum Units {
		METRIC, IMPERIAL, JAPAN
	}
}
