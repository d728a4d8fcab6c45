/*
 * Stand-in for com.google.android.gms.maps.MapView (Google Play services maps, not served by Maven):
 * the view that holds a GoogleMap; it draws nothing and tells the map when it has been laid out.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Empty; the real view shows no map without this.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onLaidOut();
        }
    }
}
