/*
 * Shows a clock-style time as separate digit TextViews taken from an inflated layout, plus an
 * AM/PM label that stays hidden until a time string contains a marker. The constructor binds the
 * views. setTime then splits a fixed-position string into the four digit views and passes the
 * whole string to updateAmPm, which alone sets the label's text and visibility.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.Constants;

public class TimerView extends FrameLayout
{
    private TextView hour;
    private TextView minute;
    private TextView hourDecimal;
    private TextView minuteDecimal;
    private TextView separator;
    private TextView ampm;

    public TimerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflated without a parent, so the root's layout attributes from XML are not applied; the
        // tree only becomes a child of this view at addView, after all lookups.
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.subhero_status_weeklyplanner_timerview, null);

        hour = (TextView) view.findViewById(AppResources.ViewIds.hour);
        hourDecimal = (TextView) view.findViewById(AppResources.ViewIds.hourDecimal);
        minute = (TextView) view.findViewById(AppResources.ViewIds.minute);
        minuteDecimal = (TextView) view.findViewById(AppResources.ViewIds.minuteDecimal);
        separator = (TextView) view.findViewById(AppResources.ViewIds.separator);
        ampm = (TextView) view.findViewById(AppResources.ViewIds.ampm);

        // hide AM/PM
        ampm.setVisibility(View.GONE);

        // set text sizes for text views
        hour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 110);
        hourDecimal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 110);
        minute.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 110);
        minuteDecimal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 110);
        separator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 110);

        addView(view);
    }

    /**
     * Reads characters 0, 1, 3 and 4 by position, so the string needs at least five characters or
     * charAt throws; index 2 is skipped, so the separator keeps its layout text. For example
     * "09:45" puts "0" and "9" into the hour views and "4" and "5" into the minute views, while
     * any suffix is only examined by updateAmPm.
     */
    public void setTime(String timeString)
    {
        setHourDecimal(Character.toString(timeString.charAt(0)));
        setHour(Character.toString(timeString.charAt(1)));
        setMinuteDecimal(Character.toString(timeString.charAt(3)));
        setMinute(Character.toString(timeString.charAt(4)));

        updateAmPm(timeString);
    }

    private void updateAmPm(String timeString)
    {
        // Only the fully upper-case or fully lower-case form of each constant matches, and AM is
        // tested first, so a string holding both shows the AM label; the label shows the constant
        // itself, not the casing found.
        if (timeString.contains(Constants.amString.toUpperCase()) | timeString.contains(Constants.amString.toLowerCase()))
        {
            ampm.setText(Constants.amString);
            ampm.setVisibility(View.VISIBLE);
        }
        else if (timeString.contains(Constants.pmString.toUpperCase()) | timeString.contains(Constants.pmString.toLowerCase()))
        {
            ampm.setText(Constants.pmString);
            ampm.setVisibility(View.VISIBLE);
        }
        else
        {
            // A string without either marker hides the label again, clearing one left by an
            // earlier call.
            ampm.setVisibility(View.GONE);
        }
    }

    public void setMinutes(int minutes)
    {

    }

    public void setHours(int hours)
    {

    }

    private void setHourDecimal(String value)
    {
        hourDecimal.setText(value);
    }

    private void setHour(String value)
    {
        hour.setText(value);
    }

    private void setMinuteDecimal(String value)
    {
        minuteDecimal.setText(value);
    }

    private void setMinute(String value)
    {
        minute.setText(value);
    }
}
