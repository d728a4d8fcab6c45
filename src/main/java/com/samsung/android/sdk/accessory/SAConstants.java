package com.samsung.android.sdk.accessory;

/**
 * Defines common constants and their usages.
 */
public class SAConstants {

    /**
     * Represents the operation success.
     */
    public static final int NO_ERROR = 0;

    /**
     * Same value as NO_ERROR, so a successful connection result is 0.
     */
    public static final int CONNECTION_SUCCESS = NO_ERROR;
    // For Accessory connections
    /**
     * Represents the connection failure resulted from network status.
     * 
     * @see #CONNECTION_SUCCESS
     * @see #FAILURE_TYPE_2
     */
    public static final int CONNECTION_FAILURE_NETWORK = -1;

    /**
     * Represents a second type of failure.
     * 
     * @see #CONNECTION_SUCCESS
     * @see #CONNECTION_FAILURE_NETWORK
     */
    public static final int FAILURE_TYPE_2 = -2;

}
