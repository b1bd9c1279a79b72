/*
 * Looks up the German town name for a postal code with the platform Geocoder. It normalizes the
 * code through MyUtil.correctZip, asks for up to 1000 matches for "Deutschland <zip>", and returns
 * the locality of the first address in country DE whose normalized postal code equals the input.
 */
package de.melvafen.pollenflug.classes.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import de.melvafen.pollenflug.classes.MyLog;
import de.melvafen.pollenflug.classes.MyUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UtilLocation {

    public static String getCityToZip(Context context, String zip) throws IOException {
        Geocoder geocoder = new Geocoder(context, Locale.GERMAN);
        zip = MyUtil.correctZip(zip);
        List<Address> addressList = geocoder.getFromLocationName("Deutschland " + zip, 1000);
        if (addressList == null) {
            return "";
        }
        Iterator<Address> iterator = addressList.iterator();

        MyLog.d("cityToZipCount: " + addressList.size());

        while (iterator.hasNext()) {
            Address address = iterator.next();
            if (address.getPostalCode() != null) {
                String code = MyUtil.correctZip(address.getPostalCode());
                MyLog.d("zip: " + zip);
                MyLog.d("code: " + code);

                if ("DE".equals(address.getCountryCode()) && code.equals(zip)) {
                    return address.getLocality();
                }
            }
        }
        // An empty string, not null, signals no match, both here and when the geocoder returns no
        // list.
        return "";
    }
}
