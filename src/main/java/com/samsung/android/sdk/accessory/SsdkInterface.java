/*
 * Contract for an SDK entry point: Context-based initialization, feature queries and version
 * reporting.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

public interface SsdkInterface {

    void initialize(Context context) throws SsdkUnsupportedException;

    boolean isFeatureEnabled(int type);

    int getVersionCode();

    String getVersionName();

}
