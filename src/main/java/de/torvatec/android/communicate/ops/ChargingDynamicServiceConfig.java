package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.q;

/**
 * Configuration of one operation service (nothing to configure beyond the defaults).
 */
public class ChargingDynamicServiceConfig extends q {
}
