/*
 * Turns a VehicleStatus and/or Vehicle into a flat list of Row values, which getView draws into
 * the shared checklist-entry layout. Each setter stores its input, rebuilds all rows from scratch
 * through buildRows and then notifies the list, so the rows follow the latest status and vehicle.
 * Row colours come from the door lock and opening states and from each CBS state. getCbsData lets
 * a click handler map a position back to its CBS entry.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the car checklist: the doors (lock state, anything open), one row per condition based
 * service (the same entries, in the same order, as the CBS pager shows) and, last, the remote
 * services.
 */
public class ChecklistAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Rebuilt in place by buildRows. getView and getCbsData index into it by list position.
	 */
	private final List<Row> rows = new ArrayList<Row>();
	private VehicleStatus vehicleStatus;
	private VehicleList.Vehicle vehicle;

	/**
	 * Holds one row's display values. Value and description default to empty and the colour to
	 * Blue01, so a row that sets only a title shows just the title in blue.
	 */
	static final class Row {
		String title;
		String value = "";
		String description = "";
		int colorId = AppResources.ColorIds.Blue01;
		VehicleStatus.CbsData cbsData;
	}

	public ChecklistAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// While both status and vehicle are still null, this leaves the list empty.
		buildRows();
	}

	public void setVehicleStatus(VehicleStatus vehicleStatus) {
		this.vehicleStatus = vehicleStatus;
		buildRows();
		notifyDataSetChanged();
	}

	public void setVehicle(VehicleList.Vehicle vehicle) {
		this.vehicle = vehicle;
		buildRows();
		notifyDataSetChanged();
	}

	/** The condition based service of the row, null for the other rows. */
	public VehicleStatus.CbsData getCbsData(int position) {
		// Out-of-range positions give null instead of throwing, just like the door row and the
		// remote-services row.
		return position >= 0 && position < rows.size() ? rows.get(position).cbsData : null;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflater.inflate(AppResources.LayoutIds.subhero_status_checklistentry, parent, false);
		Row row = rows.get(position);
		((TextView) view.findViewById(AppResources.ViewIds.itemtype)).setText(row.title);
		TextView value = (TextView) view.findViewById(AppResources.ViewIds.value);
		value.setText(row.value);
		value.setTextColor(context.getResources().getColor(row.colorId));
		TextView description = (TextView) view.findViewById(AppResources.ViewIds.description);
		description.setText(row.description);
		// An empty description hides the second line, so the door row shows its note only when
		// something is open.
		description.setVisibility(row.description.length() > 0 ? View.VISIBLE : View.GONE);
		// The icon is hidden because the same layout carries the icon that CcmListAdapter shows.
		view.findViewById(AppResources.ViewIds.poi_icon).setVisibility(View.GONE);
		return view;
	}

	private void buildRows() {
		// Clearing first keeps repeated setter calls from appending the rows a second time.
		rows.clear();
		if (vehicleStatus != null) {
			if (vehicleStatus.getDoorLockState() != null) {
				rows.add(doorsRow(vehicleStatus));
			}
			UnitsConstants.Units units = AppSettings.getUnits(context);
			if (vehicleStatus.getCbsData() != null) {
				for (VehicleStatus.CbsData cbs : vehicleStatus.getCbsData()) {
					// Entries missing a state, type or description are skipped. The state must be
					// non-null because cbsRow switches on it.
					if (cbs.getState() != null && cbs.getType() != null && cbs.getCbsDescription() != null
							&& !cbs.getCbsDescription().isEmpty()) {
						rows.add(cbsRow(cbs, units));
					}
				}
			}
		}
		// The remote-services row always comes last and appears as soon as either input is set.
		// For example, with only a vehicle set, the list holds just this one row.
		if (vehicleStatus != null || vehicle != null) {
			Row remote = new Row();
			remote.title = context.getString(R.string.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_BTN_REMOTE_SERVICES);
			rows.add(remote);
		}
	}

	private Row doorsRow(VehicleStatus status) {
		Row row = new Row();
		row.title = context.getString(R.string.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_LABEL_DOORS);
		// Any lock state other than LOCKED counts as unlocked.
		boolean locked = status.getDoorLockState() == VehicleStatus.DoorLockState.LOCKED;
		row.value = context.getString(locked ? R.string.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_LABEL_LOCKED
				: R.string.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_LABEL_UNLOCKED);
		// Only the driver's front door, the trunk and the sunroof are checked for OPEN.
		boolean open = status.getDoorDriverFront() == VehicleStatus.OpeningState.OPEN
				|| status.getTrunk() == VehicleStatus.OpeningState.OPEN
				|| status.getSunroof() == VehicleStatus.OpeningState.OPEN;
		if (open) {
			row.description = context.getString(R.string.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_NOTE_OPEN);
		}
		// The row is blue only when the car is locked and nothing is open. For example, locked
		// with the trunk open gives YellowCbs plus the open note.
		row.colorId = locked && !open ? AppResources.ColorIds.Blue01 : AppResources.ColorIds.YellowCbs;
		return row;
	}

	private Row cbsRow(VehicleStatus.CbsData cbs, UnitsConstants.Units units) {
		Row row = new Row();
		row.cbsData = cbs;
		row.title = cbs.getCbsDescription();
		String date = CbsFormatter.formatDate(cbs.getCbsDueDate());
		String mileage = CbsFormatter.formatMileage(cbs.getRemainingMileage(), units);
		// The distance unit label is added only when the formatted mileage is non-empty.
		if (mileage.length() > 0) {
			mileage = mileage + " " + AppSettings.getDistanceUnitLabel(context);
		}
		// With date "D" and mileage "M km" the value is "D, M km". When only one part is present,
		// that part shows alone, and when both are empty the value is "".
		row.value = date.length() > 0 && mileage.length() > 0 ? date + ", " + mileage : date + mileage;
		// PENDING maps to YellowCbs and OVERDUE to Orange. Any other state gets Blue01.
		switch (cbs.getState()) {
		case PENDING:
			row.colorId = AppResources.ColorIds.YellowCbs;
			break;
		case OVERDUE:
			row.colorId = AppResources.ColorIds.Orange;
			break;
		default:
			row.colorId = AppResources.ColorIds.Blue01;
			break;
		}
		return row;
	}
}
