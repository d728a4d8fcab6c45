package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The support contacts (service numbers and web pages) of the markets, used by the password reset and
 * service number screens.
 */
public class AccountSupportList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Market> marketList = new ArrayList<Market>();

	public List<Market> getMarketList() {
		return marketList;
	}

	public void setMarketList(List<Market> marketList) {
		this.marketList = marketList;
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

		public void setMarketName(String marketName) {
			this.marketName = marketName;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getDisplayPhone() {
			return displayPhone;
		}

		public void setDisplayPhone(String displayPhone) {
			this.displayPhone = displayPhone;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrlContact() {
			return urlContact;
		}

		public void setUrlContact(String urlContact) {
			this.urlContact = urlContact;
		}
	}
}
