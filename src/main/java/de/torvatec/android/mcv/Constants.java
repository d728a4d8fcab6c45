/*
 * Holds the PIN screen states and the AM and PM labels of the default locale, which are read once
 * when the class loads.
 */
package de.torvatec.android.mcv;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class Constants {

    public enum PIN_STATE {
        UNDEFINED, CREATE_PIN, CHANGE_PIN, CHECK_PIN
    }

    public static final String amString = new DateFormatSymbols().getAmPmStrings()[Calendar.AM];
    public static final String pmString = new DateFormatSymbols().getAmPmStrings()[Calendar.PM];
    public static final String AM = amString;
    public static final String PM = pmString;

}
