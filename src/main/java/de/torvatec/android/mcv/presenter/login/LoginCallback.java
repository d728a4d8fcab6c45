package de.torvatec.android.mcv.presenter.login;

import de.torvatec.android.remote.model.dto.VehicleList;

/**
 * The login screen as its pages see it: log in, go on to the PIN page after the car choice, back
 * to the credentials page.
 */
public interface LoginCallback {

	void loginWithCredentials(String user, String password);

	void showVehicleSelection(VehicleList.Vehicle vehicle);

	/**
	 * Back to the credentials page.
	 */
	void resetToLoginTab();
}
