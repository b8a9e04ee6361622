/*
 * Lets the user pick a point on a map and returns that point's address to the caller. onCreate
 * places a SetPositionOverlay pin on coordinates passed in the intent, else on the last GPS or
 * network fix, else on a fixed fallback point, and asks CommonDataManager for the address when a
 * location exists. Each tap on the overlay calls onNewPositionSet, which starts another address
 * request; the reply reaches ChangePositionHandler, which stores it in myAddress and shows it. The
 * OK button returns that address only once one has arrived, while cancel finishes without setting
 * a result.
 */
package at.talvenex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import at.talvenex.android.common.model.CommonDataManager;
import at.talvenex.android.container.R;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class SelectPositionActivity extends MapActivity implements SetPositionOverlay.OnNewPositionSetListener {
	/**
	 * These result keys also work as input keys: POSITION_LAT and POSITION_LON in the starting
	 * intent preset the pin.
	 */
	public static final String POSITION_STREET = "resultpositionstreet";
	public static final String POSITION_CITY = "resultpositioncity";
	public static final String POSITION_ZIP = "resultpositionzip";
	public static final String POSITION_COUNTRY = "resultpositioncountry";
	public static final String POSITION_LAT = "resultpositionlat";
	public static final String POSITION_LON = "resultpositionlon";

	MapView mMapView;
	SetPositionOverlay mMyPositionOverlay;
	CommonDataManager mDataMan;

	/**
	 * Holds the last address delivered to the handler and stays null until the first reply, so
	 * until then OK does nothing.
	 */
	Address myAddress;
	ChangePositionHandler mChangePositionHandler = new ChangePositionHandler();

	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.container__change_position);

		mDataMan = CommonDataManager.instance(this);

		mMapView = (MapView) findViewById(R.id.container__change_position_mapview);
		mMapView.setBuiltInZoomControls(true);

		mScrollView = (ScrollView) findViewById(R.id.container__change_position_scrollview);
		// Touches that reach the scroll view are passed on to the map so panning and tapping work
		// inside the scrolling layout; touches outside the map return false.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				float x = event.getX();
				float y = event.getY();

				int mx = mMapView.getLeft();
				int my = mMapView.getTop() - mScrollView.getScrollY();

				// Bounds come from the map's layout position, shifted by the current scroll
				// offset.
				if (x > mx && x < mx + mMapView.getWidth() && y > my && y < my + mMapView.getHeight()) {
					// Moves the event into map-local coordinates: a touch at y=500 with map top
					// 300 and scroll 100 gives my=200 and a local y of 300.
					event.setLocation(event.getX() - mx, event.getY() - my);
					ret = mMapView.onTouchEvent(event);
				}

				return ret;
			}
		});

		Intent data = getIntent();

		GeoPoint myPoint;
		Location myLoc;

		boolean hasLat = data.hasExtra(POSITION_LAT);
		boolean hasLon = data.hasExtra(POSITION_LON);

		// check if position is given by bundle and add to map
		if (hasLat && hasLon) {
			double lat = data.getDoubleExtra(POSITION_LAT, 0);
			double lon = data.getDoubleExtra(POSITION_LON, 0);

			// GeoPoint stores microdegrees, so 48.2 becomes 48200000; the int cast drops any finer
			// fraction.
			myPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));

			// A Location is built here so the later myLoc != null check chooses the close zoom and
			// the address lookup.
			myLoc = new Location("gps");
			myLoc.setLatitude(lat);
			myLoc.setLongitude(lon);

		} else {
			// else check if last position is available
			LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(
					Context.LOCATION_SERVICE);
			// A GPS fix is preferred, and the network provider is asked only when GPS has none.
			myLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (myLoc == null) {
				myLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (myLoc == null) {
				// The dialog only informs the user; if showing it fails, the error is reported
				// silently and onCreate still goes on.
				try {
					ErrorDialog.newDialog(this, getString(R.string.container__change_position_noposition_msg)).show();
				} catch (Exception e) {
					ErrorReporter.getInstance().handleSilentException(e);
				}
			}

			if (myLoc != null) {
				myPoint = new GeoPoint((int) (myLoc.getLatitude() * 1E6), (int) (myLoc.getLongitude() * 1E6));
			} else {
				// Fixed fallback point, used below with a wider zoom and no address request.
				myPoint = new GeoPoint(47480088, 13864746);
			}
		}

		mMyPositionOverlay = new SetPositionOverlay(myPoint, getResources().getDrawable(R.drawable.container__pin_red));
		mMyPositionOverlay.addOnNewPositionSetListener(this);
		mMapView.getOverlays().add(mMyPositionOverlay);

		mMapView.getController().animateTo(myPoint);
		// Only a real location gets the close zoom and an address lookup; with the fallback point,
		// myAddress stays null until the user taps.
		if (myLoc != null) {
			mMapView.getController().setZoom(getResources().getInteger(R.integer.container__mapsnippet_zoomdefault));
			mDataMan.requestAddressByGeoPoint(myPoint, mChangePositionHandler);
		} else {
			mMapView.getController().setZoom(getResources().getInteger(R.integer.container__austria_zoomdefault));
		}

		TrafficBrandingView brandingView = (TrafficBrandingView)findViewById(R.id.container__changeposition_branding_view);
		if (data.hasExtra(TrafficBrandingView.INTENT_KEY__BRANDING_TYPE)) {
			// valueOf throws IllegalArgumentException unless the extra exactly matches a
			// BrandingType constant name.
			brandingView.setBranding(TrafficBrandingView.BrandingType.valueOf(data.getStringExtra(TrafficBrandingView.INTENT_KEY__BRANDING_TYPE)));
		} else {
			Log.w(this, "no branding type!");
			brandingView.setBranding(null);
		}
	}

	/**
	 * Receives replies to requestAddressByGeoPoint; data deliveries are handled and every other
	 * message is ignored.
	 */
	private class ChangePositionHandler extends ModelHandler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT__DATA_DELIVERY:
					handleDataDelivery(msg);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * City falls back from locality to sub-admin area and is left out if both are null; lat and
	 * lon come from the address, not from the pin.
	 */
	public void onOKBtnClicked(View v) {
		if (myAddress != null) {
			Intent result = new Intent();
			result.putExtra(POSITION_STREET, myAddress.getAddressLine(0));
			result.putExtra(POSITION_ZIP, myAddress.getPostalCode());
			if (myAddress.getLocality() != null) {
				result.putExtra(POSITION_CITY, myAddress.getLocality());
			}
			else if (myAddress.getSubAdminArea() != null) {
				result.putExtra(POSITION_CITY, myAddress.getSubAdminArea());
			}
			result.putExtra(POSITION_COUNTRY, myAddress.getCountryName());
			result.putExtra(POSITION_LAT, myAddress.getLatitude());
			result.putExtra(POSITION_LON, myAddress.getLongitude());

			setResult(RESULT_OK, result);
			finish();
		}
	}
	
	public void onCancelBtnClicked(View v) {
		finish();
	}

	private void handleDataDelivery(Message msg) {
		switch (msg.arg1) {
			case ModelHandler.DATA_DELIVERY_ADDRESS:
				// A delivery whose payload is not an Address is ignored, and the previous
				// myAddress is kept.
				if (msg.obj instanceof Address) {
					myAddress = (Address) msg.obj;
					fillAddressView(myAddress);
				}
				break;
			default:
		}
	}

	private void fillAddressView(Address addr) {
		String addrString = "";
		// Joins at most the first three address lines; if the max index is -1 (no lines), the loop
		// never runs and the view gets an empty string.
		for (int i = 0; i <= Math.min(2, addr.getMaxAddressLineIndex()); i++) {
			addrString += (i > 0 ? ", " : "") + addr.getAddressLine(i);
		}
		TextView addressView = (TextView) findViewById(R.id.container__change_position_address);
		addressView.setText(addrString);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onNewPositionSet(GeoPoint p) {
		Log.v(this, "onNewPositionSet");
		mDataMan.requestAddressByGeoPoint(p, mChangePositionHandler);
	}
}
