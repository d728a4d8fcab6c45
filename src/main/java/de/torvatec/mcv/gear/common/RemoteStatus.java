/*
 * Pairs a remote service's current state with its service type. The demo in
 * AbstractProviderConsumerService changes the state of one such object in place and sends it three
 * times.
 */
package de.torvatec.mcv.gear.common;

import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

public class RemoteStatus {

    private StateManager.RemoteState status;
    private ServiceStatusData.ServiceType serviceType;

    public RemoteStatus(StateManager.RemoteState status, ServiceStatusData.ServiceType serviceType){
        super();
        this.status = status;
        this.serviceType = serviceType;
    }

    /**
     * Converts the int by its position in RemoteState.values(), so 0 gives the first constant. A
     * negative or too large value throws ArrayIndexOutOfBoundsException.
     */
    public RemoteStatus(final int remoteStatus, final ServiceStatusData.ServiceType serviceType) {
        super();
        this.status = StateManager.RemoteState.values()[remoteStatus];
        this.serviceType = serviceType;
    }

    public StateManager.RemoteState getStatus() {
        return status;
    }

    public void setServiceType(ServiceStatusData.ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(StateManager.RemoteState status) {
        this.status = status;
    }

    public ServiceStatusData.ServiceType getServiceType() {
        return serviceType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("serviceType=" + serviceType);
        sb.append(", status=" + status);
        sb.append("]");

        return sb.toString();
    }

}
