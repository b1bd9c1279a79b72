package de.melvafen.pollenflug.gui.settings_activity;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's geocoding service for tests. On a device Geocoder asks that service; under
 * Robolectric only the listener forms are shadowed, and the blocking name lookup the app calls
 * waits for an answer that never comes. This answers from the addresses a test put in ADDRESSES: a
 * name lookup with those whose postal code is a word of the name or whose locality begins with
 * one, a reverse lookup with the nearest.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    public static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            for (String word : locationName.split(" ")) {
                if (word.equals(address.getPostalCode()) || address.getLocality().startsWith(word)) {
                    found.add(address);
                    break;
                }
            }
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>(ADDRESSES);
        found.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    private static double distance(Address address, double latitude, double longitude) {
        return Math.hypot(address.getLatitude() - latitude, address.getLongitude() - longitude);
    }

    /** A German address as the service gives it. */
    public static Address address(String postalCode, String locality, double latitude, double longitude) {
        Address address = new Address(java.util.Locale.GERMANY);
        address.setPostalCode(postalCode);
        address.setLocality(locality);
        address.setCountryCode("DE");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
