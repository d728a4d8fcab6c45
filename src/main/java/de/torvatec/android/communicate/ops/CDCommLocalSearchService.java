package de.torvatec.android.communicate.ops;

/**
 * The operation service declared in the manifest for the operations of {@link AbstractCDCommLocalSearchService}.
 */
public class CDCommLocalSearchService extends AbstractCDCommLocalSearchService {

	/**
	 * Services declared in the manifest are created through this public no-argument constructor.
	 */
	public CDCommLocalSearchService() {
		super(false);
	}
}
