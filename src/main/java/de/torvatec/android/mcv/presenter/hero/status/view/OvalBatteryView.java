/*
 * Draws a filled pie wedge behind an elliptical bitmap to show a charge level, with the TextView's
 * own text painted on top. setPercentage starts an ObjectAnimator on the "currentPercentage"
 * property, and each frame's setter call invalidates so onDraw converts the level to a sweep angle
 * through a table built once in the constructor. Two bitmaps are decoded on attach or measure and
 * recycled on detach, and setRexEnabled chooses which one is measured and drawn. The level must
 * stay between 0 and 100 for the table lookup.
 */
package de.torvatec.android.mcv.presenter.hero.status.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;

public class OvalBatteryView extends TextView
{
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 200;

    private static final float MIN_PERCENT_SIZE = 0.75f; // minimum radius we want the mOval to be
    /**
     * About 1.333; together with MIN_PERCENT_SIZE it bounds every weight returned by interpolate.
     */
    private final float MAX_PERCENT_SIZE = 3f / 2.25f; // maximum radius that the open mOval reaches
    private static final int START_DEGREE = 153; // first degree in mOval circulation
    private static final int END_DEGREE = 30; // last degree in mOval circulation
    private final float HIGHEST_VALUE = 0.5f; // midpoint of the interpolated input range
    private static final int COLOR_DEFAULT = Color.rgb(84, 180, 252);
    /**
     * Static, yet reassigned from resources by every constructor, so all instances share the value
     * read last.
     */
    private static int COLOR_YELLOW; // will be set during runtime through getResources
    private static final int START_OFFSET = 200;
    private static final int DURATION = 500;
    /**
     * 123 degrees over 100 steps gives 1.23 degrees per unit of accumulated weight.
     */
    private static final float PERCENT_DEGREE = (float) Math.abs(START_DEGREE - END_DEGREE) / 100;

    private final Paint mPaint = new Paint();

    private Bitmap mDrawBitmap;
    private Bitmap mRexBitmap;
    private Bitmap mNoRexBitmap;
    private RectF mOval;

    private int mCurrentPercentage;

    private boolean mRexEnabled = true;

    private ObjectAnimator mAnimator;
    /**
     * Cumulative weights: entry i is the sum of interpolate(k/100) for k = 1..i, so the sweep
     * grows fastest mid-range, where the weights peak.
     */
    private final float[] mPercentValues = new float[100];

    public OvalBatteryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mPaint.setColor(COLOR_DEFAULT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // prepare current percentages
        for (int i = 0; i < 100; i++)
        {
            // Entry 0 stays zero and each later entry adds its own weight; entry 49 comes to about
            // 51.0 and entry 99 to about 103.4.
            if (i > 0)
            {
                mPercentValues[i] = mPercentValues [i-1] + interpolate((float) i/100);
            }
            else
            {
                mPercentValues[i] = 0f;
            }
        }

        COLOR_YELLOW = getResources().getColor(AppResources.ColorIds.YellowSOC);
    }

    /**
     * May run before any bitmap is decoded; mDrawBitmap then stays null until loadBitmaps calls
     * selectBitmap again.
     */
    public void setRexEnabled(boolean enabled)
    {
        mRexEnabled = enabled;
        selectBitmap();
    }

    private void selectBitmap()
    {
        mDrawBitmap = mRexEnabled ? mRexBitmap : mNoRexBitmap;
    }

    public void setColor(int color)
    {
        mPaint.setColor(color);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        loadBitmaps();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        recycleBitmaps();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the measure specs and takes the selected bitmap's size, or 480 by 200 pixels
        // when none is decoded; loading here gives a size even if measure runs before the attach
        // hook.
        loadBitmaps();

        if (mDrawBitmap != null)
        {
            setMeasuredDimension(mDrawBitmap.getWidth(), mDrawBitmap.getHeight());
        }
        else
        {
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        invalidate();
    }

    /**
     * Decodes only missing or recycled bitmaps, so repeated calls reuse existing ones, then
     * refreshes the selection.
     */
    private void loadBitmaps()
    {
        if ((mRexBitmap == null) || (mRexBitmap.isRecycled()))
        {
            mRexBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), AppResources.DrawableIds.base_hero_status_ellipse_fuel);
        }

