/*
 * Orders garages by current price, cheapest first, using a rate type and reference time fixed at
 * construction; garages without a price sort after every priced one.
 */
package at.talvenex.android.parking.util;

import at.talvenex.android.parking.model.Garage;

import java.util.Comparator;
import java.util.GregorianCalendar;

public class GaragePriceComparator implements Comparator<Garage> {

	private final GregorianCalendar mNow;
	private final boolean mPriceDayNotMonth;
	
	public GaragePriceComparator(boolean priceDayNotMonth, GregorianCalendar now) {
		this.mPriceDayNotMonth = priceDayNotMonth;
		this.mNow = now;
	}

	@Override
	public int compare(Garage object1, Garage object2) {
		int retVal = -1;
		Double arg0Res = object1.getCurrentPrice(this.mPriceDayNotMonth, this.mNow);
		Double arg1Res = object2.getCurrentPrice(this.mPriceDayNotMonth,
				this.mNow);
		// Reference equality catches two null prices, and equals catches equal values held in
		// separate Double objects. Example: 2.5 against null gives -1.
		if (arg0Res == arg1Res || (arg0Res != null && arg0Res.equals(arg1Res))) {
			retVal = 0;
		} else if(arg0Res == null) {
			retVal = 1;
		} else if(arg1Res == null) {
			retVal = -1;
		} else if(arg0Res < arg1Res) {
			retVal = -1;
		} else {
			retVal = 1;
		}
		return retVal;
	}

}
