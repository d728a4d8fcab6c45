/*
 * Plain mutable holder of one reachability result; the no-argument constructor leaves reachability
 * null and distance, slice and level at zero until the setters fill them. No setter checks its
 * value; each stores its argument exactly as given.
 */
package de.torvatec.android.communicate.common;

/**
 * Result of a reachability calculation: reachability name, distance in meters, slice and level.
 */
public class ReachabilityResult {

	private String reachability;
	private long distance;
	private int slice;
	private int level;

	public ReachabilityResult() {
	}

	public String getReachability() {
		return reachability;
	}

	public void setReachability(String reachability) {
		this.reachability = reachability;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public int getSlice() {
		return slice;
	}

	public void setSlice(int slice) {
		this.slice = slice;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
