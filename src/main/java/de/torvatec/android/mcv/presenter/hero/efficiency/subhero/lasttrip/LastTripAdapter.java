/*
 * Lists the rated aspects of the last trip and, acting as its own item-click listener, opens the
 * matching tutorial chapter when a row is tapped. A tap maps the row's title resource to a
 * tutorial id and a chapter id through the parallel TITLES and CHAPTERS arrays. It then finds that
 * tutorial in the content given to setTutorialContent and filters its chapters for the vehicle
 * given to setVehicle. Finally it starts the detail activity with the tutorial and the chapter id.
 * Without tutorial content, a tap does nothing.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials.SubHeroTutorialDetailActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials.TutorialContent;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the last trip overview (title and rating of each aspect); a tap opens the tutorial chapter that
 * explains how to improve that aspect.
 */
public class LastTripAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/** Title of a row -> tutorial id and chapter id that explain it. */
	private static final int[] TITLES = new int[]{
			AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_CONSUMPTION_TOTAL,
			AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_CONSUMPTION_ADD,
			AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_MODUS,
			AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_ACCELERATION,
			AppResources.StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_ANTICIPATION};
	/**
	 * Parallel to TITLES: entry i holds the tutorial id and chapter id for TITLES[i], so both
	 * arrays must keep the same length and order; the last two titles share tutorial 4.
	 */
	private static final String[][] CHAPTERS = new String[][]{{"1", "1_1"}, {"2", "2_1"}, {"3", "3_1"}, {"4", "4_1"},
			{"4", "4_2"}};

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Starts empty so getCount works before setItems; setItems stores the caller's list itself.
	 */
	private List<LastTripItem> items = new ArrayList<LastTripItem>();
	private VehicleList.Vehicle vehicle;
	private TutorialContent tutorialContent;

	public LastTripAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<LastTripItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setVehicle(VehicleList.Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public void setTutorialContent(TutorialContent tutorialContent) {
		this.tutorialContent = tutorialContent;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LastTripItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every field it shows is set again below.
		if (convertView == null) {
			convertView = inflater.inflate(AppResources.LayoutIds.subhero_status_checklistentry, parent, false);
		}
		LastTripItem item = items.get(position);
		((TextView) convertView.findViewById(AppResources.ViewIds.itemtype)).setText(item.getTitleResId());
		((TextView) convertView.findViewById(AppResources.ViewIds.value)).setText(item.getRating() + "/5");
		// The checklist row layout is shared with other lists; its description and icon are hidden
		// here.
		convertView.findViewById(AppResources.ViewIds.description).setVisibility(View.GONE);
		convertView.findViewById(AppResources.ViewIds.poi_icon).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A title that is not in TITLES falls back to the first pair, tutorial 1 chapter 1_1.
		String[] chapter = chapterFor(items.get(position).getTitleResId());
		TutorialContent.Tutorial tutorial = findTutorial(chapter);
		// Without tutorial content, or without a tutorial of that id, the tap is ignored.
		if (tutorial == null) {
			return;
		}
		// The tutorial is the object held in tutorialContent, so its stored chapter list is
		// replaced by the filtered one.
		tutorial.setChapter(chaptersForVehicle(tutorial.getChapter()));
		Intent intent = new Intent(context, SubHeroTutorialDetailActivity.class);
		intent.putExtra(SubHeroTutorialDetailActivity.SELECTED_TUTORIAL, tutorial);
		// The detail screen gets the chapter id to open on, for example 4_2 for the anticipation
		// row.
		intent.putExtra(SubHeroTutorialDetailActivity.SELECTED_CHAPTER, chapter[1]);
		context.startActivity(intent);
	}

	private static String[] chapterFor(int titleResId) {
		for (int i = 0; i < TITLES.length; i++) {
			if (TITLES[i] == titleResId) {
				return CHAPTERS[i];
			}
		}
		return CHAPTERS[0];
	}

	private TutorialContent.Tutorial findTutorial(String[] chapter) {
		if (tutorialContent == null || tutorialContent.getTutorials() == null) {
			return null;
		}
		for (TutorialContent.Tutorial tutorial : tutorialContent.getTutorials()) {
			// The first tutorial whose id equals the wanted id is returned; a null tutorial id
			// never matches.
			if (chapter[0].equals(tutorial.getId())) {
				return tutorial;
			}
		}
		return null;
	}

	/** The chapters meant for the vehicle (same rules as the tutorial list). */
	private List<TutorialContent.Chapter> chaptersForVehicle(List<TutorialContent.Chapter> chapters) {
		List<TutorialContent.Chapter> result = new ArrayList<TutorialContent.Chapter>();
		// With no vehicle, hub and model are null, so only chapters that are untyped or ALL pass,
		// and 4_3 is left out.
		VehicleList.Vehicle.Hub hub = vehicle != null ? vehicle.getHub() : null;
		String model = vehicle != null ? vehicle.getModel() : null;
		for (TutorialContent.Chapter element : chapters) {
			TutorialContent.TutorialType type = element.getType();
			// Chapter 4_3 is dropped for any hub other than ECE before its type is checked.
			if (hub != VehicleList.Vehicle.Hub.HUB_ECE && element.getId().equals("4_3")) {
				continue;
			}
			// I8 needs the model to equal I8 ignoring case, while I3 needs the model to contain I3
			// in exactly that case, so a model of i3 fails; REX needs a BEV_REX drive train on an
			// ECE hub.
			if (type == null || type == TutorialContent.TutorialType.ALL
					|| (type == TutorialContent.TutorialType.I8 && model != null && model.equalsIgnoreCase("I8"))
					|| (type == TutorialContent.TutorialType.I3 && model != null && model.contains("I3"))
					|| (type == TutorialContent.TutorialType.REX && vehicle != null
							&& vehicle.getDriveTrain() == VehicleList.Vehicle.Drivetrain.BEV_REX
							&& hub == VehicleList.Vehicle.Hub.HUB_ECE)) {
				result.add(element);
			}
		}
		return result;
	}
}
