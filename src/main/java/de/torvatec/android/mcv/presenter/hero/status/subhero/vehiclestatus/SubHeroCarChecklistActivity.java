/*
 * Shows the vehicle's service checklist with its mileage. When check control messages exist, a
 * warning icon and count replace the mileage. onCreate wires the list and header views, and
 * onStart requests the vehicle status and vehicle list each time the screen becomes visible. The
 * status callback feeds the checklist adapter and picks the header, while the vehicle callback
 * sets the isI8 flag that is passed on to the service pager. Service rows open CbsPagerActivity at
 * the entry's index, the last row without an entry opens SubHeroRemoteActivity, and warning taps
 * open either the message pager or the message list, depending on the count.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.adapter.ChecklistAdapter;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SubHeroCarChecklistActivity extends McvBaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The animation starts before the layout is set and stops once the first non-null status
		// arrives.
		this.startProgressAnimation();
		this.setContentView(AppResources.LayoutIds.subhero_status_checklist);
		// Units are read once per creation, so a settings change shows only after the screen is
		// recreated.
		this.units = AppSettings.getUnits(this.getApplicationContext());
		this.checklistView = (ListView) this.findViewById(AppResources.ViewIds.checklist);

		this.checklistAdapter = new ChecklistAdapter(this);
		this.checklistView.setAdapter(this.checklistAdapter);
		this.checklistView.setEnabled(true);
		this.checklistView.setClickable(false);
		this.checklistView.setOnItemClickListener(this);

		this.mileageView = (TextView) this.findViewById(AppResources.ViewIds.mileage);
		this.mileageUnitView = (TextView) this.findViewById(AppResources.ViewIds.milageUnit);
		this.mileageContainer = this.findViewById(AppResources.ViewIds.mileageContainer);

		this.ccmWarningsView = (TextView) this.findViewById(AppResources.ViewIds.ccm_warnings);
		this.ccmContainer = this.findViewById(AppResources.ViewIds.ccms);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.getVehicleStatusCommunication().requestVehicleStatus();
		this.getVehicleCommunication().requestVehicleList();

		// Sets the unit label early; showMileage later overwrites it with the label from
		// AppSettings.
		if (this.units == UnitsConstants.Units.IMPERIAL) {
			this.mileageUnitView.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE);
		} else {
			this.mileageUnitView.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER);
		}
	}

	@Override
	public void onReceivedVehicleStatus(final VehicleStatus status, final boolean isCached) {
		super.onReceivedVehicleStatus(status, isCached);
		if (status != null) {
			this.vehicleStatus = status;
			this.checklistAdapter.setVehicleStatus(status);
			this.stopProgressAnimation();
			// Fills in the mileage first, so its text is current even when the warning header then
			// hides it.
			this.showMileage(status);
			this.ccmMessages = VehicleChecks.filterCheckControlMessages(status.getCheckControlMessages());
			// A null or empty filtered list keeps the mileage header; otherwise the warnings
			// replace it.
			if (this.ccmMessages == null || this.ccmMessages.isEmpty()) {
				this.showMileage(status);
			} else {
				this.showCcmWarnings(status);
			}
		}
	}

	@Override
	public void onSetSelectedVehicle(final VehicleList.Vehicle vehicle, final boolean wasChanged) {
		super.onSetSelectedVehicle(vehicle, wasChanged);
		// Must be set before a row is clicked, because onItemClick passes this flag to the service
		// pager.
		this.isI8Vehicle = VehicleChecks.isI8(vehicle);
		if (this.checklistAdapter != null) {
			this.checklistAdapter.setVehicle(vehicle);
		}
	}

	private void showCcmWarnings(final VehicleStatus status) {
		if (this.ccmMessages == null || this.ccmMessages.isEmpty()) {
			this.showMileage(status);
		} else {
			this.mileageContainer.setVisibility(View.GONE);
			this.ccmContainer.setVisibility(View.VISIBLE);
			ImageView ccm1 = (ImageView) this.ccmContainer.findViewById(AppResources.ViewIds.ccm1);

			// Picks the message for the icon: the last one with priority 1 if any, else the last
			// one with priority 2, else the first. For example, priorities [3, 2, 1, 2] pick the
			// third message.
			VehicleStatus.CheckControlMessage worstMessage = this.ccmMessages.get(0);
			for (VehicleStatus.CheckControlMessage ccm : this.ccmMessages) {
				worstMessage = ccm.getPriority() == 2 ? ccm : worstMessage;
			}
			for (VehicleStatus.CheckControlMessage ccm : this.ccmMessages) {
				worstMessage = ccm.getPriority() == 1 ? ccm : worstMessage;
			}
			ccm1.setImageDrawable(CcmIconHelper.getIcon(this, worstMessage));
			ccm1.setVisibility(View.VISIBLE);
			// The tag holds the first message, not necessarily the one whose icon is shown.
			ccm1.setTag(this.ccmMessages.get(0));
			if (this.ccmMessages.size() == 1) {
				// The count fills the string's format argument; exactly one message uses the
				// singular text.
				String warningText = this.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_NOTE_WARNING_SINGULAR, this.ccmMessages.size());
				this.ccmWarningsView.setText(warningText);
			} else {
				String warningText = this.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_NOTE_WARNING_PLURAL1, this.ccmMessages.size());
				this.ccmWarningsView.setText(warningText);
			}
			this.ccmWarningsView.setClickable(true);
		}
	}

	private void showMileage(final VehicleStatus status) {
		// Zero fraction digits round the value to a whole number, formatted for the device locale.
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		formatter.setMaximumFractionDigits(0);
		if (this.units == UnitsConstants.Units.IMPERIAL) {
			// Converts kilometres to miles; 10000 km shows as 6214 before locale grouping.
			this.mileageView.setText(formatter.format(status.getMileage() * 0.62137));
		} else {
			this.mileageView.setText(formatter.format(status.getMileage()));
		}
		this.mileageUnitView.setText(AppSettings.getDistanceUnitLabel(this.getApplicationContext()));
		this.mileageContainer.setVisibility(View.VISIBLE);
		this.ccmContainer.setVisibility(View.GONE);
		// Resets the note to the status-OK text and makes it unclickable, undoing what
		// showCcmWarnings set.
		this.ccmWarningsView.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHLICEINFO_NOTE_STATUS_OK);
		this.ccmWarningsView.setClickable(false);
	}

	/**
	 * Branches the same way as onCcmTextClicked: one message opens its pager directly, and more
	 * open the list.
	 */
	public void onCcmClicked(final View view) {
		if (this.ccmMessages == null || this.ccmMessages.isEmpty()) {
			return;
		}

		if (this.ccmMessages.size() == 1) {
			this.openCcmPager(0);
		} else {
			this.startActivity(new Intent(this, SubHeroCcmListActivity.class));
		}
	}

	public void onCcmTextClicked(final View view) {
		if (this.ccmMessages == null || this.ccmMessages.isEmpty()) {
			return;
		}

		if (this.ccmMessages.size() == 1) {
			this.openCcmPager(0);
		} else {
			this.startActivity(new Intent(this, SubHeroCcmListActivity.class));
		}
	}

	private void openCcmPager(final int position) {
		List<VehicleStatus.CheckControlMessage> messages = this.ccmMessages;
		Intent i = new Intent(this, CcmPagerActivity.class);
		// Passes the message under "ccMsg"; CcmPagerActivity picks its page from "pager_position",
		// which defaults to 0.
		i.putExtra("ccMsg", messages.get(position));
		this.startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, HeroActivity.class);
			// CLEAR_TOP returns to a HeroActivity already in the back stack and removes the
			// activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// A null result marks a row that holds no service entry.
		VehicleStatus.CbsData cbsData = this.checklistAdapter.getCbsData(position);
		if (cbsData != null) {
			// The index is looked up in the full, unfiltered service list using equals, and is -1
			// if the entry is absent.
			int pagerPosition = this.vehicleStatus.getCbsData().indexOf(cbsData);
			Intent i = new Intent(this, CbsPagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("cbsMsg", cbsData);
			bundle.putBoolean("is_i8", this.isI8Vehicle);
			bundle.putInt("cbs_pager_position", pagerPosition);
			// The unit's enum name is lower-cased before it is passed on.
			if (this.vehicleStatus.getRangeUnit() != null && this.vehicleStatus.getRangeUnit().name() != null) {
				bundle.putString("range_unit", this.vehicleStatus.getRangeUnit().name().toLowerCase());
			}
			i.putExtras(bundle);
			this.startActivity(i);
		} else if (position == this.checklistAdapter.getCount() - 1) {
			this.startActivity(new Intent(this, SubHeroRemoteActivity.class));
		}
	}

	private UnitsConstants.Units units;
	private TextView mileageView;
	private TextView mileageUnitView;
	private View mileageContainer;
	private TextView ccmWarningsView;
	private View ccmContainer;
	private ListView checklistView;
	private ChecklistAdapter checklistAdapter;
	/**
	 * Holds the filtered messages of the latest status; it is null until the first status arrives,
	 * which the click handlers check.
	 */
	private List<VehicleStatus.CheckControlMessage> ccmMessages;
	private VehicleStatus vehicleStatus;
	private boolean isI8Vehicle;
}
