/*
 * Wraps the platform geocoder to turn a text query into a new list of matching addresses.
 */
package k.a.a.k.v.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

public class AddressSearcher {

    public ArrayList<Address> searchAddresses(Context context, String query) {

        Geocoder geocoder = new Geocoder(context);
        ArrayList<Address> result = new ArrayList<Address>();
        try {
            // At most 6 matches are requested. Any exception, including a geocoder failure, is
            // logged, so a failed lookup returns an empty list rather than throwing.
            List<Address> addresses = geocoder.getFromLocationName(query, 6);
            for (Address address : addresses) {
                result.add(address);
            }
        } catch (Exception e) {
            Logger.log("GoogleSearchApi", e.getLocalizedMessage());
        }
        return result;
    }
}
