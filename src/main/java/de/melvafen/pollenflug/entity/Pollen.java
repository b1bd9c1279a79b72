/*
 * Represents one pollen type as a name plus an integer load, with setters that return the instance
 * so a value can be built in one chained expression. Two shared placeholder instances are created
 * from string resources when the class loads, and instances sort by name.
 */
package de.melvafen.pollenflug.entity;

import de.elvivio.app.BaseApplication;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.Constants;

public class Pollen implements Comparable<Pollen> {

    public static Pollen NO_POLLEN = new Pollen().setName(getString(R.string.diary_no_pollen)).setBelastung(Constants.KEINE);
    public static Pollen NO_DATA = new Pollen().setName(getString(R.string.diary_no_data)).setBelastung(Constants.UNKNOWN);

    private String name;
    private int belastung;

    public Pollen() {
    }

    public String getName() {
        return this.name;
    }

    public Pollen setName(String name) {
        this.name = name;
        return this;
    }

    public int getBelastung() {
        return this.belastung;
    }

    public Pollen setBelastung(int belastung) {
        this.belastung = belastung;
        return this;
    }

    @Override
    public int compareTo(Pollen other) {
        // The ordering is case-sensitive, since String.compareTo compares character codes.
        return name.compareTo(other.name);
    }


    private static String getString(int resource) {
        return BaseApplication.getInstance().getString(resource);
    }
}
