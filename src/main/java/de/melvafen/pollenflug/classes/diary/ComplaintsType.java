package de.melvafen.pollenflug.classes.diary;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;

/**
 * Each value's label comes from a string resource, so charts and exports show localized text
 * rather than the constant name.
 */
public enum ComplaintsType
{
	GENERAL(R.string.diary_analysis_label_medicalcondition_overall),
	EYES(R.string.diary_analysis_label_medicalcondition_eyes),
	NOSE(R.string.diary_analysis_label_medicalcondition_nose),
	LUNG(R.string.diary_analysis_label_medicalcondition_lung);

	private final int nameResId;

	ComplaintsType(int nameResId)
	{
		this.nameResId = nameResId;
	}

	/**
	 * This needs the MelvafenApp instance to exist and returns the current locale's text.
	 */
	@Override
	public String toString()
	{
		return MelvafenApp.getInstance().getString(nameResId);
	}
}
