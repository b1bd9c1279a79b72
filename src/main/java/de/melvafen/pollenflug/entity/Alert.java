package de.melvafen.pollenflug.entity;

/**
 * An alert of the data service, e.g. a notice that no forecast is available; its text stays null
 * until setText runs.
 */
public class Alert {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
