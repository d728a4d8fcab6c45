/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.accessory.api.SAServiceDescription (not served by any
 * Maven registry). Value holder of a service profile; like the SDK's, loading the class installs the
 * SAServiceDescriptionAccessor.DEFAULT through which SAConfigUtil creates and reads descriptions.
 */
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAServiceDescriptionAccessor;

import java.util.List;

public class SAServiceDescription {

    public enum SARole {
        PROVIDER, CONSUMER
    }

    private final String appName;
    private final String version;
    private final List<SAServiceChannelDescription> channels;
    private final SARole role;
    private final int policy;
    private final String profileId;
    private String containerId;

    static {
        SAServiceDescriptionAccessor.DEFAULT = new SAServiceDescriptionAccessor() {

            @Override
            protected SAServiceDescription makeServiceDescription(String appName, String version,
                    List<SAServiceChannelDescription> chnDesc, SARole role, int policy, String profileId) {
                return new SAServiceDescription(appName, version, chnDesc, role, policy, profileId);
            }

            @Override
            protected List<SAServiceChannelDescription> getChannelsSupported(SAServiceDescription desc) {
                return desc.channels;
            }

            @Override
            protected void setContainerid(SAServiceDescription desc, String containerId) {
                desc.containerId = containerId;
            }

            @Override
            protected boolean validate(SAServiceDescription desc) {
                return desc.profileId != null && desc.role != null && !desc.channels.isEmpty();
            }

            @Override
            protected String getContainerId(SAServiceDescription desc) {
                return desc.containerId;
            }

            @Override
            protected String getProviderId(SAServiceDescription desc) {
                return desc.appName;
            }

            @Override
            protected String getServiceProfileId(SAServiceDescription desc) {
                return desc.profileId;
            }

            @Override
            protected SARole getRole(SAServiceDescription desc) {
                return desc.role;
            }

            @Override
            protected int getTransportId(SAServiceDescription desc) {
                return desc.policy;
            }

            @Override
            protected String getFriendlyName(SAServiceDescription desc) {
                return desc.appName;
            }
        };
    }

    SAServiceDescription(String appName, String version, List<SAServiceChannelDescription> channels, SARole role,
            int policy, String profileId) {
        this.appName = appName;
        this.version = version;
        this.channels = channels;
        this.role = role;
        this.policy = policy;
        this.profileId = profileId;
    }

    @Override
    public String toString() {
        return "[appName=" + appName + ", profileId=" + profileId + ", version=" + version + ", role=" + role
                + ", policy=" + policy + ", channels=" + channels + "]";
    }
}
