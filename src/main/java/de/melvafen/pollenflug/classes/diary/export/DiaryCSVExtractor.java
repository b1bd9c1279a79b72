/*
 * Writes the diary as a semicolon-separated UTF-8 CSV file in the app's documents folder on
 * external storage. The file holds a header row, a legend row, then one row per entry: date,
 * location, four scores, a Ja/Nein column per DiaryMedicine, the notes, and one pollen level per
 * name in the R.array.pollen resource. Columns are matched by position only, so headers,
 * legendHeaders, the DiaryMedicine order and the pollen resource order must stay in step.
 */
package de.melvafen.pollenflug.classes.diary.export;

import android.content.Context;
import android.os.Environment;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

class DiaryCSVExtractor
{
	/**
	 * Twenty-seven titles: six for date through lung, five for medicines, one for notes and
	 * fifteen for pollen; the trailing comma adds no element.
	 */
	private final String[] headers = new String[] {
			"Tag",
			"Ort",
			"Mein Befinden",
			"Beschwerden Augen",
			"Beschwerden Nase",
			"Beschwerden Lunge",
			"Antiallergische Augentropfen",
			"Antiallergische Nasensprays",
			"Antiallergische Tabletten",
			"Homoeopathische Produkte",
			"Sonstige Medikamente",
			"Notizen",
			"Ambrosia",
			"Ampfer",
			"Beifuss",
			"Birke",
			"Buche",
			"Eiche",
			"Erle",
			"Esche",
			"Graeser",
			"Hasel",
			"Pappel",
			"Roggen",
			"Ulme",
			"Wegerich",
			"Weide",

	};

	/**
	 * Second row: one scale or hint per column, in the same order and count as headers.
	 */
	private final String[] legendHeaders = new String[]

			{
					"Legende",
					"Eintrag vom Ort",
					"0-gut / 4-schlecht",
					"0-keine / 4-stark",
					"0-keine / 4-stark",
					"0-keine / 4-stark",
					"Verwendet",
					"Verwendet",
					"Verwendet",
					"Verwendet",
					"Verwendet",
					"Ihre eigenen Notizen",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
					"0-kein Pollenflug / 3-Starker Pollenflug",
			};

	private final String SEPARATOR = ";";

	DiaryCSVExtractor()
	{
	}

	/**
	 * The file always has the same name, so each export overwrites the last one. On an IOException
	 * it is printed, the partial file is deleted and the File is still returned, so callers must
	 * check exists().
	 */
	public File writeDiaryEntriesToCsv(List<DiaryEntry> entries)
	{
		final MelvafenApp app = MelvafenApp.getInstance();
		// Uses the first entry of getExternalFilesDirs, the primary external storage, and creates
		// the folder if it is absent.
		final File directory = new File(app.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)[0].getPath());
		directory.mkdirs();

		final String path = directory + "/" + "MELVAFEN_Pollenflug_Tagebuch.csv";
		try (final FileOutputStream fos = new FileOutputStream(path);
			 final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8)))
		{

			setupHeaders(writer);

			Iterator<DiaryEntry> entryIterator = entries.iterator();
			// A line break is written only between rows, so the file ends without an empty last
			// line.
			while (entryIterator.hasNext())
			{
				writeDiaryEntryProperties(writer, entryIterator.next());

				if (entryIterator.hasNext())
				{
					writer.newLine();
				}
			}

			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			new File(path).delete();
		}
		return new File(path);
	}

	private void setupHeaders(BufferedWriter writer)
			throws IOException
	{
		addListToWriter(writer, headers);
		writer.newLine();
		addListToWriter(writer, legendHeaders);
		writer.newLine();
	}

	private void writeDiaryEntryProperties(BufferedWriter writer, DiaryEntry entry)
			throws IOException
	{
		// A null entry leaves its row empty, but the caller still writes the line break, so an
		// empty line appears in the file.
		if (entry != null)
		{
			// LocalDate.toString prints ISO form, year-month-day with hyphens.
			writeProperty(writer, entry.getDate());
			writeProperty(writer, entry.getLocation());
			writeProperty(writer, entry.getFeeling());
			writeProperty(writer, entry.getComplaintsEyes());
			writeProperty(writer, entry.getComplaintsNose());
			writeProperty(writer, entry.getComplaintsLung());
			writeMedicines(writer, entry);
			writeNotes(writer, entry.getNotes());
			writePollenNames(writer, MelvafenApp.getInstance(), entry);
		}
	}

	/**
	 * Every cell but the last of a row is followed by the separator.
	 */
	private <T> void writeProperty(BufferedWriter writer, T property)
			throws IOException
	{
		writeProperty(writer, property, true);
	}

	private <T> void writeProperty(BufferedWriter writer, T property, boolean hasNextEntry)
			throws IOException
	{
		// A null value becomes an empty cell.
		final String content = property != null ? property.toString() : "";
		writer.append(content);
		if (hasNextEntry)
		{
			writer.append(SEPARATOR);
		}
	}

	private void writeBoolean(BufferedWriter writer, boolean value)
			throws IOException
	{
		writeProperty(writer, value ? "Ja" : "Nein");
	}

	/**
	 * Notes are quoted and escaped so semicolons, quotes or line breaks inside them stay in one
	 * cell.
	 */
	private void writeNotes(BufferedWriter writer, String notes)
			throws IOException
	{
		writeProperty(writer, notes != null ? CSVFormatterUtil.getInstance().sanitizeInput(notes) : "");
	}

	private void writeMedicines(BufferedWriter writer, DiaryEntry entry)
			throws IOException
	{
		final DiaryMedicine[] medications = DiaryMedicine.values();
		// Iterates values() in declaration order, which must match the five medicine headers.
		for (DiaryMedicine medicine : medications)
		{
			writeBoolean(writer, entry.isUsedMedicine(medicine));
		}
	}

	private void writePollenNames(BufferedWriter writer, Context context, DiaryEntry entry)
			throws IOException
	{
		// Pollen columns follow the order of this resource array, which must match the pollen
		// titles in headers.
		final String[] pollen = context.getResources().getStringArray(R.array.pollen);

		for (int i = 0; i < pollen.length; i++)
		{
			String pollenbelastung = entry.getPollenbelastungFor(pollen[i]);

			// The last pollen cell is written without a separator so the row does not end in ";".
			if (i < pollen.length - 1)
			{
				writeProperty(writer, pollenbelastung);
			}
			else
			{
				writeProperty(writer, pollenbelastung, false);
			}
		}
	}

	/**
	 * Joins the values with the separator, with none after the last one.
	 */
	private void addListToWriter(BufferedWriter writer, String[] content)
			throws IOException
	{
		for (int i = 0; i < content.length; i++)
		{
			writer.append(content[i]);
			if (i < content.length - 1)
			{
				writer.append(SEPARATOR);
			}
		}
	}
}
