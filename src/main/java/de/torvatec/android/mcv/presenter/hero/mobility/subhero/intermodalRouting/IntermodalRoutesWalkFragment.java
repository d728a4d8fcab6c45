/*
 * Hosts the walking-route map and a no-route panel and switches which one is visible. In
 * onCreateView it registers itself as list controller with the host activity. The activity then
 * calls showRoute, hideRoute or showNoRouteMessage. showRoute hands the route, poi, position and
 * show flag to the embedded WalkRouteMapFragment and then asks it to draw.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.remote.model.dto.IntermodalRoute;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleStatus;

public class IntermodalRoutesWalkFragment extends Fragment implements RouteListController{

    private WalkRouteMapFragment walkRouteMap;
    private FrameLayout mapLayout;
    private LinearLayout noRouteLayout;
    private TextView noRouteText;
    private Button externalRouteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's layout parameters are not resolved
        // against container.
        View view = inflater.inflate(LayoutIds.subhero_mobility_intermodalrouting_walkroute_fragment, null);
        if (view != null) {
            // The map fragment is looked up by id in the fragment manager; if it is not found,
            // showRoute only changes visibility and draws nothing.
            walkRouteMap = (WalkRouteMapFragment) getFragmentManager().findFragmentById(ViewIds.walkrouteMap);
            mapLayout = (FrameLayout) view.findViewById(ViewIds.walkrouteMapLayout);
            // Unlike GONE, INVISIBLE keeps the map layout in the layout pass while hidden.
            // hideRoute returns to this state; showNoRouteMessage uses GONE instead.
            mapLayout.setVisibility(View.INVISIBLE);
            noRouteLayout = (LinearLayout) view.findViewById(ViewIds.noRouteLayout);
            externalRouteButton = (Button) view.findViewById(ViewIds.btnExternalRoute);
            noRouteText = (TextView) view.findViewById(ViewIds.noRouteText);
        }
        ((SubHeroIntermodalRoutingOverviewActivity) getActivity()).setListController(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showRoute(IntermodalRoute route, Poi poi, VehicleStatus.Position position, boolean showRoute) {
        if(mapLayout != null){
            mapLayout.setVisibility(View.VISIBLE);
        }
        // All data is handed over first and drawRoute is called last, so drawing starts only after
        // the map fragment holds the new route, poi, position and flag.
        if(walkRouteMap != null){
            walkRouteMap.setShowRoute(showRoute);
            walkRouteMap.setPoi(poi);
            walkRouteMap.setPosition(position);
            walkRouteMap.setRoute(route);
            walkRouteMap.drawRoute();
        }
        if(noRouteLayout != null){
            noRouteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideRoute() {
        // Hides the map without removing it from layout and also hides the no-route panel, so
        // neither is shown.
        if(mapLayout != null){
            mapLayout.setVisibility(View.INVISIBLE);
        }
        if(noRouteLayout != null) {
            noRouteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoRouteMessage(RouteViewActions viewAction) {
        if(mapLayout != null){
            // Here the map layout is removed from layout entirely while the no-route panel is
            // shown.
            mapLayout.setVisibility(View.GONE);
        }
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
            externalRouteButton.setOnClickListener(new WalkRouteClickListener(this, viewAction));
        }
        if(noRouteLayout != null){
            noRouteLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The external-route button: hands over to the view action. */
    private static class WalkRouteClickListener implements View.OnClickListener {
        private final IntermodalRoutesWalkFragment fragment;
        private final RouteViewActions viewAction;

        WalkRouteClickListener(IntermodalRoutesWalkFragment fragment, RouteViewActions viewAction) {
            this.fragment = fragment;
            this.viewAction = viewAction;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored once the fragment is detached from its activity, or when no
            // action was given.
            if (fragment.isAdded() && viewAction != null) {
                viewAction.startExternalRoute();
            }
        }
    }
}
