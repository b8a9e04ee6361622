package at.talvenex.android;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's ShadowGeocoder keeps its addresses per instance; the app makes a new Geocoder for each lookup. */
@Implements(Geocoder.class)
public class FixedGeocoder {

    /** The addresses a test gives: a reverse lookup answers them, a lookup by name those whose first line the name holds. */
    public static List<Address> addresses;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Address address : addresses) {
            if (found.size() < maxResults && locationName.contains(address.getAddressLine(0))) {
                found.add(address);
            }
        }
        return found;
    }
}
