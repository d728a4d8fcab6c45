/*
 * Builds a scrollable help text that explains the efficiency statistics for the selected vehicle.
 * onCreate reads body type, unit system and hub, and loadUnits must run before loadTexts because
 * the notes are formatted with the unit strings it picks. onStart joins labels and notes into one
 * SpannableString and colours each label. The i3 body type gets five sections (consumption,
 * recuperated energy, two distance sections, community); any other body type gets three
 * (consumption, power consumption, community).
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.ColorIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.remote.model.dto.VehicleList;

public class StatisticsInfoActivity extends McvBaseActivity {

	private UnitsConstants.Units units;
	private VehicleList.Vehicle.Hub hub;
	private String bodyType;
	private String consumptionLabel;
	private String consumptionNote;
	private String powerConsumptionLabel;
	private String powerConsumptionNote;
	private String recuperatedEnergyLabel;
	private String recuperatedEnergyNote;
	private String lastTripDistanceLabel;
	private String lastTripDistanceNote;
	private String lastChargingDistanceLabel;
	private String lastChargingDistanceNote;
	private String communityLabel;
	private String communityNote;
	/**
	 * Localised unit names chosen by loadUnits and put into the notes' format placeholders.
	 */
	private String energyUnit;
	private String fuelUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.subhero_efficency_statistics_info);
		setTitle(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_BARBTN_INFO);

		// A selected vehicle must exist here; bodyType is later compared with equals, so a null
		// body type would throw.
		bodyType = getDataManager().getSelectedVehicle().getBodyType();
		units = AppSettings.getUnits(getApplicationContext());
		hub = getDataManager().getSelectedVehicle().getHub();
		loadUnits();
		loadTexts();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The text is rebuilt each time the activity starts, from the strings cached in onCreate.
		showInfoText();
	}

	private void loadUnits() {
		// Depending on the defined unit system, the strings must be adjusted
		if (units == UnitsConstants.Units.IMPERIAL) {
			energyUnit = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_MIKWH);
			fuelUnit = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_MPG);
			if (hub == VehicleList.Vehicle.Hub.HUB_US) {
				fuelUnit += "[US]";
			}
			else {
				fuelUnit += "[UK]";
			}

		}
		else if (units == UnitsConstants.Units.JAPAN) {
			energyUnit = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_KMKWH);
			fuelUnit = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_KML);
		}
		else {
			energyUnit = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_KWH100KM);
			fuelUnit = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_L100KM);
		}
	}

	private void loadTexts() {
		// Starts with the I3 label; the non-i3 branch below overwrites it.
		consumptionLabel = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_CONSUMPTION_LABEL_I3);
		recuperatedEnergyLabel = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_RECUPERATEDENERGY_LABEL);
		lastTripDistanceLabel = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_ELECTRICALDISTANCE_LASTTRIP_LABEL);
		lastChargingDistanceLabel = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_ELECTRICALDISTANCE_LASTCHARGING_LABEL);
		communityLabel = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_COMMUNITY_LABEL);
		powerConsumptionLabel = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_POWERCONSUMPTION_LABEL);
		// Left unformatted here; only the non-i3 branch fills in its unit, and only the non-i3
		// text shows it.
		powerConsumptionNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_POWERCONSUMPTION_NOTE);

		if (bodyType.equals(VehicleChecks.I3_BODY_TYPE)) {
			consumptionNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_CONSUMPTION_ELEC_NOTE);
			// The i3 consumption note gets the energy unit, while other body types get the fuel
			// unit below.
			consumptionNote = String.format(consumptionNote, energyUnit);
			communityNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_COMMUNITY_NOTE);
		}
		else {
			consumptionLabel = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_CONSUMPTION_LABEL_I8);
			consumptionNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_CONSUMPTION_NOTE);
			consumptionNote = String.format(consumptionNote, fuelUnit);
			powerConsumptionNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_POWERCONSUMPTION_NOTE);
			powerConsumptionNote = String.format(powerConsumptionNote, energyUnit);

			communityNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_COMMUNITY_NOTE);
			// Reuses the i3 community note and replaces every case-sensitive "i3" with "i8".
			communityNote = communityNote.replace("i3", "i8");
		}

		recuperatedEnergyNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_RECUPERATEDENERGY_NOTE);
		lastTripDistanceNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_ELECTRICALDISTANCE_LASTTRIP_NOTE);
		lastChargingDistanceNote = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_ELECTRICALDISTANCE_LASTCHARGING_NOTE);
	}

	private void showInfoText() {

		// The colour resource is read as a string and parsed; Color.parseColor throws
		// IllegalArgumentException if it is not a colour string.
		int color = Color.parseColor(getString(ColorIds.Blue01));
		if (bodyType.equals(VehicleChecks.I3_BODY_TYPE)) {
			SpannableString ss1 = new SpannableString(consumptionLabel + "\n\n" + consumptionNote + "\n\n"
					+ recuperatedEnergyLabel + "\n\n" + recuperatedEnergyNote + "\n\n"
					+ lastTripDistanceLabel + "\n\n" + lastTripDistanceNote + "\n\n"
					+ lastChargingDistanceLabel + "\n\n" + lastChargingDistanceNote + "\n\n"
					+ communityLabel + "\n\n" + communityNote + "\n\n");

			ss1.setSpan(new ForegroundColorSpan(color), 0, consumptionLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Each section is label + "\n\n" + note + "\n\n", so the next label starts at label
			// length + 2 + note length + 2; e.g. an 11-character label and a 40-character note put
			// it at 55.
			int offset = consumptionLabel.length() + 2 + consumptionNote.length() + 2;
			ss1.setSpan(new ForegroundColorSpan(color), 0 + offset, offset + recuperatedEnergyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Offsets add up section by section, so the spans must follow the same order as the
			// joined text or the colour lands on the wrong words.
			offset += recuperatedEnergyLabel.length() + 2 + recuperatedEnergyNote.length() + 2;
			ss1.setSpan(new ForegroundColorSpan(color), 0 + offset, offset + lastTripDistanceLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			offset += lastTripDistanceLabel.length() + 2 + lastTripDistanceNote.length() + 2;
			ss1.setSpan(new ForegroundColorSpan(color), 0 + offset, offset + lastChargingDistanceLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			offset += lastChargingDistanceLabel.length() + 2 + lastChargingDistanceNote.length() + 2;
			ss1.setSpan(new ForegroundColorSpan(color), 0 + offset, offset + communityLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			((TextView) findViewById(ViewIds.infoText)).setText(ss1);
		}
		else {
			// Same layout with three sections; the offsets below follow this order.
			SpannableString ss1 = new SpannableString(consumptionLabel + "\n\n" + consumptionNote + "\n\n"
					+ powerConsumptionLabel + "\n\n" + powerConsumptionNote + "\n\n"
					+ communityLabel + "\n\n" + communityNote + "\n\n");

			ss1.setSpan(new ForegroundColorSpan(color), 0, consumptionLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			int offset = consumptionLabel.length() + 2 + consumptionNote.length() + 2;
			ss1.setSpan(new ForegroundColorSpan(color), 0 + offset, offset + powerConsumptionLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			offset += powerConsumptionLabel.length() + 2 + powerConsumptionNote.length() + 2;
			ss1.setSpan(new ForegroundColorSpan(color), 0 + offset, offset + communityLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			((TextView) findViewById(ViewIds.infoText)).setText(ss1);
		}

		((TextView) findViewById(ViewIds.infoText)).setMovementMethod(new ScrollingMovementMethod());
	}
}
