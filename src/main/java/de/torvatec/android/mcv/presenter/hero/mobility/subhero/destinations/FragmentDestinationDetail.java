/*
 * Shows the detail screen of one destination. When the arguments carry an original id and a type,
 * loader 0 fetches the matching row, and onCursorLoaded turns its first row into an AllPoiRecord.
 * populateFields then empties the two row containers, lets the base class fill in, and adds phone
 * and website rows through addInfoRow using the PoiRecord found by the record's id. Each row's
 * placement, text size and click behaviour depend on its section, its measured width and its
 * action string. The edit button opens DialogPoiEdit and is shown for favourites only.
 */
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
  public void onLoadFinished(Loader loader, Object data) {
    onCursorLoaded(loader, (Cursor) data);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    super.onCreate(savedInstanceState);
    // Without a poi_orig argument no loader starts and the screen stays as the base view built it;
    // the id and type are copied into a fresh bundle that becomes the loader's arguments and is
    // read back in onCreateLoader.
    if ((getArguments() != null) && (getArguments().containsKey("poi_orig"))) {
      Bundle args = new Bundle();
      args.putLong("poi_orig", getArguments().getLong("poi_orig"));
      args.putString("poi_type", getArguments().getString("poi_type"));
      getLoaderManager().initLoader(0, args, this);
    }
    return this.rootView;
  }

  @Override
  protected  void registerAllListeners() {

  }

  private void bindSettingItem(View view, String action, String data) {
    view.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
    view.setOnClickListener(new IntentActionClickListener(this, action, data));
  }

  private void bindActionItem(View view, String text) {
    view.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
    view.setOnClickListener(new AdditionalInfoClickListener(this, text));
  }

  /**
   * Inflates one label/value row into the detail box for SECTION_DETAIL or into the action box for
   * any other section, then appends it. value and action must not be null, since both are
   * dereferenced. A lines value above 1 makes the value text small and multi-line, and a non-empty
   * action makes the whole row clickable.
   */
  private void addInfoRow(String label, String value, int lines, String action, String data, FragmentDetailAbstract.Section section) {
    View infoRow;
    LinearLayout parent;

    // A value made only of spaces and newlines adds no row at all.
    if (value.replaceAll("\n", "").replaceAll(" ", "").length() > 0)
    {
      if (section == FragmentDetailAbstract.Section.SECTION_DETAIL) {
        parent = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
        infoRow = getActivity().getLayoutInflater().inflate(AppResources.LayoutIds.subhero_mobility_poi_detailscreen_listitem, parent, false);
      } else {
        parent = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_actionbox);
        infoRow = getActivity().getLayoutInflater().inflate(AppResources.LayoutIds.subhero_mobility_poi_detailscreen_actionlistitem, parent, false);
      }

      TextView textView = (TextView)infoRow.findViewById(AppResources.ViewIds.name_label);
      textView.setText(label);

      TextView infoTextView = (TextView)infoRow.findViewById(AppResources.ViewIds.info_label);

      float labelWidth = textView.getPaint().measureText(label);
      float valueWidth = textView.getPaint().measureText(value);

      // Values too wide to fit next to the name go into the extended label
      if (section == FragmentDetailAbstract.Section.SECTION_DETAIL && lines <= 2 && valueWidth + labelWidth > 0.95D * parent.getMeasuredWidth()) {
        // Example: with the box measured at 400 px the limit is 380, so a 150 px label plus a 250
        // px value (400 in total) puts the value here as 12 sp multi-line text. The normal value
        // view turns invisible rather than gone, so it still takes up its space. A box that has
        // not been measured reports width 0, which sends any non-empty text here.
        textView = (TextView)infoRow.findViewById(AppResources.ViewIds.info_label_extend);
        textView.setText(value);
        textView.setTextSize(12.0F);
        textView.setSingleLine(false);
        textView.setVisibility(View.VISIBLE);

        infoTextView.setVisibility(View.INVISIBLE);
      }
      else {
        infoTextView.setText(value);
      }

      if (lines > 1) {
        infoTextView.setTextSize(12.0F);
        infoTextView.setSingleLine(false);
      }

      if (action.length() != 0) {
        infoTextView.setTypeface(Typeface.DEFAULT_BOLD);
        bindSettingItem(infoRow, action, data);
      }

      // For ACTION_ADDITIONAL_INFO_PAGE the row no longer shows the value. This second
      // setOnClickListener replaces the intent listener bound just above and hands the value text
      // to AdditionalInfoClickListener instead.
      if (action.equalsIgnoreCase("ACTION_ADDITIONAL_INFO_PAGE")) {

        infoTextView.setText("");
        bindActionItem(infoRow, value);
      }

      parent.addView(infoRow);
    }
  }

  /**
   * Hides the icon chooser, the partner boxes and the detail box, then adds the phone and website
   * rows to the address section.
   */
  private void showPoiDetails(PoiRecord poi)
  {
    this.rootView.findViewById(AppResources.ViewIds.poif_iconchooser).setVisibility(View.GONE);
    this.rootView.findViewById(AppResources.ViewIds.poif_ly_preferred_partner_box_title).setVisibility(View.GONE);
    this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox).setVisibility(View.GONE);
    this.rootView.findViewById(AppResources.ViewIds.poif_ly_preferredPartnerBox).setVisibility(View.GONE);

    this.editButton.setVisibility(poi.getFavorite() ? View.VISIBLE : View.GONE);
    this.editButton.setOnClickListener(new EditPoiClickListener(this, poi));

    String data;
    String label;
    String value;

    PoiPhoneNumberRecord phoneRecord = (PoiPhoneNumberRecord) j.c().a("poiId", " = ", poi.getId())
            .b(OperationLogTable.PoiPhoneNumbers.CONTENT_URI);

    // A null record or the literal n/a skips the phone row; otherwise the number is opened through
    // an ACTION_VIEW intent on a tel: URI built from it.
    if ((phoneRecord != null) && (phoneRecord.getNumber().length() >= 0) && (!phoneRecord.getNumber().equals("n/a"))) {
      label = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PHONE);
      value = phoneRecord.getNumber();
      data = "tel:" + value;
      addInfoRow(label, value, 1, "android.intent.action.VIEW", data, FragmentDetailAbstract.Section.SECTION_ADDRESS);
    }

    if ((poi.getWebsite() != null) && (poi.getWebsite().length() >= 0) && (!poi.getWebsite().equals("n/a"))) {
      label = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_URL);
      value = poi.getWebsite();
      data = (value.contains("http://") || value.contains("https://")) ? value : "http://" + value;
      addInfoRow(label, value, 1, "android.intent.action.VIEW", data, FragmentDetailAbstract.Section.SECTION_ADDRESS);
    }

    ViewGroup detailBox = (ViewGroup)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);

    // The detail box and its section title are shown only when the box holds more than one child
    // view; otherwise the box stays gone.
    if (detailBox.getChildCount() > 1) {
      detailBox.setVisibility(View.VISIBLE);
      this.rootView.findViewById(AppResources.ViewIds.poif_ly_details_section_title_box).setVisibility(View.VISIBLE);
    } else
      detailBox.setVisibility(View.GONE);
  }

  @Override
  protected void populateFields(boolean loadingFirstTime, AllPoiRecord poiRecord) {

    this.poiRecord = poiRecord;

    // Both boxes are emptied before refilling because addInfoRow only appends, and this method
    // runs again for every cursor the loader delivers.
    LinearLayout detailBox = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
    detailBox.removeAllViews();

    LinearLayout actionBox = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_actionbox);
    actionBox.removeAllViews();

    super.populateFields(loadingFirstTime, poiRecord);
    // The phone and website rows come from the PoiRecord found by the loaded record's id, not from
    // the loaded row itself.
    showPoiDetails(PoiRecord.findById(this.poiRecord.getRecordId()));
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only id 0 is handled and any other id yields a null loader; its selection matches origID and
    // type taken from the arguments.
    CursorLoader loader = null;
    switch (id) {
      case 0:
        j alpoiQb = j.c()
                .a("origID", " = ", args.getLong("poi_orig"))
                .a("type", " = ", args.getString("poi_type"));

        loader = alpoiQb.b(OperationLogTable.AllPois.CONTENT_URI, (String[]) null, "distance2current");
        break;
    }
    return loader;
  }

  public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
    switch (loader.getId()) {
      case 0:
        // An empty cursor leaves the screen untouched. Only the first row is used, and a missing
        // type falls back to the name before the fields are filled.
        if (data.getCount() > 0) {
          data.moveToFirst();
          this.poiRecord = AllPoiRecord.fromCursor(data);

          if (this.poiRecord.getType() == null) {
            this.poiRecord.setType(this.poiRecord.getName());
          }
          populateFields(true, this.poiRecord);
        }
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {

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
      // The dialog receives the PoiRecord id under poi_orig and is shown through the activity's
      // platform fragment manager with the tag edit_poi.
      DialogPoiEdit dialog = new DialogPoiEdit();
      Bundle args = new Bundle();
      args.putLong("poi_orig", poi.getId());
      dialog.setArguments(args);
      dialog.show(fragment.getActivity().getFragmentManager(), "edit_poi");
    }
  }
}
