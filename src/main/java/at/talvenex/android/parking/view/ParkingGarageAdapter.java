/*
 * Binds each garage to a ParkingListItem row, reusing a recycled row when one is given. For each
 * garage it sets the logo, address, free lots, the price at drawing time, the distance from an
 * optional current position, badges, open state and a striped background. The rate type and the
 * position come from the constructor.
 */
package at.talvenex.android.parking.view;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import at.talvenex.android.parking.model.Garage;
import at.talvenex.android.parking.widget.ParkingListItem;

import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ParkingGarageAdapter extends ArrayAdapter<Garage> {

	/**
	 * One calendar, with Monday as the first day of the week, is reused for every row and reset to
	 * the current time before each price lookup.
	 */
	private GregorianCalendar mNow;
	private boolean mPriceHourNotMonth;
	private GeoPoint mCurPos;

	public ParkingGarageAdapter(Context ctx, int resource,
			int textViewResourceId, List<Garage> garages, boolean priceHourNotMonth, GeoPoint curPos) {
		super(ctx, resource, textViewResourceId, garages);
		this.mCurPos = curPos;
		this.mPriceHourNotMonth = priceHourNotMonth;
		this.mNow = new GregorianCalendar();
		this.mNow.setFirstDayOfWeek(Calendar.MONDAY);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParkingListItem listItem = null;
		// Recycled rows keep state from an earlier garage, so every setter below runs on each pass
		// to overwrite it.
		if (convertView instanceof ParkingListItem) {
			listItem = (ParkingListItem) convertView;
		} else {
			listItem = new ParkingListItem(this.getContext());
		}

		Garage g = this.getItem(position);
		
		listItem.setLogo(g.getBrandSymbol(this.getContext()));

		listItem.setTitle(g.getTitle());
		StringBuffer street = new StringBuffer(g.getAddressStreet());
		street.append(" ");
		street.append(g.getAddressHouseNumber());
		listItem.setStreet(street.toString());
		StringBuffer city = new StringBuffer(g.getAddressPlz());
		city.append(" ");
		city.append(g.getAddressCity());
		listItem.setCity(city.toString());
		listItem.setUtilisation(g.getFreePassengerCarParkingLots(),
				g.isShortOnPassengerCarCapacity());
		this.mNow.setTimeInMillis(System.currentTimeMillis());
		listItem.setPrice(g.getCurrentPrice(this.mPriceHourNotMonth, this.mNow));
		// Without a current position the distance text is cleared rather than left over from the
		// row's previous garage.
		if (this.mCurPos != null) {
			float[] dist = new float[1];
			double startLat = this.mCurPos.getLatitudeE6() / 1E6;
			double startLon = mCurPos.getLongitudeE6() / 1E6;
			Location.distanceBetween(startLat, startLon, g.getLatitude(),
					g.getLongitude(), dist);
			listItem.setDistance(convertDistance(dist[0]));
		} else {
			listItem.setDistance(null);
		}
		listItem.setPriceIsHour(this.mPriceHourNotMonth);
		// The partner badge appears only when the app's package name does not contain "at.my".
		if (!this.getContext().getPackageName().contains("at.my")) {
			listItem.setPartner(g.isIsVorteilspartner());
		} else {
			listItem.setPartner(false);
		}
		if (g.isBusOnly()) {
			listItem.setPBusSymbol();
		} else if (g.isReserved()) {
			listItem.setPDauerSymbol();
		} else
			listItem.setPSymbol();
		listItem.setIsOpen(g.isOpen());
		listItem.setBackgroundColor(position % 2 == 0);
		return listItem;
	}

	/**
	 * Formats meters. Up to 1000 they stay whole meters, e.g. 850.4 gives "850 m". Above that they
	 * become kilometers with two decimals, e.g. 1534.6 gives "1.53 km", with the decimal separator
	 * following the default locale.
	 */
	private String convertDistance(float distance) {
		DecimalFormat df = new DecimalFormat("###");
		String unit = " m";
		if (distance > 1000) {
			distance = distance / 1000;
			unit = " km";
			df = new DecimalFormat("0.00");
		}
		return new StringBuilder(df.format(distance)).append(unit).toString();
	}

}
