/*
 * Holds one day's diary record: date, location, a feeling score, three complaint scores, medicines
 * used, notes and pollen counts, all set through the nested Builder. The date is kept as a string
 * from UtilTime.formatLocalDateForDiary and parsed back with UtilTime.parseLocalDate on each
 * getDate or generatePreferencesKey call, so those two helpers must round-trip. getComplaint maps
 * a ComplaintsType to the matching score. getPollenbelastungFor looks up one pollen's level by
 * canonical name, which the CSV export uses.
 */
package de.melvafen.pollenflug.classes.diary;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.classes.util.UtilTime;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DiaryEntry
{
	public static final String PREF_KEY_PREFIX = "diary_entry";
	/**
	 * The prefix sits in single quotes so Joda prints it literally, so a key is "diary_entry"
	 * directly followed by year_month_day, with month and day zero-padded.
	 */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern(String.format("'%s'yyyy_MM_dd", PREF_KEY_PREFIX));

	private String date;
	private String location;
	private int feeling;
	private int complaintsEyes;
	private int complaintsNose;
	private int complaintsLung;
	private List<DiaryMedicine> medicines;
	private String notes;
	private Pollenbelastungen pollenCount;

	private DiaryEntry(LocalDate date, String location, int feeling, int complaintsEyes, int complaintsNose, int complaintsLung,
	                   List<DiaryMedicine> medicines, String notes, Pollenbelastungen pollenCount)
	{
		this.pollenCount = pollenCount;
		// Only the formatted string is kept, so getDate builds a fresh LocalDate from it on every
		// call.
		this.date = UtilTime.formatLocalDateForDiary(date);
		this.location = location;
		this.feeling = feeling;
		this.complaintsEyes = complaintsEyes;
		this.complaintsNose = complaintsNose;
		this.complaintsLung = complaintsLung;
		this.medicines = medicines;
		this.notes = notes;
	}

	public static String generatePreferencesKey(LocalDate date)
	{
		return DATE_FORMAT.print(date);
	}

	public String generatePreferencesKey()
	{
		// Parses the stored string back to a LocalDate so the instance key matches the static key
		// for the same day.
		return generatePreferencesKey(UtilTime.parseLocalDate(date));
	}

	/**
	 * Feeling values 0 to 4 each map to a smiley; any other value gives the new-entry icon. A
	 * Builder that never set a feeling leaves 0 and so shows the first smiley.
	 */
	public int getFeelingSmileyResId()
	{
		switch (feeling)
		{
			case 0:
				return R.drawable.ic_diary_smiley0;
			case 1:
				return R.drawable.ic_diary_smiley1;
			case 2:
				return R.drawable.ic_diary_smiley2;
			case 3:
				return R.drawable.ic_diary_smiley3;
			case 4:
				return R.drawable.ic_diary_smiley4;
		}
		return R.drawable.ic_diary_new_entry;
	}

	public LocalDate getDate()
	{
		return UtilTime.parseLocalDate(date);
	}

	public String getLocation()
	{
		return location;
	}

	public int getFeeling()
	{
		return feeling;
	}

	public int getComplaintsEyes()
	{
		return complaintsEyes;
	}

	public int getComplaintsNose()
	{
		return complaintsNose;
	}

	public int getComplaintsLung()
	{
		return complaintsLung;
	}

	/**
	 * GENERAL reads the feeling score, so the overall complaint and the feeling are the same
	 * number; default returns 0 for any other value.
	 */
	public int getComplaint(ComplaintsType complaintsType)
	{
		switch (complaintsType)
		{
			case GENERAL:
				return feeling;
			case EYES:
				return complaintsEyes;
			case NOSE:
				return complaintsNose;
			case LUNG:
				return complaintsLung;
			default:
				return 0;
		}
	}

	public List<DiaryMedicine> getMedicines()
	{
		return medicines;
	}

	public String getNotes()
	{
		return notes;
	}

	public Pollenbelastungen getPollenCount()
	{
		return pollenCount;
	}

	/**
	 * A null medicines list counts as no medicine used.
	 */
	public boolean isUsedMedicine(DiaryMedicine medicine)
	{
		return getMedicines() != null && getMedicines().contains(medicine);
	}

	/**
	 * Returns the level as text, or an empty string when there is no pollen count or no pollen of
	 * that name, which leaves a blank CSV cell.
	 */
	public String getPollenbelastungFor(String pollenName)
	{
		Pollen pollen = findPollen(pollenName);
		return pollen != null ? String.valueOf(pollen.getBelastung()) : "";
	}

	private Pollen findPollen(String pollenName)
	{
		// Only the query is passed through toCanonicalName; stored names are compared with equals
		// as they are, so they match only if already in that form.
		final String cName = PollenNameUtil.toCanonicalName(pollenName);
		final Pollenbelastungen pollenCount = getPollenCount();
		if (pollenCount == null)
		{
			return null;
		}
		for (final Pollen pollen : pollenCount.getPollen())
		{
			if (pollen.getName().equals(cName))
			{
				return pollen;
			}
		}
		return null;
	}

	//
	// Builder
	//
	public static class Builder
	{
		private LocalDate date;
		private String location;
		private int feeling;
		private int complaintsEyes;
		private int complaintsNose;
		private int complaintsLung;
		private List<DiaryMedicine> medicines;
		private String notes;
		private Pollenbelastungen pollenCount;

		public Builder setDate(LocalDate date)
		{
			this.date = date;
			return this;
		}

		public Builder setLocation(String location)
		{
			this.location = location;
			return this;
		}

		public Builder setFeeling(int feeling)
		{
			this.feeling = feeling;
			return this;
		}

		public Builder setComplaintsEyes(int complaintsEyes)
		{
			this.complaintsEyes = complaintsEyes;
			return this;
		}

		public Builder setComplaintsNose(int complaintsNose)
		{
			this.complaintsNose = complaintsNose;
			return this;
		}

		public Builder setComplaintsLung(int complaintsLung)
		{
			this.complaintsLung = complaintsLung;
			return this;
		}

		public Builder setMedicines(List<DiaryMedicine> medicines)
		{
			this.medicines = medicines;
			return this;
		}

		public Builder setNotes(String notes)
		{
			this.notes = notes;
			return this;
		}

		public Builder setPollenCount(Pollenbelastungen pollenCount)
		{
			this.pollenCount = pollenCount;
			return this;
		}

		/**
		 * No field is checked here: unset int fields stay 0 and unset references stay null.
		 */
		public DiaryEntry create()
		{
			return new DiaryEntry(date, location, feeling, complaintsEyes, complaintsNose, complaintsLung, medicines, notes, pollenCount);
		}
	}
}
