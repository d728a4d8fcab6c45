/*
 * Shows one CBS entry taken from the fragment arguments: a description, a header title, a banner
 * image, and a remaining-date-or-distance line colored by the entry's state. It can also fill in
 * the action bar title. onCreate resolves the user's distance unit and then reads the arguments,
 * building the remaining text once. onCreateView inflates the layout and copies the stored values
 * into its views. The arguments are read under the keys "cbs", "imageId", "title" and
 * "change_title".
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.ColorIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants.Units;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.remote.model.dto.VehicleStatus.CbsData;
import de.torvatec.android.remote.model.dto.VehicleStatus.CbsData.CbsState;

/**
 * Displays cbs information.
 */
public class SubHeroCbsFragment extends Fragment {

  private View rootView;
  private TextView contentText;
  private TextView dateText;
  private TextView headerText;
  private ImageView bannerImage;
  private TextView titleView;

  private String distanceUnit;

  private CbsData cbsData;
  private int imageId;
  private String title;
  private String remainingText;
  private boolean changeTitle;

  private Units units;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before readArguments, because updateRemainingText formats the mileage with units
    // and appends distanceUnit; in the other order both would still be null.
    updateDistanceUnit();

    readArguments(getArguments());
  }

  private void updateDistanceUnit() {
    units = AppSettings.getUnits(getActivity().getApplicationContext());
    // Only the IMPERIAL setting selects the mile label; any other setting, including null, falls
    // to kilometers.
    if (units == Units.IMPERIAL) {
      distanceUnit = getResources().getString(StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE);
    } else {
      distanceUnit = getResources().getString(StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER);
    }
  }

  private void readArguments(Bundle arguments) {
    // Without arguments every field keeps its default and cbsData stays null, so updateView later
    // leaves the inflated layout as it is.
    if (arguments != null) {
      cbsData = (CbsData) arguments.getSerializable("cbs");
      // Falls back to -1 when no image id was passed; the value goes straight to setImageResource
      // in updateView.
      imageId = arguments.getInt("imageId", -1);
      title = arguments.getString("title");
      changeTitle = arguments.getBoolean("change_title");

      updateRemainingText(cbsData);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(LayoutIds.subhero_status_cbs, container, false);

    contentText = (TextView) rootView.findViewById(ViewIds.cbsContent);
    dateText = (TextView) rootView.findViewById(ViewIds.cbsDate);
    headerText = (TextView) rootView.findViewById(ViewIds.cbsHeader);
    bannerImage = (ImageView) rootView.findViewById(ViewIds.cbsBanner);

    updateView();

    return rootView;
  }

  private void updateView() {
    if (cbsData != null) {
      String cbsContent = cbsData.getCbsDescription();
      // A missing description or title hides its view instead of showing empty text.
      if (cbsContent == null) {
        contentText.setVisibility(View.GONE);
      } else {
        contentText.setText(cbsContent);
      }

      if (title == null) {
        headerText.setVisibility(View.GONE);
      } else {
        headerText.setText(title);
      }

      bannerImage.setImageResource(imageId);
      dateText.setText(remainingText);
      dateText.setTextColor(getStateColor(cbsData));

      // Runs after the other views are filled and reaches into the activity's action bar custom
      // view.
      updateTitle();
    }
  }

  private void updateRemainingText(CbsData cbsData) {
    // try to build combined string, if both present:
    // "Inspektion faellig in 8 Monaten, in 11000 Kilometern"
    String remainingMileage = CbsFormatter.formatMileage(cbsData.getRemainingMileage(), units);
    String cbsDueDate = CbsFormatter.formatDate(cbsData.getCbsDueDate());

    String serviceIn;
    // With mileage "11000" and a date D, both present gives the service-in format string filled
    // with D, 11000 and the unit. Only mileage gives "11000" followed directly by the unit with no
    // separator. Only D gives D alone, and neither gives an empty string.
    if (remainingMileage != null && remainingMileage.length() > 0 && cbsDueDate != null && cbsDueDate.length() > 0) {
      serviceIn =
          String.format(
              getString(StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_BTN_SUBLINE_SERVICE_IN), cbsDueDate,
              remainingMileage, distanceUnit);
    } else if (remainingMileage != null && remainingMileage.length() > 0) {
      serviceIn = remainingMileage + distanceUnit;
    } else if (cbsDueDate != null && cbsDueDate.length() > 0) {
      serviceIn = cbsDueDate;
    } else {
      serviceIn = "";
    }

    remainingText = serviceIn;
  }

  private void updateTitle() {
    // The title view is looked up once from the action bar's custom view and then cached in
    // titleView.
    if (titleView == null) {
      titleView = (TextView) getActivity().getActionBar().getCustomView().findViewById(ViewIds.title);
    }
    // The title is written only when the arguments asked for it, a non-empty title exists and the
    // action bar text is still empty, so a title already shown is never overwritten.
    if (changeTitle && titleView != null && TextUtils.isEmpty(titleView.getText()) && !TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
  }

  private int getStateColor(CbsData cbsData) {
    // Blue01 is the fallback for a null entry, a null state, or any state other than the three
    // listed.
    int colorId = ColorIds.Blue01;
    if (cbsData != null && cbsData.getState() != null) {
      CbsState state = cbsData.getState();
      switch (state) {
      case OK:
        colorId = ColorIds.Blue01;
        break;
      case PENDING:
        colorId = ColorIds.YellowCbs;
        break;
      case OVERDUE:
        colorId = ColorIds.Orange;
        break;
      default:
        break;
      }
    }
    Resources r = getResources();
    return r.getColor(colorId);
  }
}
