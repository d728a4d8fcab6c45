package de.torvatec.android.communicate.ops;

/**
 * The operation service declared in the manifest for the operations of {@link AbstractCDCommChargingDynamicService}.
 */
public class CDCommChargingDynamicService extends AbstractCDCommChargingDynamicService {

	/**
	 * Services declared in the manifest are created through this public no-argument constructor.
	 */
	public CDCommChargingDynamicService() {
		super(false);
	}
}
