package de.melvafen.pollenflug.classes;

public class MyUtil
{

    /**
     * Pads at most one zero, so "1234" becomes "01234". A null zip throws NullPointerException.
     */
    public static String correctZip(String zip)
    {

        // add one leading zero if shorter than 5
        if (zip.length() < 5)
        {
            zip = "0" + zip;
        }

        return zip;
    }
}
