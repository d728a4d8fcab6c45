/*
 * Shows the available routes as a list or, when there are none, a no-route panel whose button
 * starts an external route. In onCreateView the fragment registers itself as map controller with
 * the host, which must be a SubHeroIntermodalRoutingOverviewActivity or the cast throws. The
 * activity then drives it through showRoutes, showEmptyRoutes and showNoRouteMessage. The listener
 * taken from the activity in onAttach is handed to each new RouteListAdapter.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.remote.model.dto.IntermodalRoute;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleStatus;

public class IntermodalRoutesListFragment extends ListFragment implements RouteMapController{

    private RouteListAdapter adapter;
    private IntermodalRoutingListener listener;
    private LinearLayout noRouteLayout;
    private Button externalRouteButton;
    private TextView noRouteText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.subhero_mobility_intermodalrouting_list_fragment, container, false);
        if (view != null) {
            noRouteLayout = (LinearLayout) view.findViewById(ViewIds.noRouteLayout);
            externalRouteButton = (Button) view.findViewById(ViewIds.btnExternalRoute);
            noRouteText = (TextView) view.findViewById(ViewIds.noRouteText);
        }

        ((SubHeroIntermodalRoutingOverviewActivity) getActivity()).setMapController(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Remove the dividers
        getListView().setDividerHeight(0);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the host does not implement IntermodalRoutingListener, only a stack trace is
            // printed. listener stays null and is passed to the adapter as null.
            listener = (IntermodalRoutingListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void showRoutes(Context context, IntermodalRoute route, int activeRoute, Poi poi, VehicleStatus.Position position) {
        // Each call builds a new adapter, so the list shows exactly the route, active index, poi
        // and position passed in.
        adapter = new RouteListAdapter(context, route, activeRoute, poi, position);
        adapter.setListener(listener);
        setListAdapter(adapter);
        // The view fields stay null if onCreateView has not run, hence the checks; once routes are
        // shown the no-route panel is hidden.
        if(noRouteLayout != null){
            noRouteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyRoutes() {
        if(getActivity() != null) {
            // An adapter built from null data empties the list. Without an attached activity this
            // call changes nothing. The no-route panel stays hidden in both cases.
            adapter = new RouteListAdapter(getActivity(), null, 0, null, null);
            setListAdapter(adapter);
            if (noRouteLayout != null) {
                noRouteLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNoRouteMessage(RouteViewActions viewAction) {
        String noRouteTextString="";
        if(getActivity() != null) {
            // The message is upper-cased. Without an activity the string stays empty, and the
            // TextView keeps its previous text.
            noRouteTextString = getActivity().getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_ROOTING_NOTE_NO_BMW_ROUTE).toUpperCase();
        }
        if(noRouteText != null && noRouteTextString != null && noRouteTextString.length() >0){
            noRouteText.setText(noRouteTextString);
        }
        if(externalRouteButton != null){
            // Each call replaces the button's click listener with one bound to the latest
            // viewAction.
            externalRouteButton.setOnClickListener(new ListRouteClickListener(this, viewAction));
        }
        if(noRouteLayout != null){
            noRouteLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The external-route button: hands over to the view action. */
    private static class ListRouteClickListener implements View.OnClickListener {
        private final IntermodalRoutesListFragment fragment;
        private final RouteViewActions viewAction;

        ListRouteClickListener(IntermodalRoutesListFragment fragment, RouteViewActions viewAction) {
            this.fragment = fragment;
            this.viewAction = viewAction;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored once the fragment is no longer added to its activity, or when no
            // action was given.
            if (fragment.isAdded() && viewAction != null) {
                viewAction.startExternalRoute();
            }
        }
    }
}
