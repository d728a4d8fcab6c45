package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The support contacts (service numbers and web pages) of the markets, used by the password reset and
 * service number screens.
 */
public class AccountSupportList implements Serializable {

	/**
	 * Kept fixed so serialized objects stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a new object has no markets rather than a null list.
	 */
	private List<Market> marketList = new ArrayList<Market>();

	public List<Market> getMarketList() {
		return marketList;
	}

	/**
	 * Support contact of one market.
	 */
	public static class Market implements Serializable {

		private static final long serialVersionUID = 1L;

		private String marketName;
		private String displayName;
		private String phone;
		private String displayPhone;
		private String url;
		private String urlContact;

		public String getMarketName() {
			return marketName;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getPhone() {
			return phone;
		}

		public String getDisplayPhone() {
			return displayPhone;
		}

		public String getUrl() {
			return url;
		}

		public String getUrlContact() {
			return urlContact;
		}
	}
}
