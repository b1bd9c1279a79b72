package de.melvafen.pollenflug.entity;

import java.util.ArrayList;

/**
 * The pollen loads of one zip, one Pollenbelastungen entry a day. The zip is a number, so a zip
 * with a leading zero comes back with four digits.
 */
public class PollenDaten {

    private int plz;
    private ArrayList<Pollenbelastungen> pollenbelastungen;

    public int getPlz() {
        return plz;
    }

    public void setPlz(int plz) {
        this.plz = plz;
    }

    public ArrayList<Pollenbelastungen> getPollenbelastungen() {
        return pollenbelastungen;
    }

    public void setPollenbelastungen(ArrayList<Pollenbelastungen> pollenbelastungen) {
        this.pollenbelastungen = pollenbelastungen;
    }
}
