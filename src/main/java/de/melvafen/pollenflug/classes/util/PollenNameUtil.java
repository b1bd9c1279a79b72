/*
 * Maps pollen names between a lowercase key and a display label: toCanonicalName folds spelling
 * variants of two names into "beifuss" and "graeser", and toHumanReadableName turns those keys
 * back into their umlaut forms or capitalizes the first letter of any other name.
 */
package de.melvafen.pollenflug.classes.util;

public class PollenNameUtil {

    public static String toCanonicalName(String name) {
        String lowerName = name.toLowerCase();
        if (
            lowerName.equals("beifuß") ||
            lowerName.equals("beifuý") || // some pollen have 'ý' instead of 'ß'
            lowerName.startsWith("beifu")
        ) {
            return "beifuss";
        } else if (
            lowerName.equals("gräser") ||
            lowerName.equals("grýser") || // some pollen have 'ý' instead of 'ä'
            (lowerName.startsWith("gr") && lowerName.endsWith("ser"))
        ) {
            return "graeser";
        }

        return lowerName;
    }

    public static String toHumanReadableName(String name) {
        String lowerName = name.toLowerCase();
        if (lowerName.equals("beifuss")) {
            return "Beifuß";
        } else if (lowerName.equals("graeser")) {
            return "Gräser";
        } else if (lowerName.equals("kein pollenflug")) {
            return "Kein Pollenflug";
        } else {
            // An empty name throws here, since substring(0, 1) needs at least one character.
            return lowerName.substring(0, 1).toUpperCase() + lowerName.substring(1);
        }
    }
}
