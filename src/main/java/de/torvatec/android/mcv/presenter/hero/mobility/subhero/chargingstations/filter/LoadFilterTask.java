package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.filter;

import android.os.AsyncTask;

import de.torvatec.android.communicate.ops.OpsHelper;

/**
 * Completes the filter lookup tables in the background: connector types without a label get the label that a
 * stored connector of the same type has (the twin of ChargingListFilterFragment's OpsTask).
 */
public class LoadFilterTask extends AsyncTask<Integer, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Integer... params) {
        return OpsHelper.hasMissingConnectors();
    }
}
