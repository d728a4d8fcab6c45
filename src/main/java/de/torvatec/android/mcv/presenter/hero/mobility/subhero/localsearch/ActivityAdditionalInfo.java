package de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch;

import android.os.Bundle;

import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.CSAddtionalInfoActivity;

/**
 * The additional-information page of a place: the text of {@link #KEY_VALUE} under the title whose string
 * resource id is {@link #KEY_TITLE}.
 */
public class ActivityAdditionalInfo extends CSAddtionalInfoActivity {

    /** intent extra: string resource id of the title */
    public static final String KEY_TITLE = "addInfoTitle";

    /** intent extra: the text shown (the extra the charging-station page reads) */
    public static final String KEY_VALUE = "addInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int title = getIntent().getIntExtra(KEY_TITLE, 0);
        if (title != 0) {
            setTitle(title);
        }
    }
}
