package de.torvatec.android.mcv.presenter.util;

import android.content.Context;

/**
 * Looks up string resources whose names are built at run time (e.g. "SID_..._TUT%s_HEADLINE").
 */
public final class LocalizedStrings {

	private LocalizedStrings() {
	}

	/**
	 * @return the string resource named String.format(nameFormat, args), or that name if there is none
	 */
	public static String formatString(Context context, String nameFormat, Object... args) {
		// Example: "SID_X_TUT%s_HEADLINE" with 2 gives "SID_X_TUT2_HEADLINE". Args that do not fit
		// the format make String.format throw.
		String name = String.format(nameFormat, args);
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// A name without a resource comes back as itself.
		return id != 0 ? context.getString(id) : name;
	}
}
