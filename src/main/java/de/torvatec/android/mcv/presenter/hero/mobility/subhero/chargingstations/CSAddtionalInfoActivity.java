/*
 * Shows one screen with a single text view, filled with the string that the launching intent
 * carries under the "addInfo" extra.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;

public class CSAddtionalInfoActivity extends McvBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.subhero_mobility_cs_addtional_info);

        Intent i = getIntent();

        TextView t = (TextView) this.findViewById(AppResources.ViewIds.infoText);
        // If the intent has no "addInfo" extra, getStringExtra yields null and the text view shows
        // no text.
        t.setText(i.getStringExtra("addInfo"));
    }
}
