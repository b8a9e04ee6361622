package at.talvenex.android;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/** Robolectric's ShadowGeocoder keeps its addresses per instance; the app makes a new Geocoder for each lookup. */
@Implements(Geocoder.class)
public class FixedGeocoder {

    public static List<Address> addresses;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
