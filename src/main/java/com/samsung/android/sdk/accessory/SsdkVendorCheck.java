/*
 * Static checks of whether the SDK can run on this device. One compares the build brand and
 * manufacturer with a fixed vendor name; the other asks PackageManager whether a fixed accessory
 * framework package is installed.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class SsdkVendorCheck {

	private static String logTag = "SsdkVendorCheck";
	/**
	 * Read once, when the class initializes, from the platform's Build constants.
	 */
	private static String deviceBrand = Build.BRAND;
	private static String deviceManufacturer = Build.MANUFACTURER;
	private static String accessoryPackageName = "com.samsung.accessory";

	/**
	 * Private constructor to avoid object creation from outside classes.
	 * 
	 */
	private SsdkVendorCheck() {
	}

	/**
	 * Performs vendor level check.
	 */
	public static boolean isSamsungDevice() {
		boolean result = false;
		if (deviceBrand != null && deviceManufacturer != null) {
			// A match in either field is enough, with case ignored; a null in either field gives
			// false.
			if ((deviceBrand.compareToIgnoreCase("Samsung") == 0)
					|| (deviceManufacturer.compareToIgnoreCase("Samsung") == 0)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Performs device level check.
	 * 
	 * @param context
	 *            It is application context.
	 * 
	 */
	public static boolean isDeviceSupported(Context context) {
		boolean val = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			// Flags 0 request only basic package info; a successful lookup alone means the package
			// is installed, and NameNotFoundException gives false.
			packageManager.getPackageInfo(accessoryPackageName,
					0);
			val = true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, "Samsung Accessory Framework not installed");
			e.printStackTrace();
		}
		return val;
	}

}
