package de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiPhoneNumberRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.DialogPoiEdit;

public class FragmentDestinationDetail extends FragmentDetailAbstract implements LoaderManager.LoaderCallbacks {

  @Override
  public void onLoadFinished(Loader paramd, Object paramObject) {
    onCursorLoaded(paramd, (Cursor) paramObject);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    super.onCreate(paramBundle);
    if ((getArguments() != null) && (getArguments().containsKey("poi_orig"))) {
      Bundle localBundle = new Bundle();
      localBundle.putLong("poi_orig", getArguments().getLong("poi_orig"));
      localBundle.putString("poi_type", getArguments().getString("poi_type"));
      getLoaderManager().initLoader(0, localBundle, this);
    }
    return this.rootView;
  }

  @Override
  protected  void registerAllListeners() {

  }

  private void bindSettingItem(View view, String paramString1, String paramString2) {
    view.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
    view.setOnClickListener(new IntentActionClickListener(this, paramString1, paramString2));
  }

  private void bindActionItem(View paramView, String paramString) {
    paramView.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
    paramView.setOnClickListener(new AdditionalInfoClickListener(this, paramString));
  }

  private void addInfoRow(String paramString1, String paramString2, int paramInt, String paramString3, String paramString4, FragmentDetailAbstract.Section section) {
    View infoRow;
    LinearLayout parent;

    if (paramString2.replaceAll("\n", "").replaceAll(" ", "").length() > 0)
    {
      if (section == FragmentDetailAbstract.Section.SECTION_DETAIL) {
        parent = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
        infoRow = getActivity().getLayoutInflater().inflate(AppResources.LayoutIds.subhero_mobility_poi_detailscreen_listitem, parent, false);
      } else {
        parent = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_actionbox);
        infoRow = getActivity().getLayoutInflater().inflate(AppResources.LayoutIds.subhero_mobility_poi_detailscreen_actionlistitem, parent, false);
      }

      TextView localTextView = (TextView)infoRow.findViewById(AppResources.ViewIds.name_label);
      localTextView.setText(paramString1);

      TextView infoTextView = (TextView)infoRow.findViewById(AppResources.ViewIds.info_label);

      float f1 = localTextView.getPaint().measureText(paramString1);
      float f2 = localTextView.getPaint().measureText(paramString2);

      // Values too wide to fit next to the name go into the extended label
      if (section == FragmentDetailAbstract.Section.SECTION_DETAIL && paramInt <= 2 && f2 + f1 > 0.95D * parent.getMeasuredWidth()) {
        localTextView = (TextView)infoRow.findViewById(AppResources.ViewIds.info_label_extend);
        localTextView.setText(paramString2);
        localTextView.setTextSize(12.0F);
        localTextView.setSingleLine(false);
        localTextView.setVisibility(View.VISIBLE);

        infoTextView.setVisibility(View.INVISIBLE);
      }
      else {
        infoTextView.setText(paramString2);
      }

      if (paramInt > 1) {
        infoTextView.setTextSize(12.0F);
        infoTextView.setSingleLine(false);
      }

      if (paramString3.length() != 0) {
        infoTextView.setTypeface(Typeface.DEFAULT_BOLD);
        bindSettingItem(infoRow, paramString3, paramString4);
      }

      if (paramString3.equalsIgnoreCase("ACTION_ADDITIONAL_INFO_PAGE")) {

        infoTextView.setText("");
        bindActionItem(infoRow, paramString2);
      }

      parent.addView(infoRow);
    }
  }

  private void showPoiDetails(PoiRecord paramPoiRecord)
  {
    this.rootView.findViewById(AppResources.ViewIds.poif_iconchooser).setVisibility(View.GONE);
    this.rootView.findViewById(AppResources.ViewIds.poif_ly_preferred_partner_box_title).setVisibility(View.GONE);
    this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox).setVisibility(View.GONE);
    this.rootView.findViewById(AppResources.ViewIds.poif_ly_preferredPartnerBox).setVisibility(View.GONE);

    this.editButton.setVisibility(paramPoiRecord.getFavorite() ? View.VISIBLE : View.GONE);
    this.editButton.setOnClickListener(new EditPoiClickListener(this, paramPoiRecord));

    String str2;
    String label;
    String str1;

    PoiPhoneNumberRecord phoneRecord = (PoiPhoneNumberRecord) j.c().a("poiId", " = ", paramPoiRecord.getId())
            .b(OperationLogTable.PoiPhoneNumbers.CONTENT_URI);

    if ((phoneRecord != null) && (phoneRecord.getNumber().length() >= 0) && (!phoneRecord.getNumber().equals("n/a"))) {
      label = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PHONE);
      str1 = phoneRecord.getNumber();
      str2 = "tel:" + str1;
      addInfoRow(label, str1, 1, "android.intent.action.VIEW", str2, FragmentDetailAbstract.Section.SECTION_ADDRESS);
    }

    if ((paramPoiRecord.getWebsite() != null) && (paramPoiRecord.getWebsite().length() >= 0) && (!paramPoiRecord.getWebsite().equals("n/a"))) {
      label = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_URL);
      str1 = paramPoiRecord.getWebsite();
      str2 = (str1.contains("http://") || str1.contains("https://")) ? str1 : "http://" + str1;
      addInfoRow(label, str1, 1, "android.intent.action.VIEW", str2, FragmentDetailAbstract.Section.SECTION_ADDRESS);
    }

    ViewGroup detailBox = (ViewGroup)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);

    if (detailBox.getChildCount() > 1) {
      detailBox.setVisibility(View.VISIBLE);
      this.rootView.findViewById(AppResources.ViewIds.poif_ly_details_section_title_box).setVisibility(View.VISIBLE);
    } else
      detailBox.setVisibility(View.GONE);
  }

  @Override
  protected void populateFields(boolean paramBoolean, AllPoiRecord poiRecord) {

    this.poiRecord = poiRecord;

    LinearLayout detailBox = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
    detailBox.removeAllViews();

    LinearLayout actionBox = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_actionbox);
    actionBox.removeAllViews();

    super.populateFields(paramBoolean, poiRecord);
    showPoiDetails(PoiRecord.findById(this.poiRecord.getRecordId()));
  }

  @Override
  public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle) {
    CursorLoader localObject = null;
    switch (paramInt) {
      case 0:
        j alpoiQb = j.c()
                .a("origID", " = ", paramBundle.getLong("poi_orig"))
                .a("type", " = ", paramBundle.getString("poi_type"));

        localObject = alpoiQb.b(OperationLogTable.AllPois.CONTENT_URI, (String[]) null, "distance2current");
        break;
    }
    return localObject;
  }

  public void onCursorLoaded(Loader<Cursor> paramd, Cursor paramCursor) {
    switch (paramd.getId()) {
      case 0:
        if (paramCursor.getCount() > 0) {
          paramCursor.moveToFirst();
          this.poiRecord = AllPoiRecord.fromCursor(paramCursor);

          if (this.poiRecord.getType() == null) {
            this.poiRecord.setType(this.poiRecord.getName());
          }
          populateFields(true, this.poiRecord);
        }
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader arg1) {

  }

  @Override
  protected  void unregisterAllListeners() {

  }

  private static class IntentActionClickListener extends IntentClickListener {
    IntentActionClickListener(FragmentDestinationDetail fragment, String action, String data) {
      super(fragment, action, data);
    }
  }

  private static class AdditionalInfoClickListener extends ActionClickListener {
    AdditionalInfoClickListener(FragmentDestinationDetail fragment, String text) {
      super(fragment, text);
    }
  }

  /** Shows the edit dialog of the favourite. */
  private static class EditPoiClickListener implements View.OnClickListener {
    private final FragmentDestinationDetail fragment;
    private final PoiRecord poi;

    EditPoiClickListener(FragmentDestinationDetail fragment, PoiRecord poi) {
      this.fragment = fragment;
      this.poi = poi;
    }

    @Override
    public void onClick(View v) {
      DialogPoiEdit dialog = new DialogPoiEdit();
      Bundle args = new Bundle();
      args.putLong("poi_orig", poi.getId());
      dialog.setArguments(args);
      dialog.show(fragment.getActivity().getFragmentManager(), "edit_poi");
    }
  }
}
