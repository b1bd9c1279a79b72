/*
 * Stores a name together with an x and y coordinate for each of two screen densities, HDPI and
 * MDPI. Each getter returns its own field, and coordinates never set read as zero.
 */
package de.melvafen.pollenflug.entity;

public class Coord {
    private String name;

    public int getCoordXHDPI() {
        return coordXHDPI;
    }

    public int getCoordYHDPI() {
        return coordYHDPI;
    }

    public int getCoordXMDPI() {
        return coordXMDPI;
    }

    public int getCoordYMDPI() {
        return coordYMDPI;
    }

    public void setCoordXHDPI(int coordXHDPI) {
        this.coordXHDPI = coordXHDPI;
    }

    public void setCoordYHDPI(int coordYHDPI) {
        this.coordYHDPI = coordYHDPI;
    }

    public void setCoordXMDPI(int coordXMDPI) {
        this.coordXMDPI = coordXMDPI;
    }

    public void setCoordYMDPI(int coordYMDPI) {
        this.coordYMDPI = coordYMDPI;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows because
     * member order does not matter for method bodies.
     */
    private int coordXHDPI;
    private int coordYHDPI;
    private int coordXMDPI;
    private int coordYMDPI;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

}