        if ((mNoRexBitmap == null) || (mNoRexBitmap.isRecycled()))
        {
            mNoRexBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), AppResources.DrawableIds.base_hero_status_ellipse);
        }

        selectBitmap();
    }

    /**
     * Fields are nulled so the next loadBitmaps decodes fresh copies; mDrawBitmap is cleared
     * because it points at one of the recycled bitmaps.
     */
    private void recycleBitmaps()
    {
    	if ((mRexBitmap != null) && (!mRexBitmap.isRecycled()))
    	{
        	mRexBitmap.recycle();
        	mRexBitmap = null;
    	}
    	
    	if ((mNoRexBitmap != null) &&(!mNoRexBitmap.isRecycled()))
    	{
        	mNoRexBitmap.recycle();
        	mNoRexBitmap = null;
    	}
    	
        mDrawBitmap = null;
    }

    /**
     * Cancels a running animation so two animators never drive the property at once, then animates
     * from the current value, read through getCurrentPercentage, to the target after a 200 ms
     * delay over 500 ms. A value of -1 becomes 0; any other value outside 0 to 100 makes the
     * lookup in onDraw fail.
     */
    public void setPercentage(int percentage, boolean changeColorToYellow)
    {
        if (mAnimator != null && mAnimator.isRunning())
            mAnimator.cancel();

        setColor(changeColorToYellow ? COLOR_YELLOW : COLOR_DEFAULT);

        percentage = (percentage == -1) ? 0 : percentage;

        mAnimator = ObjectAnimator.ofInt(this, "currentPercentage", percentage);
        mAnimator.setDuration(DURATION);
        mAnimator.setStartDelay(START_OFFSET);
        mAnimator.start();
    }

    public int getCurrentPercentage()
    {
        return mCurrentPercentage;
    }

    /**
     * ObjectAnimator finds this setter and the getter by the "currentPercentage" name, so renaming
     * either stops the animation.
     */
    public void setCurrentPercentage(int percentage)
    {
        mCurrentPercentage = percentage;

        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        int height = 0;
        int width = 0;

        if (mDrawBitmap != null && !mDrawBitmap.isRecycled())
        {
            height = mDrawBitmap.getHeight();
            width = mDrawBitmap.getWidth();
        }

        // look up the accumulated sweep for the current percentage
        float percentValue = PERCENT_DEGREE * mPercentValues[mCurrentPercentage != 0 ? mCurrentPercentage - 1 : 0];
        // Level p reads entry p - 1 (0 reads entry 0): 50 gives about 51.0 × 1.23 ≈ 62.8,
        // truncated to 62 degrees, and 100 gives about 127 degrees.
        int degreesToSweep = (int) percentValue;

        // The ellipse reaches above the view: for a 200 pixel high bitmap its top is about -44.4
        // and its bottom about 148.1, across the full width; with no bitmap it is empty.
        mOval = new RectF(0f, 0f - height
                / 4.5f, 0f + width, 0f + height / 1.35f);

        // Canvas angles run clockwise from the positive x-axis, so a negative sweep from 153 moves
        // through the bottom at 90 toward 30, and useCenter fills a wedge; the bitmap then covers
        // it and super.onDraw paints the text last.
        canvas.drawArc(mOval, START_DEGREE, -degreesToSweep, true, mPaint);
        canvas.drawBitmap(mDrawBitmap, 0f, 0f, getPaint());
        super.onDraw(canvas);
    }

    /**
     * Returns a weight that falls linearly with the distance d from 0.5, as MAX_PERCENT_SIZE - 2d
     * × (MAX_PERCENT_SIZE - MIN_PERCENT_SIZE): 0.5 gives about 1.333, 0.25 about 1.042 and 0.01
     * about 0.762.
     */
    private float interpolate(float input)
    {
        // mirror the input around HIGHEST_VALUE
        if (input < HIGHEST_VALUE)
            input = HIGHEST_VALUE - input;
        else
            input = input - HIGHEST_VALUE;

        // After mirroring, input holds the distance from the midpoint, so height is 1 at the
        // midpoint and near 0 at the ends.
        float height = Math.abs(HIGHEST_VALUE - input) / HIGHEST_VALUE;

        // scale between MIN_PERCENT_SIZE and MAX_PERCENT_SIZE
        float interpolatedValue = MAX_PERCENT_SIZE - (1f - height) * (MAX_PERCENT_SIZE - MIN_PERCENT_SIZE);

        return interpolatedValue;
    }
}
