/*
 * Inflates a layout holding the arc gauge and a numeric label and animates both to a new
 * percentage. setPercentage starts an ObjectAnimator on the "currentPercentage" property. On each
 * frame the animator calls setCurrentPercentage, which updates the arc sweep and the label text
 * together so they stay in step.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;

public class StateOfEfficiencyView
  extends FrameLayout
{
  private StateOfEfficiencyArcView arcView;
  private int percentage;
  private ValueAnimator animator;
  private TextView percentageLabel;
  
  public StateOfEfficiencyView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    LayoutInflater inflater = LayoutInflater.from(context);
    View container = inflater.inflate(AppResources.LayoutIds.subhero_efficiency_last_trip_view, null);
    this.arcView = ((StateOfEfficiencyArcView)container.findViewById(AppResources.ViewIds.efficiency_view));
    
    this.percentageLabel = ((TextView)container.findViewById(AppResources.ViewIds.totalEfficiencyValue));
    addView(container);
  }
  
  public void setPercentage(int percentage)
  {
    // A call that arrives while an animation is still running is dropped, not queued.
    if ((this.animator == null) || (!this.animator.isRunning()))
    {
      // Animates through setCurrentPercentage
      this.animator = ObjectAnimator.ofInt(this, "currentPercentage", new int[] { percentage });
      this.animator.setDuration(500L);
      // Waits 400 ms, then animates for 500 ms.
      this.animator.setStartDelay(400L);
      this.animator.start();
    }
  }
  
  public void setCurrentPercentage(int percentage)
  {
    this.percentage = percentage;
    this.arcView.setPercentage(percentage);
    // The label shows the bare integer; any percent sign has to come from the layout.
    this.percentageLabel.setText(Integer.toString(percentage));
  }
}
