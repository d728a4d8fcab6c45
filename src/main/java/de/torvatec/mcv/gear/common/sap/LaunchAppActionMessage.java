package de.torvatec.mcv.gear.common.sap;

/**
 * Specifies, which screen of the Main app should be shown.
 */
public class LaunchAppActionMessage extends Message {

	private final TargetScreen targetScreen;

	public LaunchAppActionMessage(final TargetScreen targetScreen) {
		super(MsgId.ACTION_LAUNCH_APP);
		this.targetScreen = targetScreen;
	}

	/**
	 * Used by Gson; STATUS is the default when the JSON has no targetScreen, and Gson overwrites
	 * the final field when one is present.
	 */
	private LaunchAppActionMessage() {
		super(MsgId.ACTION_LAUNCH_APP);
		targetScreen = TargetScreen.STATUS;
	}

	/**
	 * @return the targetScreen
	 */
	public TargetScreen getTargetScreen() {
		return this.targetScreen;
	}

	public static enum TargetScreen {
		/**
		 * Most screens of the main app.
		 */
		MAIN,

		/**
		 * Status only.
		 */
		STATUS
	}
}
