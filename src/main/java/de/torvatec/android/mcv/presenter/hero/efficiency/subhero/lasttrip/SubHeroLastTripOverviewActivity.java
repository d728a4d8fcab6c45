/*
 * Shows the last trip's efficiency as an animated percentage gauge and a list of five rated rows.
 * onCreate fills the list with zero-rated rows, requests the selected vehicle and the last-trip
 * data, and parses tutorial content from JSON kept in the app settings. When the vehicle arrives,
 * it is handed to the adapter. When the trip data arrives, the rows are rebuilt with ratings from
 * toRating, the tutorial content is passed to the adapter, and the adapter becomes the item click
 * listener, so rows respond to taps only after data has arrived.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip.view.StateOfEfficiencyView;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials.TutorialContent;
import de.torvatec.android.remote.model.dto.LastTripContainer;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;

public class SubHeroLastTripOverviewActivity
  extends McvBaseActivity
{
  private LastTripAdapter adapter;
  private StateOfEfficiencyView efficiencyView;
  private TutorialContent tutorialContent;
  private ListView summaryList;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.LayoutIds.subhero_efficiency_last_trip_performance);
    this.summaryList = ((ListView)findViewById(AppResources.ViewIds.summaryList));
    this.adapter = new LastTripAdapter(this);
    // Placeholder rows rated 0 give the list its final shape while data loads; their order matches
    // the rows rebuilt in onReceivedLastTripData.
    List<LastTripItem> items = new ArrayList<>();
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_CONSUMPTION_TOTAL, 0));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_CONSUMPTION_ADD, 0));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_MODUS, 0));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_ACCELERATION, 0));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_ANTICIPATION, 0));
    this.adapter.setItems(items);
    this.summaryList.setAdapter(this.adapter);
    
    getVehicleCommunication().requestSelectedVehicle();
    this.efficiencyView = ((StateOfEfficiencyView)findViewById(AppResources.ViewIds.efficiency_view));
    // The tutorial JSON is parsed once here but handed to the adapter only after trip data
    // arrives.
    this.tutorialContent = new Gson().fromJson(AppSettings.getTutorialJson(this), TutorialContent.class);
    getStatisticCommunication().requestLastTripData();
    startProgressAnimation();
  }
  
  @Override
  public void onSetSelectedVehicle(VehicleList.Vehicle vehicle, boolean networkProblem)
  {
    super.onSetSelectedVehicle(vehicle, networkProblem);
    this.adapter.setVehicle(vehicle);
  }
  
  @Override
  public void onReceivedLastTripData(LastTripContainer.StatisticsDataLastTrip payload, boolean networkProblem)
  {
    // Scales the 0..1 efficiency value to a whole percent by truncation: 0.876 gives 87.
    int efficiency = (int)(payload.getEfficiencyValue() * 100.0D);
    this.efficiencyView.setPercentage(efficiency);
    
    toRating(payload.getTotalConsumptionValue());
    toRating(payload.getAccelerationValue());
    toRating(payload.getAnticipationValue());
    toRating(payload.getDrivingModeValue());
    toRating(payload.getAuxiliaryConsumptionValue());
    List<LastTripItem> items = new ArrayList<>();
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_CONSUMPTION_TOTAL, toRating(payload.getTotalConsumptionValue())));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_CONSUMPTION_ADD, toRating(payload.getAuxiliaryConsumptionValue())));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_MODUS, toRating(payload.getDrivingModeValue())));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_ACCELERATION, toRating(payload.getAccelerationValue())));
    items.add(new LastTripItem(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_ANTICIPATION, toRating(payload.getAnticipationValue())));
    this.adapter.setItems(items);
    this.adapter.setTutorialContent(this.tutorialContent);
    // The adapter doubles as the row click handler and is registered only once real data is shown.
    this.summaryList.setOnItemClickListener(this.adapter);
    // As on the CO2 screen, the progress animation keeps running after a network problem.
    if (!networkProblem) {
      stopProgressAnimation();
    }
  }
  
  // Maps a 0..1 value to a rating from 0 to 5
  private int toRating(double d)
  {
    // Thresholds are checked from the highest down, so each band includes its lower bound: 0.75
    // gives 4 and 0.7499 gives 3. Anything from 0.95 up gives 5, and values below 0.15, negatives
    // and NaN give 0.
    if (d >= 0.95D) {
      return 5;
    }
    if (d >= 0.75D) {
      return 4;
    }
    if (d >= 0.55D) {
      return 3;
    }
    if (d >= 0.35D) {
      return 2;
    }
    if (d >= 0.15D) {
      return 1;
    }
    return 0;
  }
}
