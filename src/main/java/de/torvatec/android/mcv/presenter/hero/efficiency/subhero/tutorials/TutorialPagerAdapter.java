/*
 * Turns each chapter of a tutorial into a TutorialPageFragment, one page per chapter in list
 * order. The chapter id is split into a tutorial number and a chapter number, which fill string
 * and drawable name patterns. Vehicle checks choose an I8 or REX variant of the text or image, and
 * the plain name is used when that variant resource does not exist.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.presenter.util.LocalizedStrings;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.remote.model.dto.VehicleList;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
	TutorialContent.Tutorial tutorialPages;
	private Context context;
	private VehicleList.Vehicle mVehicle;

	public TutorialPagerAdapter(Context c, FragmentManager fm, TutorialContent.Tutorial tutorialPages,
			VehicleList.Vehicle mVehicle) {
		super(fm);
		this.tutorialPages = tutorialPages;
		this.context = c;
		this.mVehicle = mVehicle;
	}

	@Override
	public int getCount() {
		// The page count follows the chapter list as passed in, which the list screen has already
		// filtered.
		return tutorialPages.getChapter().size();
	}

	private final String sid_headline_format = "SID_CE_BMWIREMOTE_TUT%s_CHAP%s_HEADLINE";
	private final String sid_content_format = "SID_CE_BMWIREMOTE_TUT%s_CHAP%s_CONTENT%s";
	/**
	 * The third placeholder takes a variant suffix, or an empty string for the plain resource.
	 */
	private final String rid_image_format = "img_efficiency_tut_%s_chap_%s%s";

	@Override
	public Fragment getItem(int position) {
		// Chapter ids must contain an underscore. For example, 4_3 gives tutorial 4 and chapter 3,
		// while an id without one makes values[1] throw ArrayIndexOutOfBoundsException.
		String[] values = tutorialPages.getChapter().get(position).getId().split("_");
		final String tutorialNumber = values[0];
		final String chapterNumber = values[1];

		String title = LocalizedStrings.formatString(context, sid_headline_format, tutorialNumber,
				chapterNumber);

		return new TutorialPageFragment(title, getChapterText(tutorialNumber, chapterNumber),
				getImageRid(tutorialNumber, chapterNumber));
	}

	/**
	 * Only I8 vehicles try a variant, using the upper-case _I8 suffix. getIdentifier returns 0
	 * when that string is missing, which leads to the text without the suffix.
	 */
	private String getChapterText(final String tutorialNumber, final String chapterNumber) {
		if (VehicleChecks.isI8(mVehicle)) {
			final String variant = "_I8";
			String sid = String.format(sid_content_format, tutorialNumber, chapterNumber, variant);
			final String tutorialPackage = context.getPackageName();
			final int stringId = context.getResources().getIdentifier(sid, "string", tutorialPackage);

			if (stringId > 0) {
				String text = context.getResources().getString(stringId);
				return text;
			} else {
				L.warn("TUTORIAL", "Missing i12 variant of sid " + sid + ". Using fallback text.");
			}
		}

		return LocalizedStrings.formatString(context, sid_content_format, tutorialNumber, chapterNumber, ""); // use
																									// fallback
																									// text
	}

	/**
	 * The I8 check comes before the REX check, so an I8 vehicle never probes the _rex image. Image
	 * suffixes are lower case, unlike the text suffix. For 4_3 on a REX vehicle the probes are
	 * img_efficiency_tut_4_chap_3_rex, then img_efficiency_tut_4_chap_3.
	 */
	private int getImageRid(final String tutorialNumber, final String chapterNumber) {
		if (VehicleChecks.isI8(mVehicle)) {
			final String variant = "_i8";
			String rid = String.format(rid_image_format, tutorialNumber, chapterNumber, variant);

			// probe
			L.verbose("TUTORIAL", "Probing i12 image resource " + rid);
			final int resId = context.getResources().getIdentifier(rid, "drawable", context.getPackageName());
			if (resId > 0) {
				return resId;
			} else {
				L.warn("TUTORIAL", "Missing i12 variant of rid " + rid + ". Using fallback text.");
			}
		} else if (VehicleChecks.isRex(mVehicle)) {
			final String variant = "_rex";
			String rid = String.format(rid_image_format, tutorialNumber, chapterNumber, variant);

			// probe
			L.verbose("TUTORIAL", "Probing REX image resource " + rid);
			final int resId = context.getResources().getIdentifier(rid, "drawable", context.getPackageName());
			if (resId > 0) {
				return resId;
			} else {
				L.warn("TUTORIAL", "Missing REX variant of rid " + rid + ". Using fallback text.");
			}
		}

		// i01
		{
			final String variant = "";
			String rid = String.format(rid_image_format, tutorialNumber, chapterNumber, variant);

			// probe
			L.verbose("TUTORIAL", "Using i01 image resource " + rid);
			// This lookup is returned as is, so the result is 0 when even the plain drawable is
			// missing.
			return context.getResources().getIdentifier(rid, "drawable", context.getPackageName());
		}

	}

}
