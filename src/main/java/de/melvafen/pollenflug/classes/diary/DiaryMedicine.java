/*
 * Lists the medicine kinds an entry can record; toString needs the MelvafenApp instance to exist.
 * The CSV export writes one column per constant in declaration order.
 */
package de.melvafen.pollenflug.classes.diary;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;

public enum DiaryMedicine
{
	EYE_DROPS(R.string.diary_entry_medication_eye_drops),
	NOSE_SPRAYS(R.string.diary_entry_medication_nose_spray),
	PILLS(R.string.diary_entry_medication_pills),
	HOMEOPATHIC(R.string.diary_entry_medication_homeopathic),
	MISC(R.string.diary_entry_medication_misc);

	private final int nameResId;

	DiaryMedicine(int nameResId)
	{
		this.nameResId = nameResId;
	}

	@Override
	public String toString()
	{
		return MelvafenApp.getInstance().getString(nameResId);
	}
}
