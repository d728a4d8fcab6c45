/*
 * Supplies a view pager with one page per CBS entry, building each page as a SubHeroCbsFragment
 * whose arguments carry the entry, its localized title, an image resource ID and two flags.
 * getItem delegates to createFragment, which takes a fragment from a per-entry cache array and
 * attaches a fresh argument Bundle each time. Positions are reduced modulo the list size when
 * reading entries and cache slots, so a position at or past the end maps back onto an existing
 * entry. The i8 flag and the selected index are read only when arguments are built, so changes to
 * them affect fragments created afterwards.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

/**
 * 
 * An adapter for handling and showing CBS entries in a {@link ViewPager}. It
 * creates a {@link SubHeroCbsFragment} for each CBS entry.
 * 
 */
public class CbsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Chooses between the i8 and i3 drawables in getImageForType and is copied into each
	 * fragment's arguments; it defaults to false, so i3 images are used until setI8 is called.
	 */
	private boolean isI8;

	/**
	 * One slot per CBS entry, sized from the list in the constructor and filled lazily by
	 * getCachedFragment.
	 */
	private SubHeroCbsFragment[] fragments = null;
	private final Context context;
	/**
	 * Fixed at construction; later changes to the list's size are not reflected in the page count
	 * or the cache size.
	 */
	private final int count;
	private final List<VehicleStatus.CbsData> cbsList;

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(final int position) {
		return this.createFragment(position);
	}

	/**
	 * Constructor to initialize members and provide the necessary adapter
	 * properties.
	 * 
	 * @param context
	 * @param fm
	 * @param cbsList
	 */
	public CbsPagerAdapter(final Context context, final FragmentManager fm, final List<VehicleStatus.CbsData> cbsList) {
		super(fm);
		this.context = context;
		count = cbsList.size();
		this.fragments = new SubHeroCbsFragment[count];
		this.cbsList = cbsList;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.count;
	}

	/**
	 * Returns the {@link SubHeroCbsFragment} for the position with its
	 * arguments set.
	 * 
	 * @param position
	 * @return an instance of {@link SubHeroCbsFragment}
	 */
	public SubHeroCbsFragment createFragment(final int position) {
		SubHeroCbsFragment fragment = this.getCachedFragment(position);
		VehicleStatus.CbsData cbsData = this.getCbsData(position);
		// The fragment reused from the cache gets a new Bundle on every call, so its title, image
		// and i8 flag follow the adapter's state at that moment. change_title is true only for the
		// page whose position equals selectedIndex.
		fragment.setArguments(this.buildArguments(cbsData, position == this.selectedIndex));
		return fragment;
	}

	private Bundle buildArguments(final VehicleStatus.CbsData cbsData, final boolean showCbsListByDefault) {
		VehicleStatus.CbsData.CbsType type = cbsData.getType();
		Bundle bundle = new Bundle();
		bundle.putSerializable("cbs", cbsData);
		// The flag value is taken at build time, so setI8 must be called before pages are created
		// for it to reach them.
		bundle.putBoolean("is_i8", this.isI8);
		bundle.putString("title", this.getTitleForType(type));
		bundle.putBoolean("change_title", showCbsListByDefault);

		int rId = this.getImageForType(type);
		bundle.putInt("imageId", rId);
		return bundle;
	}

	public VehicleStatus.CbsData getCbsData(final int position) {
		// Wraps the position onto the list, for example position 5 with 3 entries reads entry 2.
		return this.cbsList.get(position % this.count);
	}

	/**
	 * Returns the cached {@link SubHeroCbsFragment} for the position, creating
	 * a new one if none is available.
	 * 
	 * @param position
	 * @return an instance of {@link SubHeroCbsFragment}
	 */
	private SubHeroCbsFragment getCachedFragment(final int position) {
		SubHeroCbsFragment fragment;
		// Uses the same modulo as getCbsData, so a fragment and its data always refer to the same
		// entry.
		int fillPosition = position % this.count;

		if (this.fragments[fillPosition] != null) {
			fragment = this.fragments[fillPosition];
		} else {
			this.fragments[fillPosition] = new SubHeroCbsFragment();
			fragment = this.fragments[fillPosition];
		}
		return fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(final int position) {
		// Once a fragment has been built, its stored title is returned. Before that, the title is
		// computed from the entry's type without creating a fragment.
		if (this.fragments[position] != null) {
			return this.fragments[position].getArguments().getString("title");
		}
		return this.getTitleForType(this.getCbsData(position).getType());
	}

	public int getImageForType(final VehicleStatus.CbsData.CbsType type) {
		// Fallback for any type not matched below, including types without an i8 or i3 variant.
		int rId = AppResources.DrawableIds.img_vehicle_status_cbs_brakedisc_i3_front;
		switch (type) {
		case BRAKE_PADS_FRONT:
			rId = this.isI8 ? AppResources.DrawableIds.img_vehicle_status_cbs_brakedisc_i8_front : AppResources.DrawableIds.img_vehicle_status_cbs_brakedisc_i3_front;
			break;
		case BRAKE_PADS_REAR:
			rId = this.isI8 ? AppResources.DrawableIds.img_vehicle_status_cbs_brakedisc_i8_rear : AppResources.DrawableIds.img_vehicle_status_cbs_brakedisc_i3_rear;
			break;
		case EMISSION_CHECK:
			rId = this.isI8 ? AppResources.DrawableIds.img_vehicle_status_cbs_emission_inspection_i8 : AppResources.DrawableIds.img_vehicle_status_cbs_emission_inspection_i3;
			break;
		case VEHICLE_CHECK:
			rId = this.isI8 ? AppResources.DrawableIds.img_vehicle_status_cbs_inspection_i8 : AppResources.DrawableIds.img_vehicle_status_cbs_inspection_i3;
			break;
		case VEHICLE_TUV:
			rId = this.isI8 ? AppResources.DrawableIds.img_vehicle_status_cbs_tsa_i8 : AppResources.DrawableIds.img_vehicle_status_cbs_tsa_i3;
			break;
		case BRAKE_FLUID:
			// Brake fluid and oil use a single image regardless of the i8 flag.
			rId = AppResources.DrawableIds.img_vehicle_status_cbs_brakefluid;
			break;
		case OIL:
			rId = AppResources.DrawableIds.img_vehicle_status_cbs_oil_change;
			break;
		}
		return rId;
	}

	public String getTitleForType(final VehicleStatus.CbsData.CbsType type) {
		// Stays empty when the type is null, so a page with no type gets a blank title rather than
		// a failure.
		String title = "";
		if (type != null) {
			switch (type) {
			case BRAKE_PADS_FRONT:
				title = this.context.getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_LABEL_BRAKEDISC_FRONT);
				break;
			case BRAKE_PADS_REAR:
				title = this.context.getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_LABEL_BRAKEDISC_REAR);
				break;
			case EMISSION_CHECK:
				title = this.context.getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_BTN_EMISSION_INSPECTION);
				break;
			case VEHICLE_CHECK:
				title = this.context.getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_BTN_INSPECTION);
				break;
			case VEHICLE_TUV:
				title = this.context.getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_BTN_TSA);
				break;
			case BRAKE_FLUID:
				title = this.context.getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_LABEL_BRAKEFLUID);
				break;
			case OIL:
				title = this.context.getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_VEHICLEINFO_BTN_OIL_CHANGE);
				break;
			// Unmapped types fall back to the enum constant's name as the title.
			default:
				title = type.name();
			}
		}
		return title;
	}

	public void setI8(final boolean isI8) {
		this.isI8 = isI8;
	}

	/**
	 * Marks the one page whose arguments get change_title set to true.
	 */
	private int selectedIndex;
}
