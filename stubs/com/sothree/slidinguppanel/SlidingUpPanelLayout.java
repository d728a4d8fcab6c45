/*
 * Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout (AndroidSlidingUpPanel 3.0; the served 3.x
 * needs a newer support library than r7): a layout whose first child is the main content and whose second
 * child is a panel at the bottom, shown collapsed (panel height), anchored (half way), expanded or hidden.
 * The state is set from code (no dragging); the listener hears of each change. g() is the name the callers
 * use for getPanelState().
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out two children: the first fills the height above the panel (the full height when the
 * panel is hidden), and the second is placed so that a part of it, set by the state, shows at the
 * bottom. setPanelState changes the state, asks for a new layout and then tells the listener the
 * offset and the new state.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * Fixed in this stub with no setter, whereas the library lets callers change the anchor point
     * with setAnchorPoint.
     */
    private static final float ANCHOR_POINT = 0.5f;

    private PanelState state = PanelState.COLLAPSED;
    private int panelHeight;
    private PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = Math.round(68 * context.getResources().getDisplayMetrics().density);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    /** getPanelState() */
    public PanelState g() {
        return state;
    }

    /**
     * Jumps straight to the new state and calls the listener at once, whereas the library animates
     * the panel there and reports the slide while it moves.
     */
    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING || newState == state) {
            return;
        }
        state = newState;
        requestLayout();
        View panel = getPanel();
        if (listener != null && panel != null) {
            listener.onPanelSlide(panel, slideOffset());
            switch (state) {
                case EXPANDED:
                    listener.onPanelExpanded(panel);
                    break;
                case ANCHORED:
                    listener.onPanelAnchored(panel);
                    break;
                case HIDDEN:
                    listener.onPanelHidden(panel);
                    break;
                default:
                    listener.onPanelCollapsed(panel);
                    break;
            }
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** 0 collapsed, 1 expanded, the anchor point when anchored, below 0 when hidden. */
    private float slideOffset() {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return ANCHOR_POINT;
            case HIDDEN:
                int range = getHeight() - panelHeight;
                return range > 0 ? -(float) panelHeight / range : -1f;
            default:
                return 0f;
        }
    }

    private int visiblePanelHeight(int height) {
        switch (state) {
            case EXPANDED:
                return height;
            case ANCHORED:
                return panelHeight + Math.round(ANCHOR_POINT * (height - panelHeight));
            case HIDDEN:
                return 0;
            default:
                return panelHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i == 0 && state != PanelState.HIDDEN ? Math.max(0, height - panelHeight) : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, width, main.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int top = height - visiblePanelHeight(height);
            panel.layout(0, top, width, top + panel.getMeasuredHeight());
        }
    }
}
