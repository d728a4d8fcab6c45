/*
 * Draws a vertical bar that shows where a value lies between a minimum and a maximum, with a
 * marker, a line and formatted labels. Callers set the bounds with setMinMaxValues first; setValue
 * then checks the value against them, turns it into a percentage of the range and asks
 * onGlobalLayout to draw. onGlobalLayout does nothing until the container has been measured and a
 * valid value is set, and it draws once per value. Numbers above 999 are shown with no decimals
 * and the others with one.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.torvatec.android.mcv.presenter.util.ViewAnimations;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class StatisticsBarView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener
{
	public enum StatisticsType
	{
		COMMUNITY, LAST_TRIP, LIFETIME, LAST_TRIP_CYCLE
	};

	private ImageView barImage;
	private ImageView barContainer;
	private TextView maxText;
	private TextView minText;
	private View markerView;
	private View lineView;
	private TextView valueText;
	private double maxValue;
	private double minValue;

	private double value;

	private float range;
	private float percent = 0;

	private boolean hasValue;

	private boolean showMinMax;
	private StatisticsType type;

	/**
	 * Set after a value has been drawn so repeated layout callbacks skip the work; setValue clears
	 * it for each new in-range value.
	 */
	private boolean laidOut;

	public StatisticsBarView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMinMaxValues(final double lastMin, final double lastMax, final boolean showMinMax)
	{
		if (showMinMax)
		{
			// -1.0 marks a missing bound, and an inverted range also counts as having no value.
			if ((lastMax < lastMin) || (lastMax == -1.0) || (lastMin == -1.0))
			{
				hasValue = false;

			}
			else
			{
				hasValue = true;
				setAlpha(1f);

			}
		}
		maxValue = lastMax;
		minValue = lastMin;
		this.showMinMax = showMinMax;

	}

	public void setValue(final double value)
	{
		this.value = value;

		// Relies on setMinMaxValues having run first. Example: min 10, max 30, value 15 gives
		// range 20 and percent 25.
		if ((value < minValue) || (value > maxValue) || (value == -1.0))
		{
			hasValue = false;

		}
		else
		{
			hasValue = true;
			setAlpha(1f);

			range = (float) (maxValue - minValue);
			// When min equals max the division would be by zero, so the bar falls back to its
			// minimum height.
			if (range == 0f)
			{
				percent = 0f;
			}
			else
			{
				percent = (float) (value - minValue) / range * 100f;
			}

			laidOut = false;

		}

		// Draws now if the container is already measured; otherwise the guard in onGlobalLayout
		// returns and this call draws nothing.
		onGlobalLayout();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout()
	{

		final DecimalFormat fm = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		fm.setMaximumFractionDigits(0);
		fm.setMinimumFractionDigits(0);

		final DecimalFormat floatfm = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		floatfm.setMaximumFractionDigits(1);
		floatfm.setMinimumFractionDigits(1);

		if ((barContainer == null) || (barContainer.getMeasuredHeight() == 0) || (laidOut) || (!hasValue))
		{
			return;
		}

		laidOut = true;

		// 28 dp is kept as the bar's minimum height and only the rest scales with percent.
		// Example: if containerH comes to 200 px, percent 25 gives barH 50 and realH 50 px plus
		// the 28 dp.
		final int containerH = (barContainer.getMeasuredHeight() - ViewAnimations.dpToPx(getContext(), 28f));
		final int barH = (int) (containerH * percent / 100f);

		final int realH = ViewAnimations.dpToPx(getContext(), 28f) + barH;

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, realH);

		// A LAST_TRIP bar sits at the bottom left with a 1 dp margin; every other type sits at the
		// bottom right.
		if (type == StatisticsType.LAST_TRIP)
		{
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			params.setMargins(ViewAnimations.dpToPx(getContext(), 1f), 0, 0, 0);
		}
		else
		{
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		barImage.setLayoutParams(params);
		// Y grows downward, so containerH - barH is the bar's top edge; the marker sits 3 dp above
		// it.
		markerView.setY(containerH - barH - ViewAnimations.dpToPx(getContext(), 3f));
		lineView.setY(containerH - barH);

		// Example: 1234.5 is shown without decimals, while 12.34 is shown as 12.3 in the default
		// locale's format.
		if (value > 999)
		{
			valueText.setText(fm.format(value));
		}
		else
		{
			valueText.setText(floatfm.format(value));
		}

		if (showMinMax)
		{
			this.setAlpha(1f);

			if (maxValue > 999)
			{
				maxText.setText(fm.format(maxValue));
			}
			else
			{
				maxText.setText(floatfm.format(maxValue));
			}
			if (minValue > 999)
			{
				minText.setText(fm.format(minValue));
			}
			else
			{
				minText.setText(floatfm.format(minValue));
			}
		}
	}

}
