package de.torvatec.android.commons;

/**
 * Resource holders of the commons screens: the same ids as {@link de.torvatec.android.mcv.AppResources}.
 */
public final class AppResources {

	private AppResources() {
	}

	/**
	 * Empty subclasses: each one inherits the id constants of its counterpart, so both names give
	 * the same values.
	 */
	public static class IdRes extends de.torvatec.android.mcv.AppResources.ViewIds {
	}

	public static class LayoutRes extends de.torvatec.android.mcv.AppResources.LayoutIds {
	}

	public static class StringRes extends de.torvatec.android.mcv.AppResources.StringIds {
	}

	public static class ArrayRes extends de.torvatec.android.mcv.AppResources.ArrayIds {
	}
}
