package de.elvivio.text;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A SimpleDateFormat whose zone pattern {@code Z} also reads the ISO 8601 zone forms
 * {@code Z} and {@code +hh:mm}, which are rewritten to {@code +0000} and {@code +hhmm} before parsing.
 */
public class Iso8601DateFormat extends SimpleDateFormat {

    public Iso8601DateFormat(String pattern, Locale locale) {
        super(pattern, locale);
    }

    @Override
    public Date parse(String text, ParsePosition pos) {
        if (text != null) {
            text = text.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        }
        return super.parse(text, pos);
    }
}
