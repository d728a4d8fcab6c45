/*
 * Shows one check-control message passed under the "ccMsg" argument: its short and long
 * descriptions and an icon chosen by its id. It also decides whether to offer a call button. That
 * decision uses id lists read from a JSON string resource, parsed with Gson into DealerConfig, and
 * the phone numbers held by the data manager's selected vehicle. The chosen number is kept in
 * dealerPhone, which CallServiceClickListener reads when the button is tapped.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseFragment;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;
import de.torvatec.android.remote.model.dto.VehicleStatus.CheckControlMessage;

/**
 * Fragment for the subhero of a specific CCM.
 */
public class SubHeroCcmFragment extends McvBaseFragment {

  private View rootView;

  /**
   * Set only in onCreateView, and only in the branches that make the button visible;
   * package-private so CallServiceClickListener can read it.
   */
  String dealerPhone;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(LayoutIds.subhero_status_ccm, container, false);

    Bundle bundle = getArguments();
    // Precondition: the arguments hold a CheckControlMessage under "ccMsg".
    CheckControlMessage checkControlMessage = (CheckControlMessage) bundle.getSerializable("ccMsg");

    final String ccmDescriptionShort = checkControlMessage.getCcmDescriptionShort();
    final String ccmDescriptionLong = checkControlMessage.getCcmDescriptionLong();

    final Button callServiceButton = (Button) rootView.findViewById(ViewIds.callService);
    callServiceButton.setOnClickListener(new CallServiceClickListener(this));
    ((TextView) rootView.findViewById(ViewIds.descriptionShort)).setText(ccmDescriptionShort);
    ((TextView) rootView.findViewById(ViewIds.descriptionLong)).setText(ccmDescriptionLong);

    ((ImageView) rootView.findViewById(ViewIds.ccm_image)).setImageDrawable(CcmIconHelper.getCcmIcon(getActivity(),
        checkControlMessage.getCcmId()));

    // Setup for the buttons:
    final int ccmId = checkControlMessage.getCcmId();
    Vehicle selectedVehicle = getDataManager().getSelectedVehicle();
    Gson gson = new Gson();
    // The dealer config is parsed again from the string resource every time the view is created.
    DealerConfig dealerConfig = gson.fromJson(getResources().getString(StringIds.dealerconfig), DealerConfig.class);

    // The phone number is only displayed when it's available in the vehicle.

    if (dealerConfig.getDealerOrRoadsideCcmIds().contains(ccmId)) {
      // Call the dealer
      if (selectedVehicle.getDealer() != null && selectedVehicle.getDealer().getPhone() != null
          && selectedVehicle.getDealer().getPhone().length() > 0) {
        dealerPhone = selectedVehicle.getDealer().getPhone();
        callServiceButton.setVisibility(View.VISIBLE);
      } else {
        callServiceButton.setVisibility(View.GONE);
      }
    } else if (dealerConfig.getDealerCcmIds().contains(ccmId)) {
      // Call the dealer
      if (selectedVehicle.getDealer() != null && selectedVehicle.getDealer().getPhone() != null
          && selectedVehicle.getDealer().getPhone().length() > 0) {
        dealerPhone = selectedVehicle.getDealer().getPhone();
        callServiceButton.setVisibility(View.VISIBLE);
      } else {
        callServiceButton.setVisibility(View.GONE);
      }
    } else if (dealerConfig.getBreakdownCcmIds().contains(ccmId)) {
      // Call the brakedown number
      if (selectedVehicle.getBrakedownNumber() != null && selectedVehicle.getBrakedownNumber().length() > 0) {
        dealerPhone = selectedVehicle.getBrakedownNumber();
        callServiceButton.setVisibility(View.VISIBLE);
        callServiceButton.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_CCM_BTN_CONTACT_BREAKDOWNSERVICE);
      } else {
        callServiceButton.setVisibility(View.GONE);
      }
    } else if (dealerConfig.getRoadsideCcmIds().contains(ccmId)) {
      // Call the brakedown number
      if (selectedVehicle.getBrakedownNumber() != null && selectedVehicle.getBrakedownNumber().length() > 0) {
        dealerPhone = selectedVehicle.getBrakedownNumber();
        callServiceButton.setVisibility(View.VISIBLE);
        callServiceButton.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_CCM_BTN_CONTACT_BREAKDOWNSERVICE);
      } else {
        callServiceButton.setVisibility(View.GONE);
      }
    } else {
      // Don't show a button!
      callServiceButton.setVisibility(View.GONE);
    }

    return rootView;
  }

  /** Dials the dealer or breakdown number chosen for the message. */
  static class CallServiceClickListener implements View.OnClickListener {

    private final SubHeroCcmFragment fragment;

    CallServiceClickListener(SubHeroCcmFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
      // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
      // number is read at tap time, so it is whatever the last onCreateView stored.
      fragment.startActivity(new android.content.Intent(android.content.Intent.ACTION_DIAL,
          android.net.Uri.parse("tel:" + fragment.dealerPhone)));
    }
  }
}
