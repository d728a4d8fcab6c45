/*
 * Lists the tutorials parsed from the JSON stored in AppSettings. On a click it opens the detail
 * screen with only the chapters that fit the current vehicle. The list adapter is filled and
 * attached only in onSetSelectedVehicle, so no row can be clicked before the vehicle field is set.
 * The hub is read once in onCreate, while the vehicle is updated on every selection callback.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the available tutorials.
 */
public class SubHeroTutorialListActivity extends McvBaseActivity implements AdapterView.OnItemClickListener {

	private ListView mTutorialList;
	private TutorialAdapter mAdapter;
	/**
	 * Set only by onSetSelectedVehicle and null until then.
	 */
	private VehicleList.Vehicle vehicle;

	private VehicleList.Vehicle.Hub mHub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.subhero_efficency_tutorial_list);
		ActivityHelper.initActionBar(this);
		mTutorialList = (ListView) findViewById(AppResources.ViewIds.tutoriallist);
		mTutorialList.setOnItemClickListener(this);
		mAdapter = new TutorialAdapter(this);

		mHub = getDataManager().getSelectedVehicle().getHub();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getVehicleCommunication().refresh();
	}

	@Override
	public void onSetSelectedVehicle(VehicleList.Vehicle selectedVehicle, boolean userSelection) {
		super.onSetSelectedVehicle(selectedVehicle, userSelection);
		this.vehicle = selectedVehicle;
		// Gson builds new Tutorial objects on each callback, so every selection starts again from
		// the full chapter lists in the JSON.
		TutorialContent listData = new Gson().fromJson(AppSettings.getTutorialJson(this), TutorialContent.class);

		mAdapter.setContent(listData.getTutorials());
		mTutorialList.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		TutorialContent.Tutorial selectedTutorial = mAdapter.getItem(position);

		// Outside HUB_ECE the chapter with id 4_3 is dropped. Otherwise, a chapter with type ALL
		// or no type is kept; I8 needs a model equal to I8 ignoring case; I3 needs a model
		// containing I3, matched case-sensitively; REX needs a BEV_REX drive train and HUB_ECE.
		// For example, an I3 vehicle outside HUB_ECE keeps its ALL and I3 chapters but not 4_3.
		List<TutorialContent.Chapter> chapter = new ArrayList<TutorialContent.Chapter>();
		for (TutorialContent.Chapter element : selectedTutorial.getChapter()) {
			if (mHub != VehicleList.Vehicle.Hub.HUB_ECE && element.getId().equals("4_3")) {
				// chapter 4_3 is skipped outside the ECE hub
			} else {
				L.debug("tutorial", vehicle.getModel() + " - " + element.getType());
				if (element.getType() == TutorialContent.TutorialType.ALL || element.getType() == null) {
					chapter.add(element);
				}
				if (element.getType() == TutorialContent.TutorialType.I8
						&& (vehicle.getModel() != null && vehicle.getModel().equalsIgnoreCase("I8"))) {
					chapter.add(element);
				}
				if (element.getType() == TutorialContent.TutorialType.I3
						&& (vehicle.getModel() != null && vehicle.getModel().contains("I3"))) {
					chapter.add(element);
				}
				if (element.getType() == TutorialContent.TutorialType.REX && vehicle.getDriveTrain() != null
						&& vehicle.getDriveTrain() == VehicleList.Vehicle.Drivetrain.BEV_REX
						&& mHub == VehicleList.Vehicle.Hub.HUB_ECE) {
					chapter.add(element);
				}

			}
		}
		// The selected item is the adapter's own object, so its chapter list is replaced with the
		// filtered one before it is put into the intent.
		selectedTutorial.setChapter(chapter);
		Intent intent = new Intent(this, SubHeroTutorialDetailActivity.class);
		intent.putExtra(SubHeroTutorialDetailActivity.SELECTED_TUTORIAL, selectedTutorial);
		startActivity(intent);
	}
}
