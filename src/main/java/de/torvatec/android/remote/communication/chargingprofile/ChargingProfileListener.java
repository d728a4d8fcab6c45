package de.torvatec.android.remote.communication.chargingprofile;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.ChargingProfileData;

/**
 * Callbacks of the selected vehicle's charging profile (on the main thread).
 */
public interface ChargingProfileListener {

	/** The profile: the cached one first (fromCache true), then the server's if its car is still selected. */
	void onReceivedChargingProfile(ChargingProfileData.ChargingProfile chargingProfile, boolean fromCache);

	void onError(CommunicationError error);
}
