/*
 * Draws the efficiency gauge in three layers: a glass panel bitmap, a round-capped blue arc whose
 * length follows the percentage, and a reflection bitmap on top, followed by the TextView's own
 * text. The view sizes itself to the panel bitmap, and the arc is inset from the panel's edges.
 * Bitmaps are decoded in the constructor and on attach and recycled on detach. loadBitmaps reloads
 * only those that are missing or recycled, so a detach followed by a reattach restores them.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;

public class StateOfEfficiencyArcView
  extends TextView
{
  private static int strokeWidth = 5;
  /**
   * The full gauge spans 285 degrees, so degreesPerPercent is 2.85: 100% fills the whole span and
   * 40% sweeps 114 degrees.
   */
  private static int sweepAngle = 285;
  private static float degreesPerPercent = sweepAngle / 100.0F;
  private Bitmap panelBitmap;
  private Bitmap reflectionBitmap;
  private float sweep;
  private RectF arcBounds;
  private Paint arcPaint;
  private float density;
  
  public StateOfEfficiencyArcView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.density = context.getResources().getDisplayMetrics().density;
    
    this.arcPaint = new Paint();
    this.arcPaint.setColor(getResources().getColor(AppResources.ColorIds.Blue01));
    this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
    // The 5dp stroke is converted to pixels; at density 2 it is 10 px wide.
    this.arcPaint.setStrokeWidth(strokeWidth * this.density);
    this.arcPaint.setStyle(Paint.Style.STROKE);
    this.arcPaint.setAntiAlias(true);
    loadBitmaps();
    computeArcBounds();
  }
  
  private void computeArcBounds()
  {
    // Insets the arc 25dp from each panel edge, using the bitmap size at construction time.
    float inset = 25.0F * this.density;
    this.arcBounds = new RectF(0.0F + inset, 0.0F + inset, this.panelBitmap.getWidth() - inset, this.panelBitmap.getHeight() - inset);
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
  
  private void loadBitmaps()
  {
    if ((this.panelBitmap == null) || (this.panelBitmap.isRecycled())) {
      this.panelBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.img_subhero_last_trip_glass_panel);
    }
    if ((this.reflectionBitmap == null) || (this.reflectionBitmap.isRecycled())) {
      this.reflectionBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.img_subhero_last_trip_glass_panel_reflections);
    }
  }
  
  private void recycleBitmaps()
  {
    if ((this.panelBitmap != null) && (!this.panelBitmap.isRecycled()))
    {
      this.panelBitmap.recycle();
      this.panelBitmap = null;
    }
    if ((this.reflectionBitmap != null) && (!this.reflectionBitmap.isRecycled()))
    {
      this.reflectionBitmap.recycle();
      this.reflectionBitmap = null;
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Ignores the measure specs and takes exactly the panel bitmap's pixel size.
    setMeasuredDimension(this.panelBitmap.getWidth(), this.panelBitmap.getHeight());
  }
  
  public void setPercentage(int percentage)
  {
    // Only stores the sweep; the continuous redraw in onDraw makes the new value appear.
    this.sweep = (percentage * degreesPerPercent);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    canvas.drawBitmap(this.panelBitmap, 0.0F, 0.0F, null);
    // Android angles grow clockwise from 3 o'clock, so -233 equals 127 degrees, at the lower left.
    // A full 285-degree sweep then ends at 52 degrees, at the lower right, which leaves the gap
    // centred at the bottom.
    canvas.drawArc(this.arcBounds, -233.0F, this.sweep, false, this.arcPaint);
    canvas.drawBitmap(this.reflectionBitmap, 0.0F, 0.0F, null);
    super.onDraw(canvas);
    // Calling invalidate from onDraw schedules the next draw, so the view repaints on every frame
    // while it is shown.
    invalidate();
  }
}
