/*
 * Shows a fuel level as a stroked arc between an underlay bitmap and an overlay bitmap, with the
 * TextView's text drawn last. setPercentage picks the stroke colour and starts an ObjectAnimator
 * on the "currentPercentage" property; its setter stores each value and invalidates, and onDraw
 * sweeps 1.27 degrees per percent. Bitmaps are decoded on attach or measure and recycled on
 * detach, and the overlay sets both the measured size and the horizontal offset. The body-type
 * flag decides the default stroke colour and which overlay gets decoded.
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
import android.util.DisplayMetrics;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;

public class OvalFuelView extends TextView
{
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 90;
    private static final int START_DEGREE = -25; // first degree in mOval circulation
    private static final int END_DEGREE = 102; // last degree in mOval circulation
    private static final int COLOR_DEFAULT = Color.rgb(255, 255, 255);
    private static final int COLOR_ORANGE = Color.rgb(249, 101, 4);
    /**
     * Static, yet reassigned by every constructor, so all instances share the value read last.
     */
    private static int COLOR_YELLOW; // will be set during runtime through getResources
    private static final int START_OFFSET = 200;
    private static final int DURATION = 500;
    /**
     * 127 degrees over 100 percent gives 1.27 degrees per percent.
     */
    private static final float PERCENT_DEGREE = (float) Math.abs(START_DEGREE - END_DEGREE) / 100;

    private final Paint mPaint = new Paint();
    private final Paint mBitmapPaint;

    private Bitmap mUnderlayBitmap;
    private Bitmap mOverlayBitmap;
    private RectF mOval;
    private final Context mContext;
    private final float mStrokeWidth;
    private final float mDp;

    private float mCurrentPercentage;
    private ObjectAnimator mAnimator;
    private boolean mIsBodyTypeI12;

    public OvalFuelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;
        // Density scales the stroke and every inset in onDraw; at density 2 the stroke is 8
        // pixels.
        mDp = context.getResources().getDisplayMetrics().density;
        mStrokeWidth = 4 * mDp;

        mPaint.setColor(COLOR_DEFAULT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mBitmapPaint = new Paint();
        mIsBodyTypeI12 = false;

        COLOR_YELLOW = getResources().getColor(AppResources.ColorIds.Yellow);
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

    /**
     * Decodes only missing or recycled bitmaps. The body-type flag is read only when the overlay
     * must be decoded, so a later change reaches the overlay only after a detach has recycled it.
     */
    private void loadBitmaps()
    {
        if ((mUnderlayBitmap == null) || (mUnderlayBitmap.isRecycled()))
        {
            mUnderlayBitmap = BitmapFactory.decodeResource(mContext.getResources(), AppResources.DrawableIds.base_hero_status_fuelindication);
        }

        if ((mOverlayBitmap == null) || (mOverlayBitmap.isRecycled()))
        {
            if (mIsBodyTypeI12)
            {
                mOverlayBitmap = BitmapFactory.decodeResource(mContext.getResources(), AppResources.DrawableIds.base_hero_status_fuelindicator_overlay_i8);
            }
            else
            {
                mOverlayBitmap = BitmapFactory.decodeResource(mContext.getResources(), AppResources.DrawableIds.base_hero_status_fuelindication_overlay);
            }
        }
    }

    /**
     * Fields are nulled so the next loadBitmaps decodes fresh copies instead of holding recycled
     * ones.
     */
    private void recycleBitmaps()
    {
        if (mUnderlayBitmap != null && !mUnderlayBitmap.isRecycled())
        {
            mUnderlayBitmap.recycle();
            mUnderlayBitmap = null;
        }

        if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled())
        {
            mOverlayBitmap.recycle();
            mOverlayBitmap = null;
        }
    }

    public void setColor(int color)
    {
        mPaint.setColor(color);
    }

    /**
     * A yellow request overrides the colour; otherwise re-applying the stored flag restores orange
     * or white, undoing an earlier yellow. Any running animation is cancelled, then a new one
     * moves from the current value to the target after 200 ms over 500 ms. The value is not
     * clamped, so the sweep follows whatever is passed.
     */
    public void setPercentage(float percentage, boolean changeColorToYellow)
    {
        L.log("Fuelview", "setting fuel percentage: " + percentage);

        if (changeColorToYellow)
        {
            mPaint.setColor(COLOR_YELLOW);
        }
        else
        {
            setIsBodyTypeI12(mIsBodyTypeI12);
        }

        if (mAnimator != null && mAnimator.isRunning())
            mAnimator.cancel();

        mAnimator = ObjectAnimator.ofFloat(this, "currentPercentage", percentage);
        mAnimator.setDuration(DURATION);
        mAnimator.setStartDelay(START_OFFSET);
        mAnimator.start();
    }

    public float getCurrentPercentage()
    {
        return mCurrentPercentage;
    }

    /**
     * ObjectAnimator finds this setter and the getter by the "currentPercentage" name, so renaming
     * either stops the animation.
     */
    public void setCurrentPercentage(float percentage)
    {
        mCurrentPercentage = percentage;

        invalidate();
    }

    /**
     * Changes the stroke colour at once; the overlay choice it also governs is applied only in
     * loadBitmaps.
     */
    public void setIsBodyTypeI12(boolean isBodyTypeI12)
    {
        mIsBodyTypeI12 = isBodyTypeI12;

        if (mIsBodyTypeI12)
            mPaint.setColor(COLOR_ORANGE);
        else
            mPaint.setColor(COLOR_DEFAULT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the measure specs and takes the overlay's size, or 480 by 90 pixels when no
        // overlay is decoded.
        loadBitmaps();

        if (mOverlayBitmap != null)
            setMeasuredDimension(mOverlayBitmap.getWidth(), mOverlayBitmap.getHeight());
        else
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        if (mOverlayBitmap != null)
        {
            // horizontal offset to center the bitmaps in the surrounding view
            int centerX = (this.getWidth() - mOverlayBitmap.getWidth()) / 2;

            // Both bitmaps share the offset: a 500 pixel view with a 480 pixel overlay gives 10,
            // and a view narrower than the overlay gives a negative one.
            if (mUnderlayBitmap != null)
                canvas.drawBitmap(mUnderlayBitmap, centerX, 0f,
                        mBitmapPaint);

            // Uses the animated value directly, so 50 percent sweeps 63.5 degrees.
            float percentValue = PERCENT_DEGREE * mCurrentPercentage;
            float width = mOverlayBitmap.getWidth();
            float height = mOverlayBitmap.getHeight();

            // adjust the available height down to match the bitmap dimensions that come with overlay
            float insetTop = 5f;
            float marginSides = 55f; 
            float insetBottom = 24f; 

            // special workaround for hdpi
            // values have to be adapted for x and y
            if ((DisplayMetrics.DENSITY_HIGH == getResources().getDisplayMetrics().densityDpi))
            {
                marginSides = 47f; 
                insetTop = 11f;
                insetBottom = 20f;
            }

            // Insets are in dp and scaled by density. At density 2, with a 480 by 180 overlay and
            // an offset of 10, the default insets give left 120, top -10, right 370 and bottom
            // 124.
            mOval = new RectF(centerX + mDp * marginSides, 0f - insetTop * mDp, width - mDp * marginSides, height - mStrokeWidth - insetBottom * mDp);
            // start at 155deg in the clockwise course and sweep counter-clockwise
            canvas.drawArc(mOval, 155, -percentValue, false, mPaint);

            // draw the overlay on top to cover up the canvas overlap
            if (mOverlayBitmap != null)
                canvas.drawBitmap(mOverlayBitmap, centerX, 0f,
                        mBitmapPaint);
        }

        // Runs after the bitmaps so the text sits above the gauge; with no overlay loaded, only
        // this text is drawn.
        super.onDraw(canvas);
    }
}
