/*
 * Fetches account support contacts through a reset session and lists the markets whose name
 * contains CN, HK or MO. onCreateView starts the session with a PasswordResetListener, whose
 * result handlers unregister it and then either fill the list or hide the list and the progress.
 * Tapping an entry opens a dialog with the market's phone and website, and each button launches
 * the dialer or the browser. The markets field is kept index-aligned with the names shown, so the
 * tapped position selects the right market.
 */
package de.torvatec.android.commons.gcdmPassword;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.commons.AppResources;
import de.torvatec.android.commons.helper.ContactInfoAdapter;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.reset.PasswordResetCallback;
import de.torvatec.android.remote.communication.reset.ResetSession;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.AccountSupportList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentChinaUsernameInfo extends Fragment {
	/**
	 * Filled by collectCountryNames in the same order as the adapter's names; onMarketSelected
	 * indexes it by list position.
	 */
	private final ArrayList<AccountSupportList.Market> markets = new ArrayList<AccountSupportList.Market>();
	private ListView countriesList;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppResources.LayoutRes.fragment_username_info, container, false);

		countriesList = (ListView) rootView.findViewById(AppResources.IdRes.contact_countries_list_view);
		progressBar = (ProgressBar) rootView.findViewById(AppResources.IdRes.contact_progress_bar);

		PasswordResetListener listener = new PasswordResetListener();

		// The session is stored on the listener before start, so detach can unregister from it
		// when a result arrives.
		listener.request = CommunicationManager.createResetSession(getActivity(), listener);
        listener.request.start();

		return rootView;
	}

	private void showSupportList(AccountSupportList accountSupportList) {
		// Logs the market count, which is 0 when the list or its market list is null.
		L.wtf("AccountSupportList is " + (accountSupportList == null || accountSupportList.getMarketList() == null
				? 0 : accountSupportList.getMarketList().size()));
		// With no markets, both the spinner and the list are hidden instead of an empty list being
		// shown.
		if (accountSupportList == null
				|| accountSupportList.getMarketList() == null
				|| accountSupportList.getMarketList().isEmpty()) {
			hideContent();
			return;
		}

		progressBar.setVisibility(View.GONE);

		// The adapter needs an attached activity, so a detached fragment skips it.
		if (isAdded() && accountSupportList != null) {
			countriesList.setAdapter(new ContactInfoAdapter(getActivity(),
					AppResources.LayoutRes.list_item_contact_info, collectCountryNames(accountSupportList)));
		}

		countriesList.setOnItemClickListener(new MarketItemClickListener(this));
	}

	private void hideContent() {
		progressBar.setVisibility(View.GONE);
		countriesList.setVisibility(View.GONE);
	}

	private List<String> collectCountryNames(AccountSupportList accountSupportList) {
		ArrayList<String> result = new ArrayList<String>();
		markets.clear();

		for (AccountSupportList.Market market : accountSupportList.getMarketList()) {
			// Checks run in the order CN, HK, MO, and each market is added at most once; markets
			// that match none are dropped from both lists.
			if (market.getMarketName().contains("CN")) {
				// Mainland entries get a locale-derived country name built from the market name,
				// while HK and MO entries use the server's display name.
				result.add(getCountryName(market));
				markets.add(market);
			} else if (market.getMarketName().contains("HK")) {
				result.add(market.getDisplayName());
				markets.add(market);
			} else if (market.getMarketName().contains("MO")) {
				result.add(market.getDisplayName());
				markets.add(market);
			}
		}
		return result;
	}
	private String getCountryName(final AccountSupportList.Market market) {
		// The market name serves as the region of an otherwise empty Locale, so the country name
		// appears in the device language.
		return new Locale("", market.getMarketName()).getDisplayCountry();
	}

	private void onMarketSelected(final int position) {
		showContactDialog(markets.get(position));
	}

	private void showContactDialog(AccountSupportList.Market market) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(market.getDisplayName());
		builder.setView(createContactView(market));

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private View createContactView(AccountSupportList.Market market) {
		View view = LayoutInflater.from(getActivity())
				.inflate(AppResources.LayoutRes.dialog_contact_info, null);

		// Null or empty values count as missing; equalsIgnoreCase with an empty string only tests
		// for emptiness.
		boolean hasPhone = !(market.getPhone() == null || market.getPhone().equalsIgnoreCase(""));
		boolean hasWebsite = !(market.getUrlContact() == null || market.getUrlContact().equalsIgnoreCase(""));

		TextView phoneTitle = (TextView) view.findViewById(AppResources.IdRes.dialog_contact_info_phone_title);
		Button phoneButton = (Button) view.findViewById(AppResources.IdRes.dialog_contact_info_phone_button);
		TextView websiteTitle = (TextView) view.findViewById(AppResources.IdRes.dialog_contact_info_website_title);
		Button websiteButton = (Button) view.findViewById(AppResources.IdRes.dialog_contact_info_website_button);

		if (hasPhone) {
			// The button shows the display form of the number, while PhoneClickListener dials
			// getPhone.
			phoneButton.setText(market.getDisplayPhone());
			phoneButton.setOnClickListener(new PhoneClickListener(this, market));
		} else {
			phoneTitle.setVisibility(View.GONE);
			phoneButton.setVisibility(View.GONE);
		}

		if (hasWebsite) {
			websiteButton.setText(market.getUrlContact());
			websiteButton.setOnClickListener(new WebsiteClickListener(this, market));
		} else {
			websiteTitle.setVisibility(View.GONE);
			websiteButton.setVisibility(View.GONE);
		}

		return view;
	}

	private class PasswordResetListener implements PasswordResetCallback {
		ResetSession request;

		@Override
		public void onLoginSuccess() {
		}

		@Override
		public void onLogoutSuccess() {
		}

		@Override
		public void onPasswordResetDataReceived(AccountSupportList list) {
			// Unregisters before handling, so this listener receives no further session callbacks.
			detach();
			showSupportList(list);
		}

		@Override
		public void onError(CommunicationError communicationError) {
			// An error also unregisters and then hides both spinner and list.
			detach();
			hideContent();
		}

		void detach() {
			if (request != null) {
				request.removeCallback(this);
			}
		}
	}

	static class MarketItemClickListener implements AdapterView.OnItemClickListener {
		private final FragmentChinaUsernameInfo fragment;

		MarketItemClickListener(FragmentChinaUsernameInfo fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			fragment.onMarketSelected(position);
		}
	}

	/** Phone button of the contact dialog: opens the dialer with the market's number. */
	static class PhoneClickListener implements View.OnClickListener {
		private final FragmentChinaUsernameInfo fragment;
		private final AccountSupportList.Market market;

		PhoneClickListener(FragmentChinaUsernameInfo fragment, AccountSupportList.Market market) {
			this.fragment = fragment;
			this.market = market;
		}

		@Override
		public void onClick(View v) {
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + market.getPhone())));
		}
	}

	/** Website button of the contact dialog: opens the market's contact page in the browser. */
	static class WebsiteClickListener implements View.OnClickListener {
		private final FragmentChinaUsernameInfo fragment;
		private final AccountSupportList.Market market;

		WebsiteClickListener(FragmentChinaUsernameInfo fragment, AccountSupportList.Market market) {
			this.fragment = fragment;
			this.market = market;
		}

		@Override
		public void onClick(View v) {
			// Opened with ACTION_VIEW, so the system chooses the app that handles the URL.
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market.getUrlContact())));
		}
	}
}
