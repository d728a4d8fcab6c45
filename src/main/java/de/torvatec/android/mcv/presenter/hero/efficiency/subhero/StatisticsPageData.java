package de.torvatec.android.mcv.presenter.hero.efficiency.subhero;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one statistics page shows: a heading, the car's value and the community's average on a bar from
 * min to max, and how the values are labelled.
 */
public class StatisticsPageData implements Parcelable {

	public static final Parcelable.Creator<StatisticsPageData> CREATOR = new Parcelable.Creator<StatisticsPageData>() {
		@Override
		public StatisticsPageData createFromParcel(Parcel in) {
			return new StatisticsPageData(in);
		}

		@Override
		public StatisticsPageData[] newArray(int size) {
			return new StatisticsPageData[size];
		}
	};

	private final String heading;
	private final String myLabel;
	private final double minValue;
	private final double maxValue;
	private final double myAverage;
	private final double communityAverage;
	/**
	 * Not final so the setters can adjust a page after construction; all six flags travel in the
	 * parcel with the other fields.
	 */
	private boolean communityEnabled;
	private boolean myAverageMax;
	private boolean myAveragePlain;
	private boolean maxPlusSign;
	private boolean barLabelsVisible;
	private boolean barLabelsRotated;

	public StatisticsPageData(String heading, String myLabel, double minValue, double maxValue, double myAverage,
			double communityAverage, boolean communityEnabled) {
		this.heading = heading;
		this.myLabel = myLabel;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.myAverage = myAverage;
		this.communityAverage = communityAverage;
		this.communityEnabled = communityEnabled;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: two strings, four doubles, then one array
	 * of six flags; changing either side alone breaks unparcelling.
	 */
	private StatisticsPageData(Parcel in) {
		heading = in.readString();
		myLabel = in.readString();
		minValue = in.readDouble();
		maxValue = in.readDouble();
		myAverage = in.readDouble();
		communityAverage = in.readDouble();
		// The length must match the array written in writeToParcel.
		boolean[] flags = new boolean[6];
		in.readBooleanArray(flags);
		communityEnabled = flags[0];
		myAverageMax = flags[1];
		myAveragePlain = flags[2];
		maxPlusSign = flags[3];
		barLabelsVisible = flags[4];
		barLabelsRotated = flags[5];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(heading);
		out.writeString(myLabel);
		out.writeDouble(minValue);
		out.writeDouble(maxValue);
		out.writeDouble(myAverage);
		out.writeDouble(communityAverage);
		// The index order here is the one read back in the Parcel constructor, communityEnabled at
		// 0 through barLabelsRotated at 5.
		out.writeBooleanArray(new boolean[]{communityEnabled, myAverageMax, myAveragePlain, maxPlusSign, barLabelsVisible,
				barLabelsRotated});
	}

	public String getHeading() {
		return heading;
	}

	public String getMyLabel() {
		return myLabel;
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public double getCommunityAverage() {
		return communityAverage;
	}

	public double getMyAverage() {
		return myAverage;
	}

	public boolean isCommunityEnabled() {
		return communityEnabled;
	}

	/** The car's value is a maximum ("max. x"), not an average ("Ø x"). */
	public boolean isMyAverageMax() {
		return myAverageMax;
	}

	/** The car's value is shown as a bare number (a single trip, not an average). */
	public boolean isMyAveragePlain() {
		return myAveragePlain;
	}

	public void setMyAveragePlain(boolean myAveragePlain) {
		this.myAveragePlain = myAveragePlain;
	}

	/** The scale is open at the top ("100+"). */
	public boolean hasMaxPlusSign() {
		return maxPlusSign;
	}

	public void setMaxPlusSign(boolean maxPlusSign) {
		this.maxPlusSign = maxPlusSign;
	}

	public boolean isBarLabelsVisible() {
		return barLabelsVisible;
	}

	public boolean isBarLabelsRotated() {
		return barLabelsRotated;
	}

	/** Shows the labels at both ends of the bar, optionally turned upside down. */
	public void setBarLabels(boolean visible, boolean rotated) {
		this.barLabelsVisible = visible;
		this.barLabelsRotated = rotated;
	}
}
