/*
 * Pairs one alert with a list of Pollenbelastungen entries; both stay null until set, and the
 * getter returns the stored list object itself.
 */
package de.melvafen.pollenflug.entity;

import java.util.ArrayList;

public class History {

    private Alert alert;
    private ArrayList<Pollenbelastungen> pollenbelastungen;

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) { this.alert = alert; }

    public void setPollenbelastungen(ArrayList<Pollenbelastungen> pollenbelastungen) {
        this.pollenbelastungen = pollenbelastungen;
    }

    public ArrayList<Pollenbelastungen> getPollenbelastungen() {
        return pollenbelastungen;
    }

}
