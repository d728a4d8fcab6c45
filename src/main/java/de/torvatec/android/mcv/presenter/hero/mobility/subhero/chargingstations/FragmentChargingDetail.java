/*
 * Shows the details of one charging station. Loader 0 is started from the fragment arguments and
 * delivers an AllPoiRecord. populateFields then clears both row containers and refills them from
 * the matching ChargingstationRecord, and loaders 4 and 5 append authentication and payment rows
 * once their cursors arrive. Rows land in the action box (address, contact and link rows) or the
 * data box (detail rows) depending on the Section given to addDetailRow. The fragment shares
 * rootView, poiRecord and the webView field; hideWebView sets webView, and the QR-code row's click
 * handler needs it.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.ops.PoiSyncOperation;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.AuthMethodsRecord;
import de.torvatec.android.communicate.sqlite.ChargingConnectorRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.DbContract;
import de.torvatec.android.communicate.sqlite.PaymentMethodsRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract;
import de.torvatec.android.remote.model.dto.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FragmentChargingDetail.
 */
public class FragmentChargingDetail extends FragmentDetailAbstract implements
		LoaderManager.LoaderCallbacks {
	
	/** The web view. */
	WebView webView;
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The fragment implements the raw LoaderCallbacks type, so the loader and data are cast
		// here. Every loader this class creates in onCreateLoader yields a Cursor.
		onLoadResult((Loader<Cursor>) loader, (Cursor) data);
		
	}
	
	/* (non-Javadoc)
	 * @see de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set before anything below looks up views in it. The same reference is
		// what this method returns.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		super.onCreate(savedInstanceState);
		
		// show the availability section
		rootView.findViewById(AppResources.ViewIds.poif_ly_avail).setVisibility(
				View.VISIBLE);
		
		// Loader 0 is started only when the arguments carry "poi_orig". Both "poi_orig" and
		// "poi_type" are copied into a new bundle because onCreateLoader reads them from the
		// bundle it receives, not from getArguments().
		if ((getArguments() != null)
				&& (getArguments().containsKey("poi_orig"))) {
			Bundle dataBundle = new Bundle();
			dataBundle.putLong("poi_orig", getArguments().getLong("poi_orig"));
			dataBundle.putString("poi_type", getArguments().getString("poi_type"));
			getLoaderManager().initLoader(0, dataBundle, this);
		}
		return rootView;
	}
	
	/* (non-Javadoc)
	 * @see de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract#registerAllListeners()
	 */
	@Override
	protected void registerAllListeners() {
		// Overrides the record's name with the charging-stations title string, so the header shows
		// that title rather than the station's own name.
		poiRecord.setName(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATIONS_TITLE));
	}
	
	/**
	 * Show URL item.
	 *
	 * @param view the view
	 * @param url the url
	 */
	private void addUrlItem(View view, String url) {
		// Uses the same background as setItemClickListener, but attaches an ActionClickListener
		// built from the given text instead of a caller-supplied listener.
		view.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
		view.setOnClickListener(new ActionClickListener(this, url));
	}
	
	/**
	 * Show intent item.
	 *
	 * @param view the view
	 * @param action the action
	 * @param url the url
	 */
	private void addIntentItem(View view, String action, String url) {
		// Wraps the intent action and its URI string in an IntentClickListener and makes the row
		// clickable through setItemClickListener.
		setItemClickListener(view, new IntentClickListener(this, action, url));
	}
	
	/**
	 * Set item click listener.
	 *
	 * @param view the view
	 * @param clickListener the click listener
	 */
	private void setItemClickListener(View view, View.OnClickListener clickListener) {
		// Calling setOnClickListener replaces any earlier listener on the view, so the last call
		// made for a row decides what a click does.
		view.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
		view.setOnClickListener(clickListener);
	}
	
	/* (non-Javadoc)
	 * @see de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract#unregisterAllListeners()
	 */
	@Override
	protected void unregisterAllListeners() {
		// request a fresh sync of this charging station
		com.robotoworks.mechanoid.ops.s.a(PoiSyncOperation.create("" + poiRecord.getPoiId(), MobilityAlgorithm
		.forVehicle(getSelectedVehicle2()).ordinal(), VehicleChecks
		.getVehicleProfile(getSelectedVehicle2())));
	}
	
	/**
	 * Normalize url.
	 *
	 * @param url the url
	 * @return the string
	 */
	private String normalizeUrl(String url) {
		String result = url != null
		&& (url.contains("http://") || url.contains("https://") || url
		.trim().equals("")) ? url.trim()
		: url != null ? "http://" + url.trim() : null;
		
		return result;
	}
	
	/**
	 * Extract host.
	 *
	 * @param url the url
	 * @return the string
	 */
	private String extractHost(String url) {
		String result = url;
		if (result != null) {
			result = url.replaceAll("^https?://", "");
			result = result.replaceAll("(/*\\?.*|\\#.*)", "");
			result = result.trim();
			if (result.endsWith("/")) {
				result = result.substring(0, result.length() - 1);
			}
		}
		
		return result;
	}
	
	/**
	 * Show station details.
	 *
	 * @param cr the cr
	 */
	private void showStationDetails(ChargingstationRecord cr) {
		switch (cr.getPoiType()) {
			default:
			break;
		}
		rootView.findViewById(AppResources.ViewIds.poif_iconchooser).setVisibility(
		View.GONE);
		cr.getPoiType();
		CbsFormatter.setStatusText((TextView) rootView
		.findViewById(AppResources.ViewIds.poif_status_text), cr, true);
		
		// Gives the age of the dynamic data in whole seconds. For example, a station updated
		// 400000 ms ago yields 400.
		int timeDiffLastUpdateDyna = Math.round((System.currentTimeMillis() - cr.getLastUpdatedDynamic()) / 1000L);
		L.debug(cr.getName() + " last UpdatedDynamic "
		+ timeDiffLastUpdateDyna + "s " + cr.getAvailability()
		+ " dist2car: " + cr.getDistanceToCar()+"m");
		
		// Data older than 300 seconds makes the status text animate and calls
		// unregisterAllListeners, which submits a PoiSyncOperation for this POI id. Fresher data
		// stops any running animation.
		if (timeDiffLastUpdateDyna > 5 * 60) {
			ViewAnimations.startAnimation(new View[] { rootView
			.findViewById(AppResources.ViewIds.poif_status_text) });
			unregisterAllListeners();
		} else {
			ViewAnimations.stopAnimation(new View[] { rootView
			.findViewById(AppResources.ViewIds.poif_status_text) });
		}
		
		// Rows added while section is SECTION_ADDRESS go into the action box with the action
		// layout. From the switch to SECTION_DETAIL onward they go into the data box.
		Section section = Section.SECTION_ADDRESS;
		
		// The QR-code link row is added first, and only when the data provider matches the name
		// checked in isHubjectProvider and the station's auth record is a QR code. Clicking it
		// loads a fixed portal page into webView through ExtraClickListener.
		if(isHubjectProvider(cr) && hasQrCodeAuthentication()){
			String sectionTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_HEADLINE_AUTHENTICATION);
			String linkTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_BTN_QR_CODE);
			String linkText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_HINT_QR_CODE);
			String linkUrl = "http://www.portal.example/ic_app/?locale=DE_DE";
			addLinkRow(sectionTitle, linkTitle, AppResources.DrawableIds.ic_subhero_poi_qr_code, linkText, Intent.ACTION_VIEW, linkUrl);
		}
		
		if ((cr.getOpeningTimes() != null) && (cr.getOpeningTimes().length() >= 0)) {
			String title = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_HEADLINE_OPENING_TIME);
			// Commas become line breaks, so "Mo-Fr 8-18,Sa 9-12" is shown on two lines. The row
			// allows three lines.
			String openingHours = cr.getOpeningTimes().replace(",", "\n");
			
			int lineCount = 3;
			addDetailRow(title, openingHours, lineCount, "", "", section);
		}
		
		// The literal "n/a" suppresses the row. A phone row opens a "tel:" URI with ACTION_VIEW,
		// and the e-mail row below uses ACTION_SENDTO with a "mailto:" URI.
		if ((cr.getPhone() != null) && (cr.getPhone().length() >= 0)
		&& !cr.getPhone().equals("n/a")) {
			String phoneTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PHONE);
			String phoneNumber = cr.getPhone();
			addDetailRow(phoneTitle, phoneNumber, 1, Intent.ACTION_VIEW,
			"tel:" + phoneNumber, section);
		}
		if ((cr.getEmail() != null) && (cr.getEmail().length() >= 0)
		&& !cr.getEmail().equals("n/a")) {
			String mailTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_EMAIL);
			String mail = cr.getEmail();
			addDetailRow(mailTitle, mail, 1, Intent.ACTION_SENDTO, "mailto:"
			+ mail, section);
		}
		if ((cr.getUrl() != null) && (cr.getUrl().length() >= 0)
		&& !cr.getUrl().equals("n/a")) {
			String urlTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_URL);
			// The click target and the shown text both come from the raw URL. The click gets the
			// normalized form with a scheme, while the row shows only the host-and-path form from
			// extractHost.
			String url = normalizeUrl(cr.getUrl());
			addDetailRow(urlTitle, extractHost(cr.getUrl()), 1, Intent.ACTION_VIEW, url,
			section);
		}
		if ((cr.getDataProvider() != null) && (cr.getAdditionalInfo() != null)) {
			String title = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_BTN_FURTHER_INFO);
			String message = cr.getAdditionalInfo();
			// The special action "ACTION_ADDITIONAL_INFO_PAGE" makes addDetailRow clear the
			// visible text and bind the additional-info string itself to the row through
			// addUrlItem.
			addDetailRow(title, message, 3, "ACTION_ADDITIONAL_INFO_PAGE", "",
			section);
		}
		
		section = Section.SECTION_DETAIL;
		
		if ((cr.getOperator() != null) && (cr.getOperator().length() >= 0)) {
			String operatorTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_OPERATOR);
			String operatorName = cr.getOperator();
			addDetailRow(operatorTitle, operatorName, 1, "", "", section);
		}
		
		// Any count of zero or more is shown, including 0. Negative values skip the row.
		if (cr.getConnectorCount() > -1) {
			String connectorTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_COUNT);
			String connectorCount = Long.toString(cr.getConnectorCount());
			addDetailRow(connectorTitle, connectorCount, 1, "", "", section);
		}
		
		// The free-connector count is shown only when availability is present and is not UNKNOWN,
		// in addition to being zero or more.
		if ((cr.getFreeConnectorCount() > -1)
		&& (cr.getAvailability() != null)
		&& (!cr.getAvailability().equals(
		Poi.Availability.UNKNOWN.name()))) {
			String freeConnectorTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_COUNT_FREE);
			String freeConnectorCount = Long.toString(cr.getFreeConnectorCount());
			addDetailRow(freeConnectorTitle, freeConnectorCount, 1, "", "", section);
		}
		// This row and the next two are added only when their flag is true, so the ternary inside
		// each one always picks the "yes" string.
		if (cr.isOpen247()) {
			String open24hTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_247);
			String is24hOpenText = (cr.isOpen247()) ? getString(AppResources.StringIds.SID_CE_BMWIREMOTE_YES)
			: getString(AppResources.StringIds.SID_CE_BMWIREMOTE_NO);
			addDetailRow(open24hTitle, is24hOpenText, 1, "", "", section);
		}
		
		if (cr.isFreeCharging()) {
			String freeChargingTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_FILTER_FREE_CHARGING);
			String freeChargingStatus = (cr.isFreeCharging()) ? getString(AppResources.StringIds.SID_CE_BMWIREMOTE_YES)
			: getString(AppResources.StringIds.SID_CE_BMWIREMOTE_NO);
			addDetailRow(freeChargingTitle, freeChargingStatus, 1, "", "", section);
		}
		
		if (cr.isElectricity()) {
			String chargingNowTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_ELECTRICITY);
			String chargingNowText = (cr.isElectricity()) ? getString(AppResources.StringIds.SID_CE_BMWIREMOTE_YES)
			: getString(AppResources.StringIds.SID_CE_BMWIREMOTE_NO);
			addDetailRow(chargingNowTitle, chargingNowText, 1, "", "", section);
		}
		
		String publicAccessTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_ACCESS);
		String publicAccess = "";
		// A null access or PUBLIC shows the public text, and RESTRICTED shows the private text.
		// Any other value adds no access row.
		if ((cr.getAccess() != null)
		&& (!cr.getAccess().equals(Poi.Access.PUBLIC.name()))) {
			if (cr.getAccess().equals(Poi.Access.RESTRICTED.name())) {
				publicAccess = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_ACCESS_PRIVATE);
				addDetailRow(publicAccessTitle, publicAccess, 1, "", "", section);
			}
		} else {
			publicAccess = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_ACCESS_PUBLIC);
			addDetailRow(publicAccessTitle, publicAccess, 1, "", "", section);
		}
		
		String locationTypeTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_LOCATION);
		String locationType = "";
		// Follows the same scheme as access: a null location type or INDOOR shows indoor, OUTDOOR
		// shows outdoor, and other values add no row.
		if ((cr.getLocationType() != null)
		&& (!cr.getLocationType().equals(Poi.LocationType.INDOOR.name()))) {
			if (cr.getLocationType().equals(Poi.LocationType.OUTDOOR.name())) {
				locationType = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_LOCATION_OUTDOOR);
				addDetailRow(locationTypeTitle, locationType, 1, "", "", section);
			}
		} else {
			locationType = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_LOCATION_INDOOR);
			addDetailRow(locationTypeTitle, locationType, 1, "", "", section);
		}
		
		String serviceTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_SERVICE);
		String serviceType = "";
		// Only SELF_SERVICE and VALET map to text. A null or any other service type leaves
		// serviceType empty, and the check below then skips the row.
		if (cr.getServiceType() != null) {
			if (cr.getServiceType().equals(Poi.ServiceType.SELF_SERVICE.name())) {
				serviceType = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_SERVICE_SELFSERVICE);
			} else if (cr.getServiceType().equals(
			Poi.ServiceType.VALET.name())) {
				serviceType = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_SERVICE_CHARGING);
			}
		}
		
		if (serviceType.length() > 0) {
			addDetailRow(serviceTitle, serviceType, 1, "", "", section);
		}
		
		String connectorTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR);
		String connectorDescriptions = "";
		// The returned records are formatted one per line. trim() removes the last newline, and
		// the row allows three lines for them.
		List<ChargingConnectorRecord> dbquery_ccr = com.robotoworks.mechanoid.db.j
		.c()
		.a("charginstationId", " = ", poiRecord.getPoiId())
		.a(DbContract.ChargingConnectors.CONTENT_URI);
		for (ChargingConnectorRecord ccr : dbquery_ccr) {
			connectorDescriptions = connectorDescriptions
			+ CbsFormatter.formatConnector(getActivity(), ccr.getConnectorType()) + "\n";
		}
		if (connectorDescriptions.length() > 0) {
			addDetailRow(connectorTitle, connectorDescriptions.trim(), 3, "", "", section);
		}
		
		if ((cr.getDataProvider() != null) && (cr.getDataProvider().length() >= 0)) {
			String provider = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_DATA_PROVIDER);
			String providerName = cr.getDataProvider();
			addDetailRow(provider, providerName, 1, "", "", section);
		}
		// The details-section title is shown only when the data box holds more than one row;
		// otherwise the box is hidden. Rows from loaders 4 and 5 arrive later and are not counted
		// here, and populateFields sets the box visible again after this method returns.
		ViewGroup group = (ViewGroup) rootView
		.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
		if (group.getChildCount() > 1) {
			rootView
			.findViewById(AppResources.ViewIds.poif_ly_details_section_title_box)
			.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks for qr code authentication.
	 *
	 * @return true, if successful
	 */
	private boolean hasQrCodeAuthentication(){
		
		// Stays false when no auth record is found. The one record returned by
		// loadAuthMethodsRecord counts as QR when its code equals "QRCODE" or its name equals
		// "QR-Code", both compared ignoring case.
		boolean qrAuthAvailable = false;
		
		AuthMethodsRecord authMethodsRecord = loadAuthMethodsRecord();
		
		if(authMethodsRecord != null){
			L.info("AuthMethodsRecord values are:" + authMethodsRecord.toString());
			if("QRCODE".equalsIgnoreCase(authMethodsRecord.getCode()) || "QR-Code".equalsIgnoreCase(authMethodsRecord.getName())){
				qrAuthAvailable = true;
			}
		}
		return qrAuthAvailable;
	}
	
	/**
	 * Checks if is hubject provider.
	 *
	 * @param cr the cr
	 * @return true, if is hubject provider
	 */
	private boolean isHubjectProvider(ChargingstationRecord cr){
		// A null provider yields false. Otherwise the provider must equal the fixed name ignoring
		// case, so "HUBJECT" also matches.
		String provider = cr.getDataProvider();
		return (provider != null && provider.equalsIgnoreCase("Hubject"));
	}
	
	/**
	 * Load auth methods record.
	 *
	 * @return AuthMethodsRecord
	 */
	private AuthMethodsRecord loadAuthMethodsRecord(){
		// Looks up the auth record by the current poiRecord id, so poiRecord must already be set,
		// as populateFields does before showStationDetails runs.
		return (AuthMethodsRecord) com.robotoworks.mechanoid.db.j
		.c()
		.a("charginstationId", " = ", poiRecord.getPoiId())
		.b(DbContract.AuthMethods.CONTENT_URI);
	}
	
	/**
	 * Adds the link row.
	 *
	 * @param sectionTitle the section title
	 * @param listItemTitle the list item title
	 * @param imageResourceId the image resource id
	 * @param listItemText the list item text
	 * @param action the action
	 * @param url the url
	 */
	private void addLinkRow(String sectionTitle, String listItemTitle, int imageResourceId, String listItemText, String action, String url){
		// An image row whose click loads the given URL into webView.
		addImageRow(sectionTitle, listItemTitle, imageResourceId, listItemText, action, new ExtraClickListener(this, url));
		
	}
	
	/**
	 * Adds the image row.
	 *
	 * @param sectionTitle the section title
	 * @param listItemTitle the list item title
	 * @param imageResourceId the image resource id
	 * @param listItemText the list item text
	 * @param action the action
	 * @param clickListener the click listener
	 */
	private void addImageRow(String sectionTitle, String listItemTitle, int imageResourceId, String listItemText, String action, View.OnClickListener clickListener){
		
		// Image rows always go into the action box. The view is inflated with attachToRoot false,
		// so it is only attached by the addView call below.
		LinearLayout parentLayout = (LinearLayout) rootView.findViewById(ViewIds.poif_ly_chargingstation_actionbox);
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.subhero_mobility_poi_detailscreen_image_listitem, parentLayout, false);
		
		if ((parentLayout != null) && (view != null)) {
			
			parentLayout.addView(view);
			TextView titleTextView = (TextView) view.findViewById(ViewIds.name_label);
			titleTextView.setText(sectionTitle);
			
			TextView textTextView = (TextView) view.findViewById(ViewIds.info_label);
			textTextView.setText(listItemTitle);
			
			ImageView imageView = (ImageView) view.findViewById(ViewIds.info_img);
			
			// Passing -1 keeps whatever image the list-item layout already defines.
			if(imageResourceId != -1){
				imageView.setImageResource(imageResourceId);
			}
			
			TextView hintTextView = (TextView) view.findViewById(ViewIds.info_hint);
			
			// The hint's visibility depends on listItemTitle being non-empty, and when shown it
			// displays listItemText.
			if(listItemTitle != null && listItemTitle.length() != 0){
				hintTextView.setVisibility(View.VISIBLE);
				hintTextView.setText(listItemText);
			}else{
				hintTextView.setVisibility(View.GONE);
			}
			
			// The title text is made bold only when a listener is present and the action is
			// non-empty. The background and listener are set through setItemClickListener.
			if (clickListener != null) {
				if(action.length() > 0){
					textTextView.setTypeface(Typeface.DEFAULT_BOLD);
				}
				setItemClickListener(view, clickListener);
			}
		}
	}
	
	/**
	 * Adds the detail row.
	 *
	 * @param sectionTitle the section title
	 * @param listItemText the list item text
	 * @param listItemLines the list item lines
	 * @param action the action
	 * @param extra the extra
	 * @param type the type
	 */
	private void addDetailRow(String sectionTitle, String listItemText, int listItemLines, String action, String extra, Section type) {
		//if text does not contain any chars, do not show this row.
		String tmpString = listItemText.replaceAll("\n", "");
		// Only spaces and newlines are removed before the emptiness test. A value made only of
		// them, such as "  \n", adds no row, while tabs or other whitespace still count as text.
		tmpString = tmpString.replaceAll(" ", "");
		if(tmpString.length() > 0){
			LinearLayout parentLayout = null;
			
			View view = null;
			// SECTION_DETAIL rows use the plain list-item layout in the data box. Every other
			// Section uses the action list-item layout in the action box.
			if(type == Section.SECTION_DETAIL){
				parentLayout = (LinearLayout) rootView.findViewById(ViewIds.poif_ly_chargingstation_databox);
				view = getActivity().getLayoutInflater().inflate(LayoutIds.subhero_mobility_poi_detailscreen_listitem, parentLayout, false);
			}else{
				parentLayout = (LinearLayout) rootView.findViewById(ViewIds.poif_ly_chargingstation_actionbox);
				view = getActivity().getLayoutInflater().inflate(LayoutIds.subhero_mobility_poi_detailscreen_actionlistitem, parentLayout, false);
			}
			// first text element
			TextView leftTextView = (TextView) view
			.findViewById(ViewIds.name_label);
			leftTextView.setText(sectionTitle);
			
			TextView rightTextView = (TextView) view
			.findViewById(ViewIds.info_label);
			
			// Both widths are measured with the title view's paint, even for the value text, so
			// the estimate assumes both texts share that font.
			float rightSideMax = leftTextView.getPaint().measureText(
			listItemText);
			float leftSideMax = leftTextView.getPaint().measureText(
			sectionTitle);
			// Detail rows of at most two lines whose title and value together exceed 95% of the
			// box width move the value to info_label_extend. For example, with a 1000 px box,
			// widths of 300 and 700 sum to 1000, which is above 950. A box not yet measured
			// reports width 0, so any such row takes the extended view.
			if(( type == Section.SECTION_DETAIL) && ( listItemLines <= 2) && ((rightSideMax+leftSideMax)>(0.95*parentLayout.getMeasuredWidth()))){
				
				TextView rightTextViewExtend = (TextView) view
				.findViewById(ViewIds.info_label_extend);
				
				rightTextViewExtend.setText(listItemText);
				rightTextViewExtend.setTextSize(12);
				rightTextViewExtend.setSingleLine(false);
				
				rightTextViewExtend.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the original value view's space in the row
				// layout while the extended view shows the text.
				rightTextView.setVisibility(View.INVISIBLE);
			}else{
				rightTextView.setText(listItemText);
			}
			
			// The multi-line setting applies to info_label even when the text was moved to the
			// extended view.
			if (listItemLines > 1) {
				rightTextView.setTextSize(12);
				rightTextView.setSingleLine(false);
			}
			
			if (action.length() != 0) {
				rightTextView.setTypeface(Typeface.DEFAULT_BOLD);
				// Any non-empty action makes the value bold and binds an IntentClickListener. For
				// the additional-info action, the listener is replaced just below.
				addIntentItem(view, action, extra);
				
			}
			if (action.equalsIgnoreCase("ACTION_ADDITIONAL_INFO_PAGE")) {
				rightTextView.setText("");
				// This runs after addIntentItem, so ActionClickListener, holding the displayed
				// text, becomes the row's final listener.
				addUrlItem(view, listItemText);
			}
			
			parentLayout.addView(view);
			
		}
		
	}
	
	/**
	 * Populate fields.
	 *
	 * @param upload the upload
	 * @param locationRecord the location record
	 */
	@Override
	protected void populateFields(boolean upload, AllPoiRecord locationRecord) {
		long start = System.currentTimeMillis();
		poiRecord = locationRecord;
		LinearLayout group = (LinearLayout) rootView
		.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
		// Both containers are emptied first, so repeated loads of a station replace its rows
		// instead of appending duplicates.
		group.removeAllViews();
		LinearLayout parentLayout = (LinearLayout) rootView
		.findViewById(ViewIds.poif_ly_chargingstation_actionbox);
		parentLayout.removeAllViews();
		super.populateFields(upload, locationRecord);
		Bundle dataBundle = new Bundle();
		dataBundle.putLong("ChargingStation_ID", locationRecord.getPoiId());
		// Loaders 4 and 5 are keyed by the POI id. initLoader reuses an existing loader with the
		// same ID, so the bundle only takes effect when that loader is first created.
		getLoaderManager().initLoader(4, dataBundle, this);
		getLoaderManager().initLoader(5, dataBundle, this);
		// The station record is looked up by the POI's reference id, not its POI id, while the
		// connector and auth queries use the POI id.
		ChargingstationRecord cr = ChargingstationRecord
		.findById(poiRecord.getReferenceId());
		showStationDetails(cr);
		
		rootView.findViewById(
		AppResources.ViewIds.poif_ly_chargingstation_databox)
		.setVisibility(View.VISIBLE);
		rootView.findViewById(
		AppResources.ViewIds.poif_ly_preferredPartnerBox)
		.setVisibility(View.VISIBLE);
		
		if (cr.isPreferredPartner()) {
			
			if ((cr.getPreferredPartnerUrl() != null) && (!cr.getPreferredPartnerUrl().isEmpty())) {
				String preferredPartnerUrl = cr.getPreferredPartnerUrl();
				if (!preferredPartnerUrl.contains("http://")
				&& !preferredPartnerUrl.contains("https://")) {
					preferredPartnerUrl = "http://" + preferredPartnerUrl;
				}
				
				TextView partnerUrl = (TextView) rootView
				.findViewById(ViewIds.poif_preferred_partner_info_label);
				partnerUrl.setText(preferredPartnerUrl);
				addIntentItem(
				rootView
				.findViewById(ViewIds.poif_ly_preferredPartnerBox),
				Intent.ACTION_VIEW, preferredPartnerUrl);
			} else {
				rootView
				.findViewById(
				AppResources.ViewIds.poif_ly_preferredPartnerBox)
				.setVisibility(View.GONE);
			}
		} else {
			rootView.findViewById(
			AppResources.ViewIds.poif_ly_preferred_partner_box_title)
			.setVisibility(View.GONE);
			rootView.findViewById(
			AppResources.ViewIds.poif_ly_preferredPartnerBox)
			.setVisibility(View.GONE);
		}
		// The elapsed time from the start of this method is only written to the debug log.
		long end = System.currentTimeMillis();
		L.debug("time:" + (end - start) + " msec");
		
	}
	
	/**
	 * Adds the payment methods.
	 *
	 * @param payments the payments
	 */
	private void addPaymentMethods(List<PaymentMethodsRecord> payments){
		
		String paymentTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PAYMENTS);
		String paymentText = "";
		
		// Each method adds its localized label, or the raw payment type when it is neither
		// CREDIT_CARD nor CASH. A space follows each label when the list has more than one entry.
		// For example, [CREDIT_CARD, CASH] gives "<credit> <cash> ", and a single entry gives no
		// trailing space.
		for (PaymentMethodsRecord pmr_record : payments) {
			if (Poi.PaymentTypes.CREDIT_CARD
			.name().equalsIgnoreCase(pmr_record.getPaymentType())) {
				paymentText += getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PAYMENTS_CREDIT)
				+ (payments.size() == 1 ? "" : " ");
			} else if(Poi.PaymentTypes.CASH.name().equalsIgnoreCase(pmr_record.getPaymentType())){
				paymentText += getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PAYMENTS_CASH)
				+ (payments.size() == 1 ? "" : " ");
			}else{
				
				paymentText += pmr_record.getPaymentType()
				+ (payments.size() == 1 ? "" : " ");
			}
		}
		// An empty list leaves the text empty and adds no row. Otherwise a newline is appended and
		// the row allows three lines.
		if (paymentText.length() > 0) {
			addDetailRow(paymentTitle, paymentText
			+ "\n", 3, "", "", Section.SECTION_DETAIL);
		}
		
	}
	
	/**
	 * Adds the auth methods.
	 *
	 * @param authMethods the auth methods
	 */
	private void addAuthMethods(List<AuthMethodsRecord> authMethods) {
		
		String authenticationTitle = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_AUTHENTICATION);
		String authenticationText = "";
		// Names are joined with a trailing space when there are several. Because the row is marked
		// as two lines, a long result can switch to the extended value view in addDetailRow.
		for (AuthMethodsRecord amr_record : authMethods) {
			authenticationText += amr_record
			.getName() + (authMethods.size() == 1 ? "" : " ");
		}
		if (authenticationText.length() > 0) {
			addDetailRow(authenticationTitle, authenticationText, 2, "",
			"", Section.SECTION_DETAIL);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle dataBundle) {
		Loader<Cursor> result = null;
		// ID 0 uses "poi_orig" and "poi_type" against the AllPoi table, with "distance2current"
		// passed as a further argument. IDs 4 and 5 use "ChargingStation_ID" against the
		// auth-method and payment-method tables. Any other ID returns null.
		switch (id) {
			case 0:
			result = com.robotoworks.mechanoid.db.j
			.c()
			.a("origID", " = ", dataBundle.getLong("poi_orig"))
			.a("type", " = ",
			dataBundle.getString("poi_type"))
			.b(DbContract.AllPoi.CONTENT_URI, null,
			"distance2current");
			break;
			case 4:
			result = com.robotoworks.mechanoid.db.j
			.c()
			.a("charginstationId", " = ", dataBundle.getLong("ChargingStation_ID"))
			.b(DbContract.AuthMethods.CONTENT_URI, null, null);
			break;
			case 5:
			result = com.robotoworks.mechanoid.db.j
			.c()
			.a("charginstationId", " = ", dataBundle.getLong("ChargingStation_ID"))
			.b(DbContract.PaymentMethods.CONTENT_URI, null, null);
			default:
			break;
		}
		
		return result;
	}
	
	/**
	 * On load result.
	 *
	 * @param loader the loader
	 * @param data the data
	 */
	public void onLoadResult(Loader<Cursor> loader, Cursor data) {
		// For loader 0, only the first row is used. A missing name falls back to the alternative
		// name before populateFields rebuilds the whole screen.
		switch (loader.getId()) {
			case 0:
			if (data.getCount() > 0) {
				data.moveToFirst();
				poiRecord = AllPoiRecord.fromCursor(data);
				if(poiRecord.getName() == null){
					poiRecord.setName(poiRecord.getAlternativeName());
				}
				populateFields(true, poiRecord);
			}
			break;
			case 4:
			List<AuthMethodsRecord> authMethods = new ArrayList<AuthMethodsRecord>();
			// Every row of the cursor is collected. An empty cursor gives an empty list, and
			// addAuthMethods then adds no row.
			if (data.getCount() > 0) {
				data.moveToFirst();
				do {
					authMethods.add(AuthMethodsRecord
					.fromCursor(data));
				} while (data.moveToNext());
			}
			addAuthMethods(authMethods);
			break;
			case 5:
			List<PaymentMethodsRecord> payments = new ArrayList<PaymentMethodsRecord>();
			if (data.getCount() > 0) {
				data.moveToFirst();
				do {
					payments.add(PaymentMethodsRecord
					.fromCursor(data));
				} while (data.moveToNext());
			}
			addPaymentMethods(payments);
			break;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract#hideWebView(android.webkit.WebView)
	 */
	@Override
	protected void hideWebView(WebView webview) {
		// The web view is stored so ExtraClickListener can show and load it later. A QR-code row
		// clicked before this method has run has no web view to use.
		webView = webview;
		webView.getSettings().setJavaScriptEnabled(true);
		ChargingWebViewClient cwvc = new ChargingWebViewClient(this);
		webView.setWebViewClient(cwvc);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader arg0) {
		//Do nothing here
		
	}

	/** Loads the given page (the QR-code portal) into the detail's web view. */
	private static class ExtraClickListener implements View.OnClickListener {
		private final FragmentChargingDetail fragment;
		private final String url;

		ExtraClickListener(FragmentChargingDetail fragment, String url) {
			this.fragment = fragment;
			this.url = url;
		}

		/**
		 * Makes the shared web view visible and loads this listener's URL into it.
		 */
		@Override
		public void onClick(View v) {
			fragment.webView.setVisibility(View.VISIBLE);
			fragment.webView.loadUrl(url);
		}
	}

	/** Keeps the pages of the portal inside the web view. */
	private static class ChargingWebViewClient extends WebViewClient {
		private final FragmentChargingDetail fragment;

		ChargingWebViewClient(FragmentChargingDetail fragment) {
			this.fragment = fragment;
		}

		/**
		 * Returning true after loading the URL into the same view keeps followed links inside the
		 * web view instead of handing them to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			L.debug(fragment.getClass().getSimpleName() + " loaded " + url);
		}
	}
}
