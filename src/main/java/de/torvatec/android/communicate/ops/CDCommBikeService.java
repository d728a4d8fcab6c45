package de.torvatec.android.communicate.ops;

/**
 * The operation service declared in the manifest for the operations of {@link AbstractCDCommBikeService}.
 */
public class CDCommBikeService extends AbstractCDCommBikeService {

	/**
	 * Services declared in the manifest are created through this public no-argument constructor.
	 */
	public CDCommBikeService() {
		super(false);
	}
}
