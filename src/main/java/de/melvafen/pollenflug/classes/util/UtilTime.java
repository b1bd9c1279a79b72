/*
 * Formats and parses dates for the diary and the API with fixed day-first and ISO-style patterns,
 * held as shared Joda formatters.
 */
package de.melvafen.pollenflug.classes.util;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UtilTime {

	public static final String DAY_AND_MONTH_ONLY = "dd.MM.";
    private static final DateTimeFormatter DIARY_DATE_FORMAT = DateTimeFormat.forPattern("dd.MM.yyyy");
    private static final DateTimeFormatter API_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * TODAY and YESTERDAY are fixed when the class loads and do not move past midnight, unlike
     * formatDiaryDate, which reads the current date on each call.
     */
    public static final LocalDate TODAY = new DateTime().withTimeAtStartOfDay().toLocalDate();
    public static final LocalDate YESTERDAY = TODAY.minusDays(1);

    public static String getFormattedDate(long ms, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.GERMAN);
		return sdf.format(ms);
	}

    public static String formatDiaryDate(LocalDate localDate) {
        // Picks the today string, else the yesterday string, else the numeric dd.MM.yyyy form; a
        // date in the future also gets the numeric form.
        LocalDate today = LocalDate.now();
        if (today.isEqual(localDate)) {
            return MelvafenApp.getInstance().getString(R.string.diary_entry_today);
        } else if (today.minusDays(1).isEqual(localDate)) {
            return MelvafenApp.getInstance().getString(R.string.diary_entry_yesterday);
        } else {
            return DIARY_DATE_FORMAT.print(localDate);
        }
    }

    public static String formatLocalDateForApi(LocalDate localDate) {
        return API_DATE_FORMAT.print(localDate);
    }
    public static String formatLocalDateForDiary(LocalDate localDate) {
        return DIARY_DATE_FORMAT.print(localDate);
    }

    public static LocalDate parseLocalDate(String localDateString) {
        // Accepts only the dd.MM.yyyy form and throws IllegalArgumentException otherwise, so it
        // reverses formatLocalDateForDiary but not the today and yesterday labels from
        // formatDiaryDate.
        return DIARY_DATE_FORMAT.parseLocalDate(localDateString);
    }
}
