/*
 * Lists support contacts per market for the password-reset flow. On create, the activity sets up
 * the screen, requests password-reset data and starts a progress animation. When the data arrives,
 * it stops the animation, keeps the list, binds an adapter to the list view and starts listening
 * for taps. A tap opens a dialog for the chosen market that shows only its non-empty phone and
 * website sections.
 */
package de.torvatec.android.mcv.presenter.login;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.remote.model.dto.AccountSupportList;

@SuppressLint("ValidFragment")
public class ActivityServiceNumbers extends McvBaseActivity implements AdapterView.OnItemClickListener {

   private ListView listView;

   LayoutInflater inflater;
   AccountSupportList supportList;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ActivityHelper.setUp(this);

      ActivityHelper.setTitle(this, StringIds.SID_CE_BMWIREMOTE_FTSETUP_FORGOTPASS_TITLE);

      setContentView(LayoutIds.activity_service_numbers);

      listView = (ListView) findViewById(ViewIds.countryList);
      inflater = LayoutInflater.from(this);

      // The list stays empty until onPasswordResetDataReceived runs, and the progress animation is
      // stopped there.
      getLoginCommunication().requestPasswordResetData();
      startProgressAnimation();
   }

   @Override
   protected void onResume() {
      super.onResumeWithoutPINTimeout();
   }

   @Override
   protected void onPause() {
      super.onPauseWithoutBGMonitor();
   }

   @Override
   public void onPasswordResetDataReceived(AccountSupportList support) {
      stopProgressAnimation();
      super.onPasswordResetDataReceived(support);
      // Stored so onItemClick can map a tapped row back to its market.
      supportList = support;
      final CountryListAdapter adapter = new CountryListAdapter(this);
      listView.setAdapter(adapter);
      // The click listener is attached only after supportList is set, so onItemClick never sees it
      // null.
      listView.setOnItemClickListener(this);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      // The row position is used directly as an index into the market list, so rows are expected
      // to follow that list's order.
      final CountryDialog newFragment =
            new CountryDialog(supportList.getMarketList().get(position));
      newFragment.show(getFragmentManager(), "fragment_edit_name");
   }

   public static class CountryDialog extends DialogFragment {

      AccountSupportList.Market market;

      public CountryDialog() {
      }

      public CountryDialog(AccountSupportList.Market market) {
         this.market = market;
         final Bundle args = new Bundle();
         // The market also goes into the arguments, because a dialog re-created through the
         // no-argument constructor has no market field.
         args.putSerializable("market", market);
         setArguments(args);
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Always reads the market from the arguments, which covers both constructors.
         market = (AccountSupportList.Market) getArguments().getSerializable("market");

         final View view = inflater.inflate(LayoutIds.login_forgot_password_dialog, container);

         final String phone = market.getDisplayPhone();
         // The phone section is hidden if either the display phone or the raw phone is empty, so a
         // market with only a display phone shows no phone section.
         if (phone.isEmpty() || market.getPhone().isEmpty()) {
            view.findViewById(ViewIds.phoneSection).setVisibility(View.GONE);
         }
         else {
            final TextView phoneTextView = (TextView) view.findViewById(ViewIds.phoneNumber);
            phoneTextView.setText(phone);
            view.findViewById(ViewIds.phoneLayout).setOnClickListener(new PhoneClickListener(this));
         }

         final String url = market.getUrl();
         if (url.isEmpty()) {
            view.findViewById(ViewIds.websiteSection).setVisibility(View.GONE);
         }
         else {
            final TextView urlTextView = (TextView) view.findViewById(ViewIds.serviceUrl);
            urlTextView.setText(url);
            view.findViewById(ViewIds.websiteLayout).setOnClickListener(new WebsiteClickListener(this));
         }

         getDialog().setTitle(market.getDisplayName());

         return view;
      }
   }
}
