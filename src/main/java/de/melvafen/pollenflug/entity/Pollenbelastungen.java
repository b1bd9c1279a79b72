/*
 * Groups the pollen readings for one tag value; the list starts empty rather than null, so
 * getPollen returns a list unless null is set explicitly.
 */
package de.melvafen.pollenflug.entity;

import java.util.ArrayList;

public class Pollenbelastungen {

    private int tag;
    private ArrayList<Pollen> pollen = new ArrayList<Pollen>();

    public void setPollen(ArrayList<Pollen> pollen) {
        this.pollen = pollen;
    }

    public ArrayList<Pollen> getPollen() {
        return pollen;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

}
