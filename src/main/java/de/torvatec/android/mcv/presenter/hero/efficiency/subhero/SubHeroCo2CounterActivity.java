/*
 * Shows the CO2 saved across all trips, switching between a green-energy figure and a
 * conventional-energy figure when the switch image is tapped. onCreate finds the labels, renders
 * once through onClick, requests the all-trips statistics and starts a progress animation.
 * onReceivedAllTripsData then stores both savings values and re-renders. The showGreenEnergy flag
 * is the shared state: onClick reads it to pick the side to show and then flips it, so the flag
 * names the side the next click will display.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.remote.model.dto.AllTripsContainer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SubHeroCo2CounterActivity
  extends McvBaseActivity
  implements View.OnClickListener
{
  private TextView co2CounterLabel;
  private TextView conEnergyLabel;
  private TextView explanationLabel;
  private TextView greenEnergyLabel;
  private TextView metricUnitLabel;
  private TextView savingsLabel;
  private ImageView switchButton;
  /**
   * Read from the app settings; onClick shows METRIC and JAPAN values in kilograms and converts
   * every other value to pounds.
   */
  private UnitsConstants.Units units;
  /**
   * Raw savings from the last all-trips payload; metric units display them unchanged under the
   * kilogram label.
   */
  private double savedCo2;
  private double savedGreenEnergyCo2;
  /**
   * True means the next onClick shows the green-energy side, so the first render in onCreate shows
   * that side.
   */
  private boolean showGreenEnergy = true;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(AppResources.LayoutIds.subhero_efficency_co2counter);
    
    this.co2CounterLabel = ((TextView)findViewById(AppResources.ViewIds.Co2CounterLbl));
    this.explanationLabel = ((TextView)findViewById(AppResources.ViewIds.explanation));
    
    this.savingsLabel = ((TextView)findViewById(AppResources.ViewIds.savings));
    // These three labels are upper-cased in code from whatever text the layout gives them.
    this.savingsLabel.setText(this.savingsLabel.getText().toString().toUpperCase());
    
    this.greenEnergyLabel = ((TextView)findViewById(AppResources.ViewIds.greenEnergyLbl));
    this.greenEnergyLabel.setText(this.greenEnergyLabel.getText().toString().toUpperCase());
    
    this.conEnergyLabel = ((TextView)findViewById(AppResources.ViewIds.conEnergyLbl));
    this.conEnergyLabel.setText(this.conEnergyLabel.getText().toString().toUpperCase());
    
    this.metricUnitLabel = ((TextView)findViewById(AppResources.ViewIds.metricunit));
    
    this.switchButton = ((ImageView)findViewById(AppResources.ViewIds.switchBtn));
    this.switchButton.setOnClickListener(this);
    
    // Renders the green-energy side with zero values before any data arrives; passing null works
    // because onClick never reads its view argument.
    onClick(null);
    getStatisticCommunication().requestAllTripsData();
    // The animation is stopped only in onReceivedAllTripsData, and only when there was no network
    // problem.
    startProgressAnimation();
    
    this.units = AppSettings.getUnits(getApplicationContext());
    if (this.units == UnitsConstants.Units.IMPERIAL) {
      this.metricUnitLabel.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_WEIGHT_POUNDS_ABBREV);
    } else {
      this.metricUnitLabel.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_WEIGHT_KG_ABBREV);
    }
  }
  
  @Override
  public void onReceivedAllTripsData(AllTripsContainer.StatisticsDataAllTrips payload, boolean networkProblem)
  {
    // On a network problem the progress animation keeps running, but the payload is still read and
    // shown.
    if (!networkProblem) {
      stopProgressAnimation();
    }
    this.savedGreenEnergyCo2 = payload.getSavedCO2greenEnergy();
    this.savedCo2 = payload.getSavedCO2();
    
    // onClick toggles the state again, so the currently shown side stays selected
    this.showGreenEnergy = (!this.showGreenEnergy);
    
    onClick(null);
  }
  
  @Override
  public void onClick(View view)
  {
    // Uses the default locale's grouping and decimal separator with at most one fraction digit, so
    // in an English locale 1234.56 becomes "1,234.6".
    DecimalFormat numberFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
    numberFormat.setMaximumFractionDigits(1);
    if (this.showGreenEnergy)
    {
      L.debug("debug", "Switch ");
      this.showGreenEnergy = false;
      this.switchButton.setImageResource(AppResources.DrawableIds.switch_subhero_co2_left);
      this.greenEnergyLabel.setAlpha(1.0F);
      this.conEnergyLabel.setAlpha(0.5F);
      double co2;
      if ((this.units == UnitsConstants.Units.METRIC) || (this.units == UnitsConstants.Units.JAPAN)) {
        co2 = this.savedGreenEnergyCo2;
        this.metricUnitLabel.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_WEIGHT_KG_ABBREV);
      } else {
        // Converts kilograms to pounds: 10 kg gives 22.0462, which the one-digit format shows as
        // "22".
        co2 = this.savedGreenEnergyCo2 * 2.20462D;
      }
      
      this.co2CounterLabel.setText(numberFormat.format(co2));
      // The note text holds the percent sign as "%%" but is never passed through a formatter, so
      // it is collapsed to a single "%" here.
      this.explanationLabel.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_CO2_NOTE_REGENERATIVE).replace("%%", "%"));
    }
    else
    {
      this.showGreenEnergy = true;
      this.switchButton.setImageResource(AppResources.DrawableIds.switch_subhero_co2_right);
      this.greenEnergyLabel.setAlpha(0.5F);
      this.conEnergyLabel.setAlpha(1.0F);
      double co2;
      if ((this.units == UnitsConstants.Units.METRIC) || (this.units == UnitsConstants.Units.JAPAN)) {
        co2 = this.savedCo2;
        this.metricUnitLabel.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_WEIGHT_KG_ABBREV);
      } else {
        co2 = this.savedCo2 * 2.20462D;
      }
      
      this.co2CounterLabel.setText(numberFormat.format(co2));
      // The conventional note is set straight from its resource id, with no "%%" replacement.
      this.explanationLabel.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_CO2_NOTE_CONVENTIONAL);
    }
  }
}
