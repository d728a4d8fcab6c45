package de.torvatec.android.communicate.ops;

/**
 * The operation service declared in the manifest for the operations of {@link AbstractCDCommChargingFilterService}.
 */
public class CDCommChargingFilterService extends AbstractCDCommChargingFilterService {

	/**
	 * Services declared in the manifest are created through this public no-argument constructor.
	 */
	public CDCommChargingFilterService() {
		super(false);
	}
}
