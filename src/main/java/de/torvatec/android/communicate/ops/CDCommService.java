package de.torvatec.android.communicate.ops;

/**
 * The operation service declared in the manifest for the operations of {@link AbstractCDCommService}.
 */
public class CDCommService extends AbstractCDCommService {

	/**
	 * Services declared in the manifest are created through this public no-argument constructor.
	 */
	public CDCommService() {
		super(false);
	}
}
