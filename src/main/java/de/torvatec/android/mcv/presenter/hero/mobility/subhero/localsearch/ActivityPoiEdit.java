package de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch;

import android.content.DialogInterface;
import android.os.Bundle;

import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.DialogPoiEdit;

/**
 * Edits the name and type of the place whose Poi id is in {@link AllPoiTable#KEY_POI_KEY}, with the edit dialog;
 * closes when the dialog is closed.
 */
public class ActivityPoiEdit extends McvBaseActivity {

    /** intent extra: the name of the place before editing (shown as title) */
    public static final String KEY_ORIG_NAME = "orig_name";

    /** intent extra: true for a place that is not stored yet */
    public static final String KEY_IS_NEW = "is_new";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(KEY_ORIG_NAME);
        if (name != null) {
            setTitle(name);
        }
        if (savedInstanceState == null) {
            EditDialog dialog = new EditDialog();
            Bundle args = new Bundle();
            args.putLong("poi_orig", Long.parseLong(getIntent().getStringExtra(AllPoiTable.KEY_POI_KEY)));
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), "edit_poi");
        }
    }

    /** The edit dialog that closes its activity with it. */
    public static class EditDialog extends DialogPoiEdit {

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
