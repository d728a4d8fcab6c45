package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials;

import java.io.Serializable;
import java.util.List;

/**
 * The tutorials and their chapters (Gson model of the tutorial JSON, see AppSettings.getTutorialJson).
 */
public class TutorialContent {

	/**
	 * Filled by Gson; null when the JSON has no tutorials, which LastTripAdapter checks before
	 * use.
	 */
	private List<Tutorial> tutorials;

	public List<Tutorial> getTutorials() {
		return tutorials;
	}

	/** The vehicles a chapter is meant for; a chapter without a type is for all. */
	public enum TutorialType {
		ALL, I3, I8, REX
	}

	/** A tutorial: its id (e.g. "4") names its texts and icon, its chapters are its pages. */
	public static class Tutorial implements Serializable {

		/**
		 * Serializable because a Tutorial is put into an Intent extra; its Chapter list goes with
		 * it, so Chapter is serializable too.
		 */
		private static final long serialVersionUID = 1L;

		private String id;
		private List<Chapter> chapter;

		public String getId() {
			return id;
		}

		public List<Chapter> getChapter() {
			return chapter;
		}

		public void setChapter(List<Chapter> chapter) {
			this.chapter = chapter;
		}
	}

	/** A chapter: its id "tutorial_chapter" (e.g. "4_3") names its texts and image. */
	public static class Chapter implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private TutorialType type;

		public String getId() {
			return id;
		}

		public TutorialType getType() {
			return type;
		}
	}
}
