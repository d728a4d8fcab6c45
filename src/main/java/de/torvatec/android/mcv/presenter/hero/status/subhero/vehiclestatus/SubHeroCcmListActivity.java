/*
 * Lists the vehicle's check-control messages and opens a pager on the tapped one. onCreate
 * requests the vehicle status and starts the progress animation. onReceivedVehicleStatus turns the
 * status into a sorted message list, shows it through CcmListAdapter and stops the animation.
 * onItemClick relies on ccmList being the same list the adapter shows, so a tapped position
 * indexes the same message in both.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.adapter.CcmListAdapter;
import de.torvatec.android.remote.model.dto.VehicleStatus;
import de.torvatec.android.remote.model.dto.VehicleStatus.CheckControlMessage;

import java.util.Collections;
import java.util.List;

public class SubHeroCcmListActivity extends McvBaseActivity implements OnItemClickListener {

  private ListView ccmListView;
  private List<CheckControlMessage> ccmList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.subhero_status_ccmlist);

    setTitle(StringIds.SID_CE_BMWIREMOTE_STATUS_WARNINGLIST_TITLE);

    ccmListView = (ListView) findViewById(ViewIds.ccmlist);

    ccmListView.setOnItemClickListener(this);
    getVehicleStatusCommunication().requestVehicleStatus();
    startProgressAnimation();
  }

  @Override
  public void onReceivedVehicleStatus(VehicleStatus vehicleStatus, boolean isCachedVehicle) {
    super.onReceivedVehicleStatus(vehicleStatus, isCachedVehicle);
    ccmList = VehicleChecks.toMessageList(vehicleStatus.getCheckControlMessages());
    // A null or empty result clears any previous adapter, leaving the list empty, and still stops
    // the progress animation.
    if (ccmList == null || ccmList.isEmpty()) {
      ccmListView.setAdapter(null);
      stopProgressAnimation();
      return;
    }
    // Sorted in the messages' natural order before the adapter is built from this same list, which
    // keeps list positions and ccmList indexes aligned.
    Collections.sort(ccmList);
    ccmListView.setAdapter(new CcmListAdapter(this, ccmList));
    stopProgressAnimation();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, CcmPagerActivity.class);
    // The tapped message travels under "ccMsg" and its index in the sorted list under
    // "pager_position".
    intent.putExtra("ccMsg", ccmList.get(position));
    intent.putExtra("pager_position", position);
    startActivity(intent);
  }
}
