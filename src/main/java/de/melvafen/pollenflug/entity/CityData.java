/*
 * Holds the pollen entries and the alert for one city; both fields stay null until their setters
 * are called.
 */
package de.melvafen.pollenflug.entity;

import java.util.ArrayList;

public class CityData {

    private ArrayList<PollenDaten> pollendaten;
    private Alert alert;

    public void setPollendaten(ArrayList<PollenDaten> pollendaten) {
        this.pollendaten = pollendaten;
    }

    public ArrayList<PollenDaten> getPollendaten() {
        return pollendaten;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public Alert getAlert() {
        return this.alert;
    }
}
