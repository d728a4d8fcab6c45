/*
 * Lets this package build SAServiceDescription objects and read or set their fields that are not
 * public. SAConfigUtil uses it to create a description for each parsed serviceProfile and to
 * compare profile id and role when resolving an implementation class. The implementation sits in
 * DEFAULT, which getDefault obtains by initializing SAServiceDescription; with assertions
 * disabled, an unset field is returned as null.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.List;

public abstract class SAServiceDescriptionAccessor {
    public static SAServiceDescriptionAccessor DEFAULT;

    public static SAServiceDescriptionAccessor getDefault() {
        if (DEFAULT != null) {
            return DEFAULT;
        };
        try {
            Class.forName(SAServiceDescription.class.getName(), true, SAServiceDescription.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            assert false : ex;
        }
        assert DEFAULT != null : "The DEFAULT field must be initialized";

        return DEFAULT;
    }

    /**
     * policy is the transport bit mask and chnDesc the channel list that SAConfigUtil gathered for
     * one profile.
     */
    protected abstract SAServiceDescription makeServiceDescription(String appName, String version,
            List<SAServiceChannelDescription> chnDesc, SAServiceDescription.SARole role, int policy, String profileId);

    protected abstract List<SAServiceChannelDescription> getChannelsSupported(SAServiceDescription desc);

    protected abstract void setContainerid(SAServiceDescription desc, String containerId);

    protected abstract boolean validate(SAServiceDescription desc);

    protected abstract String getContainerId(SAServiceDescription desc);

    protected abstract String getProviderId(SAServiceDescription desc);

    protected abstract String getServiceProfileId(SAServiceDescription desc);

    protected abstract SAServiceDescription.SARole getRole(SAServiceDescription desc);

    protected abstract int getTransportId(SAServiceDescription desc);

    protected abstract String getFriendlyName(SAServiceDescription desc);
}
