/*
 * Map item that wraps one Garage and carries no title or snippet; prepareItem takes the marker
 * drawable from the garage using the stored Context.
 */
package at.talvenex.android.parking.map;

import android.content.Context;

import at.talvenex.android.parking.model.Garage;

import com.google.android.maps.GeoPoint;

import pepper.android.map.ClusterOverlayItem;

public class GarageOverlayItem extends ClusterOverlayItem {

    private final Garage mGarage;
    private final Context mContext;

    public GarageOverlayItem(GeoPoint p, Garage g, Context context) {
        super(p, null, null);

        mGarage = g;
        mContext = context;
    }

    public Garage getGarage() {
        return mGarage;
    }

    @Override
    public void prepareItem() {
        mMarker = mGarage.getGarageMarker(mContext);
    }
}
