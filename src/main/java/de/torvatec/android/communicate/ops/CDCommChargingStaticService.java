package de.torvatec.android.communicate.ops;

/**
 * The operation service declared in the manifest for the operations of {@link AbstractCDCommChargingStaticService}.
 */
public class CDCommChargingStaticService extends AbstractCDCommChargingStaticService {

	/**
	 * Services declared in the manifest are created through this public no-argument constructor.
	 */
	public CDCommChargingStaticService() {
		super(false);
	}
}
