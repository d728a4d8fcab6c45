/*
 * Draws a ring of pie sectors inside the view, each filled and then outlined. The constructor
 * resolves the stroke width and the two colours and seeds placeholder rectangles. Once layout
 * gives the view a size, onGlobalLayout starts a RangeSpiderAnimation and inserts size-based
 * rectangles, which onDraw reads by sector index. The count set through setSlices decides each
 * sector's angle in onDraw.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.hero.mobility.animation.RangeSpiderAnimation;

import java.util.ArrayList;
import java.util.List;

public class AbstractRangeSpiderDrawnView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    private Paint paint = new Paint();
    /**
     * One bounding rectangle per sector, read by index in onDraw, so it must hold at least as many
     * entries as sectors drawn.
     */
    private List<RectF> rects = new ArrayList<RectF>();
    /**
     * Acts as 2 dp: the constructor multiplies it by the screen density, giving 4 px at density 2.
     */
    private float strokeWidth = 2.0f;
    private int strokeColor;
    private int fillColor;
    private int slices = 12;

    public AbstractRangeSpiderDrawnView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        strokeWidth *= context.getResources().getDisplayMetrics().density;
        strokeColor = context.getResources().getColor(AppResources.ColorIds.Blue01);
        fillColor = context.getResources().getColor(AppResources.ColorIds.Blue02);
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        // All twelve placeholder entries share this one 100 by 100 rectangle, so onDraw has
        // something to index before the first real layout pass.
        RectF rectF = new RectF(0, 0, 100, 100);

        for (int i = 0; i < slices; i++) {
            rects.add(rectF);
        }

        // Registers for layout callbacks so the size-based rectangles can be built once the view
        // has been measured.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    public void setSlices(int numberOfSlices) {
        slices = numberOfSlices;
    }

    public void setLevels(int levels) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each sector gets its share of the circle minus a 5 degree gap, so 12 slices give 30 - 5
        // = 25 degrees, and drawing starts half a sector in, at 12 degrees.
        int anglePerSpan = (360 / slices) - 5;
        int currentAngle = (anglePerSpan / 2);
        int i = 0;
        // The loop steps by sector plus gap (30 degrees) until a full turn: 12, 42, ... 342 gives
        // twelve sectors, so i runs 0 to 11.
        while (currentAngle < 360) {
            // The paint is shared, so colour and style are reset for each draw; the outline is
            // drawn after the fill so it sits on top.
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(rects.get(i), currentAngle, anglePerSpan, true, paint);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(rects.get(i), currentAngle, anglePerSpan, true, paint);
            currentAngle += anglePerSpan + 5;
            i++;
        }

    }

    @Override
    public void onGlobalLayout() {
        // Layout callbacks can arrive before the view is measured, and zero sizes would give empty
        // rectangles, so those passes are skipped.
        if (getWidth() != 0 && getHeight() != 0) {
            // The animation gets the view centre, a 1 ms duration and fill-after, so its end state
            // stays applied once it finishes.
            RangeSpiderAnimation rotateAnimation = new RangeSpiderAnimation(68.0f, 68.0f, getWidth() / 2, getHeight() / 2, 0.0f, false);
            rotateAnimation.setDuration(1);
            rotateAnimation.setFillAfter(true);
            startAnimation(rotateAnimation);

            // Inserting at indexes 0 to 11 shifts older entries back, so onDraw reads these
            // twelve; the first two are 5 px smaller on the right and bottom.
            rects.add(0, new RectF(0, 0, getWidth() - 5, getHeight() - 5));
            rects.add(1, new RectF(0, 0, getWidth() - 5, getHeight() - 5));
            rects.add(2, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(3, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(4, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(5, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(6, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(7, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(8, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(9, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(10, new RectF(0, 0, getWidth(), getHeight()));
            rects.add(11, new RectF(0, 0, getWidth(), getHeight()));
        }
    }
}
