/*
 * Holds one parking site's data, copied once from a JsonGarages record by the constructor and then
 * read or changed through plain getters and setters. Live occupancy values (free car lots, lorry
 * and bus utilisation) are not taken from that record; they are set separately and reset together
 * by clearUtilisation. From the stored prices, night window, winter surcharge dates and weekly
 * opening hours, the class works out whether the site is open, in its night window or in winter,
 * and which price applies now. getGarageMarker combines these results into a map marker with a
 * symbol, an availability colour and the price text, and isInMapRegion tests the coordinates
 * against a map rectangle.
 */
package at.talvenex.android.parking.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import pepper.android.map.MapRegion;

/**
 * Represents the parking garage.
 * 
 */
public class Garage implements Serializable {

	/**
	 * Reference strings measured by getTextSize to scale the marker's price text. The first is
	 * used in hourly mode and the second in monthly mode, so the longer monthly string gives a
	 * smaller font.
	 */
	private static final String maxHourTextSize = "22.22";
	private static final String maxMonthTextSize = "155.22";
	private static final long serialVersionUID = 8917511257839400393L;

	/**
	 * Share of full opacity used for the marker of a closed site: 0xFF * 0.6 gives alpha 153.
	 */
	private static final double CLOSED_TRANSARENCY_FACTOR = 0.6;
	/**
	 * A site counts as short on car space when its free lots are at most this share of its car
	 * capacity; with 200 lots the limit is 10.0.
	 */
	private static final double SHORT_CAPACITY_FACTOR = 0.05;
	/**
	 * Optional elements will possibly be null if not served by backend.
	 */
	private String mAddressCity;
	private String mAddressHouseNumber;
	private String mAddressPlz;
	private String mAddressProvince;
	private String mAddressStreet;
	private boolean mIsQandoEnabled;

	/**
	 * Capacity counts stay null when the record has no capacity block; the three capacity flags
	 * then keep their default of false.
	 */
	private Integer mCapacityBus;
	private boolean mCapacityHasChargingStations;
	private boolean mCapacityHasDisabled;
	private boolean mCapacityHasMotorbike;
	private Integer mCapacityLorry;
	private Integer mCapacityPassengerCar;
	private Date mExport_timestamp;

	private List<String> mGarageTypes;
	private String mId;
	private String mImage;
	private boolean mIsVorteilspartner;
	/**
	 * Never filled from the backend record. It starts as false, and only the package-private
	 * setFavorite changes it.
	 */
	private boolean mIsFavorite = false;
	private Integer mVorteilspartnerRebate;

	private Double mLimitHeight;
	private Double mLimitLength;
	private Double mLimitWeight;
	private Double mLimitWidth;

	private String mLinkTalvenex;
	private String mLinkScotty;

	private double mLongitude;
	private double mLatitude;

	private String mMisc;

	/**
	 * Night window bounds in minutes after midnight, as compared by isNight. Night pricing applies
	 * only when both are non-null.
	 */
	private Integer mNightEnd;
	private Double mNightPriceHour;
	private Double mNightPriceMonth;
	private Integer mNightStart;

	/**
	 * Weekly opening intervals, with start and end counted in minutes from Monday 00:00 (a week
	 * has 10080 minutes). It stays null when the record has none, and isOpen then reports closed.
	 * The field is public, so callers can replace it without calling setOpeningHour.
	 */
	public List<OpeningHour> mOpeningHour;
	private String mOperatorName;
	private String mOperatorPhone;
	private List<String> mPayment;
	private String mPricesFree;
	private Double mPricesPriceDay;
	private Double mPricesPriceHalfHour;
	private Double mPricesPriceHour;
	private Double mPricesPriceMonth;
	private Double mPricesPriceWeek;
	private Double mPricesPriceYear;
	/**
	 * Winter surcharge as a percentage. Both the constructor and the setter store its absolute
	 * value, so a negative input still raises the price.
	 */
	private Double mPricesWinterCharge;
	/**
	 * The winter bounds use calendar months 1 to 12; isWinter subtracts one to get the zero-based
	 * Calendar month.
	 */
	private Integer mPricesWinterEndDay;
	private Integer mPricesWinterEndMonth;
	private Integer mPricesWinterStartDay;
	private Integer mPricesWinterStartMonth;

	private List<String> mSecurity;
	private List<String> mServices;
	private String mTitle;

	private Integer mWeekendEndTime;
	private Double mWeekendPrice;
	private Integer mWeekendStartTime;

	private final String[] TIME_FORMATS = new String[]{"yyyy-MM-ddzkk:mm:ss"};
	private final Locale[] LOCALES = {Locale.GERMANY, Locale.US};
	/**
	 * Live occupancy values that the backend record does not supply: free passenger car lots and
	 * the lorry and bus utilisation. Null means unknown, and clearUtilisation sets all three back
	 * to null.
	 */
	private Integer mFreePassengerCarParkingLots;
	private Integer mUtilisationLorry = null;
	private Integer mUtilisationBus = null;

	/**
	 * Leaves every reference field null and every flag false; the caller fills the object through
	 * the setters.
	 */
	public Garage() {

	}

	/**
	 * Initialize Fields with Values from JSON
	 * 
	 * @param jsonGarage
	 */
	public Garage(final JsonGarages jsonGarage) {

		// The address, location, links and prices blocks are dereferenced without null checks, so
		// the record must carry them. The capacity, limits and operator blocks and the night,
		// weekend and winter price blocks are optional.
		mAddressCity = jsonGarage.address.city;
		mAddressHouseNumber = jsonGarage.address.house_number;
		mAddressPlz = jsonGarage.address.plz;
		mAddressProvince = jsonGarage.address.province;
		mAddressStreet = jsonGarage.address.street;
		mIsQandoEnabled = jsonGarage.address.qando_enabled;

		// Without a capacity block, all three capacity flags stay false, so the marker and any
		// flag-based UI treat such sites as lacking those facilities.
		if (jsonGarage.capacity != null) {
			mCapacityBus = jsonGarage.capacity.bus;
			mCapacityHasChargingStations = jsonGarage.capacity.has_charging_station;
			mCapacityHasDisabled = jsonGarage.capacity.has_disabled;
			mCapacityHasMotorbike = jsonGarage.capacity.has_motorbike;
			mCapacityLorry = jsonGarage.capacity.lorry;
			mCapacityPassengerCar = jsonGarage.capacity.passenger_car;
		}

		setExport_timestamp(jsonGarage.export_timestamp);

		mGarageTypes = jsonGarage.parking_site_type_id;

		mId = jsonGarage.id;
		mImage = jsonGarage.image;
		mIsVorteilspartner = jsonGarage.is_vorteilspartner;
		mVorteilspartnerRebate = jsonGarage.vorteilspartner_rebate;

		mLatitude = jsonGarage.location.latitude;
		mLongitude = jsonGarage.location.longitude;

		// optional limits
		if (jsonGarage.limits != null) {
			mLimitHeight = jsonGarage.limits.height;
			mLimitLength = jsonGarage.limits.length;
			mLimitWeight = jsonGarage.limits.weight;
			mLimitWidth = jsonGarage.limits.width;
		}

		mLinkTalvenex = jsonGarage.links.talvenex;
		mLinkScotty = jsonGarage.links.scotty;
		mMisc = jsonGarage.misc;

		if (jsonGarage.prices.night != null) {
			mNightEnd = jsonGarage.prices.night.end;
			mNightStart = jsonGarage.prices.night.start;
			mNightPriceHour = jsonGarage.prices.night.price_hour;
			mNightPriceMonth = jsonGarage.prices.night.price_month;
		}

		// opening hours with identical start and end are skipped
		if (jsonGarage.opening_hours != null) {
			List<OpeningHour> ohList = new ArrayList<OpeningHour>();
			// Each entry's start and end are unboxed, so a null start or end in the record throws
			// a NullPointerException.
			for (final JsonGarages.JsonOpeningHour joh : jsonGarage.opening_hours) {
				OpeningHour oh = new OpeningHour();
				oh.setEnd(joh.end.intValue());
				oh.setStart(joh.start.intValue());
				oh.setType(joh.type);
				if (joh.start.intValue() != joh.end.intValue()) {
					ohList.add(oh);
				}
			}
			// An empty list is stored when every entry was dropped, and isOpen treats it the same
			// as null.
			mOpeningHour = ohList;
		}

		if (jsonGarage.operator != null) {
			mOperatorName = jsonGarage.operator.name;
			mOperatorPhone = jsonGarage.operator.phone;
		}

		// The payment, security, services and type lists are stored by reference, not copied, and
		// may each be null.
		mPayment = jsonGarage.payment;

		// direct mandatory assignment
		mPricesFree = jsonGarage.prices.free;
		mPricesPriceDay = jsonGarage.prices.price_day;
		mPricesPriceHalfHour = jsonGarage.prices.price_half_hour;
		mPricesPriceHour = jsonGarage.prices.price_hour;
		mPricesPriceMonth = jsonGarage.prices.price_month;

		mPricesPriceWeek = jsonGarage.prices.price_week;
		mPricesPriceYear = jsonGarage.prices.price_year;

		if (jsonGarage.prices.winter_added_charge != null) {
			// Math.abs keeps the surcharge positive whatever sign the backend sends. Unboxing the
			// percent value requires it to be present whenever the winter block exists.
			mPricesWinterCharge = Math.abs(jsonGarage.prices.winter_added_charge.percent.doubleValue());
			mPricesWinterEndDay = jsonGarage.prices.winter_added_charge.end.day;
			mPricesWinterEndMonth = jsonGarage.prices.winter_added_charge.end.month;
			mPricesWinterStartDay = jsonGarage.prices.winter_added_charge.start.day;
			mPricesWinterStartMonth = jsonGarage.prices.winter_added_charge.start.month;
		}

		mSecurity = jsonGarage.security;
		mServices = jsonGarage.services;
		mTitle = jsonGarage.title;

		// Weekend start and end times and the weekend price are stored here, but no method in this
		// class uses them in its price calculation.
		if (jsonGarage.prices.weekend != null) {
			mWeekendEndTime = jsonGarage.prices.weekend.end_time;
			mWeekendPrice = jsonGarage.prices.weekend.price_weekend;
			mWeekendStartTime = jsonGarage.prices.weekend.start_time;
		}

	}

	public String getAddressCity() {

		return mAddressCity;
	}

	public void setAddressCity(final String addressCity) {

		mAddressCity = addressCity;
	}

	public String getAddressHouseNumber() {

		return mAddressHouseNumber;
	}

	public void setAddressHouseNumber(final String addressHouseNumber) {

		mAddressHouseNumber = addressHouseNumber;
	}

	public String getAddressProvince() {

		return mAddressProvince;
	}

	public void setAddressProvince(final String addressProvince) {

		mAddressProvince = addressProvince;
	}

	public String getAddressStreet() {

		return mAddressStreet;
	}

	public void setAddressStreet(final String addressStreet) {

		mAddressStreet = addressStreet;
	}

	public boolean isQandoEnabled() {

		return mIsQandoEnabled;
	}

	public void setQandoEnabled(boolean qandoEnabled) {

		this.mIsQandoEnabled = qandoEnabled;
	}

	/**
	 * @return the addressPlz
	 */
	public String getAddressPlz() {

		return mAddressPlz;
	}

	/**
	 * @param addressPlz
	 *            the addressPlz to set
	 */
	public void setAddressPlz(final String addressPlz) {

		mAddressPlz = addressPlz;
	}

	/**
	 * @return the capacityBus
	 */
	public Integer getCapacityBus() {

		return mCapacityBus;
	}

	/**
	 * @param capacityBus
	 *            the capacityBus to set
	 */
	public void setCapacityBus(final Integer capacityBus) {

		mCapacityBus = capacityBus;
	}

	/**
	 * @return the capacityHasDisabled
	 */
	public boolean isCapacityHasDisabled() {

		return mCapacityHasDisabled;
	}

	/**
	 * @param capacityHasDisabled
	 *            the capacityHasDisabled to set
	 */
	public void setCapacityHasDisabled(final boolean capacityHasDisabled) {

		mCapacityHasDisabled = capacityHasDisabled;
	}

	/**
	 * @return the capacityHasMotorbike
	 */
	public boolean isCapacityHasMotorbike() {

		return mCapacityHasMotorbike;
	}

	/**
	 * @param capacityHasMotorbike
	 *            the capacityHasMotorbike to set
	 */
	public void setCapacityHasMotorbike(final boolean capacityHasMotorbike) {

		mCapacityHasMotorbike = capacityHasMotorbike;
	}

	/**
	 * @return the capacityLorry
	 */
	public Integer getCapacityLorry() {

		return mCapacityLorry;
	}

	/**
	 * @param capacityLorry
	 *            the capacityLorry to set
	 */
	public void setCapacityLorry(final Integer capacityLorry) {

		mCapacityLorry = capacityLorry;
	}

	/**
	 * @return the capacityPassengerCar
	 */
	public Integer getCapacityPassengerCar() {

		return mCapacityPassengerCar;
	}

	/**
	 * @param capacityPassengerCar
	 *            the capacityPassengerCar to set
	 */
	public void setCapacityPassengerCar(final Integer capacityPassengerCar) {

		mCapacityPassengerCar = capacityPassengerCar;
	}

	/**
	 * @return the export_timestamp
	 */
	public Date getExport_timestamp() {

		return mExport_timestamp;
	}

	/**
	 * The given value is ignored; the export timestamp is always reset to null.
	 * 
	 * @param string
	 *            the export_timestamp
	 */
	public void setExport_timestamp(final String string) {

		mExport_timestamp = null;
	}

	private Date parseDate(String dateStr) {

		Date date = null;
		for (Locale locale : LOCALES) {
			for (String dateFormat : TIME_FORMATS) {
				try {
					date = new SimpleDateFormat(dateFormat, locale).parse(dateStr);
				} catch (ParseException e) {
					//Ignored
				}
				if (date != null) {
					break;
				}
			}
		}
		if (date == null) {
			Log.e(this, "Unparseable Date: " + dateStr);
		}
		return date;
	}

	/**
	 * @return the id
	 */
	public String getId() {

		return mId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final String id) {

		mId = id;
	}

	/**
	 * @return the image
	 */
	public String getImage() {

		return mImage;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(final String image) {

		mImage = image;
	}

	/**
	 * @return the isVorteilspartner
	 */
	public boolean isIsVorteilspartner() {

		return mIsVorteilspartner;
	}

	/**
	 * @param isVorteilspartner
	 *            the isVorteilspartner to set
	 */
	public void setIsVorteilspartner(final boolean isVorteilspartner) {

		mIsVorteilspartner = isVorteilspartner;
	}

	/**
	 * @return the vorteilspartnerRebate
	 */
	public Integer getVorteilspartnerRebate() {

		return mVorteilspartnerRebate;
	}

	/**
	 * @param vorteilspartnerRebate the vorteilspartnerRebate to set
	 */
	public void setVorteilspartnerRebate(Integer vorteilspartnerRebate) {

		this.mVorteilspartnerRebate = vorteilspartnerRebate;
	}

	/**
	 * @return the limitHeight
	 */
	public Double getLimitHeight() {

		return mLimitHeight;
	}

	/**
	 * @param limitHeight
	 *            the limitHeight to set
	 */
	public void setLimitHeight(final double limitHeight) {

		// Takes a primitive, so this setter cannot set the limit back to null; a limit is left
		// unset only when the constructor received no limits block.
		mLimitHeight = limitHeight;
	}

	/**
	 * @return the limitLength
	 */
	public Double getLimitLength() {

		return mLimitLength;
	}

	/**
	 * @param limitLength
	 *            the limitLength to set
	 */
	public void setLimitLength(final double limitLength) {

		mLimitLength = limitLength;
	}

	/**
	 * @return the limitWeight
	 */
	public Double getLimitWeight() {

		return mLimitWeight;
	}

	/**
	 * @param limitWeight
	 *            the limitWeight to set
	 */
	public void setLimitWeight(final double limitWeight) {

		mLimitWeight = limitWeight;
	}

	/**
	 * @return the limitWidth
	 */
	public Double getLimitWidth() {

		return mLimitWidth;
	}

	/**
	 * @param limitWidth
	 *            the limitWidth to set
	 */
	public void setLimitWidth(final double limitWidth) {

		mLimitWidth = limitWidth;
	}

	/**
	 * @return the linkTalvenex
	 */
	public String getLinkTalvenex() {

		return mLinkTalvenex;
	}

	/**
	 * @param linkTalvenex
	 *            the linkTalvenex to set
	 */
	public void setLinkTalvenex(final String linkTalvenex) {

		mLinkTalvenex = linkTalvenex;
	}

	/**
	 * @return the linkScotty
	 */
	public String getLinkScotty() {

		return mLinkScotty;
	}

	/**
	 * @param linkScotty
	 *            the linkScotty to set
	 */
	public void setLinkScotty(final String linkScotty) {

		mLinkScotty = linkScotty;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude() {

		// Boxes the primitive coordinate, so unlike the other Double getters this one never
		// returns null; getLatitude behaves the same way.
		return mLongitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(final double longitude) {

		mLongitude = longitude;
	}

	/**
	 * @return the latitude
	 */
	public Double getLatitude() {

		return mLatitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(final double latitude) {

		mLatitude = latitude;
	}

	/**
	 * @return the misc
	 */
	public String getMisc() {

		return mMisc;
	}

	/**
	 * @param misc
	 *            the misc to set
	 */
	public void setMisc(final String misc) {

		mMisc = misc;
	}

	/**
	 * @return the nightEnd
	 */
	public Integer getNightEnd() {

		return mNightEnd;
	}

	/**
	 * @param nightEnd
	 *            the nightEnd to set
	 */
	public void setNightEnd(final Integer nightEnd) {

		mNightEnd = nightEnd;
	}

	/**
	 * @return the nightPriceHour
	 */
	public Double getNightPriceHour() {

		return mNightPriceHour;
	}

	/**
	 * @param nightPriceHour
	 *            the nightPriceHour to set
	 */
	public void setNightPriceHour(final double nightPriceHour) {

		mNightPriceHour = nightPriceHour;
	}

	/**
	 * @return the nightPriceMonth
	 */
	public Double getNightPriceMonth() {

		return mNightPriceMonth;
	}

	/**
	 * @param nightPriceMonth
	 *            the nightPriceMonth to set
	 */
	public void setNightPriceMonth(final double nightPriceMonth) {

		mNightPriceMonth = nightPriceMonth;
	}

	/**
	 * @return the nightStart
	 */
	public Integer getNightStart() {

		return mNightStart;
	}

	/**
	 * @param nightStart
	 *            the nightStart to set
	 */
	public void setNightStart(final Integer nightStart) {

		mNightStart = nightStart;
	}

	/**
	 * @return the operatorName
	 */
	public String getOperatorName() {

		return mOperatorName;
	}

	/**
	 * @param operatorName
	 *            the operatorName to set
	 */
	public void setOperatorName(final String operatorName) {

		mOperatorName = operatorName;
	}

	/**
	 * @return the operatorPhone
	 */
	public String getOperatorPhone() {

		return mOperatorPhone;
	}

	/**
	 * @param operatorPhone
	 *            the operatorPhone to set
	 */
	public void setOperatorPhone(final String operatorPhone) {

		mOperatorPhone = operatorPhone;
	}

	/**
	 * @return the payment
	 */
	public List<String> getPayment() {

		return mPayment;
	}

	/**
	 * @param payment
	 *            the payment to set
	 */
	public void setPayment(final List<String> payment) {

		mPayment = payment;
	}

	/**
	 * @return the pricesFree
	 */
	public String getPricesFree() {

		return mPricesFree;
	}

	/**
	 * @param pricesFree
	 *            the pricesFree to set
	 */
	public void setPricesFree(final String pricesFree) {

		mPricesFree = pricesFree;
	}

	/**
	 * @return the pricesPriceDay
	 */
	public Double getPricesPriceDay() {

		return mPricesPriceDay;
	}

	/**
	 * @param pricesPriceDay
	 *            the pricesPriceDay to set
	 */
	public void setPricesPriceDay(final double pricesPriceDay) {

		mPricesPriceDay = pricesPriceDay;
	}

	/**
	 * @return the pricesPriceHalfHour
	 */
	public Double getPricesPriceHalfHour() {

		return mPricesPriceHalfHour;
	}

	/**
	 * @param pricesPriceHalfHour
	 *            the pricesPriceHalfHour to set
	 */
	public void setPricesPriceHalfHour(final double pricesPriceHalfHour) {

		mPricesPriceHalfHour = pricesPriceHalfHour;
	}

	/**
	 * @return the pricesPriceHour
	 */
	public Double getPricesPriceHour() {

		return mPricesPriceHour;
	}

	/**
	 * @param pricesPriceHour
	 *            the pricesPriceHour to set
	 */
	public void setPricesPriceHour(final double pricesPriceHour) {

		mPricesPriceHour = pricesPriceHour;
	}

	/**
	 * @return the pricesPriceMonth
	 */
	public Double getPricesPriceMonth() {

		return mPricesPriceMonth;
	}

	/**
	 * @param pricesPriceMonth
	 *            the pricesPriceMonth to set
	 */
	public void setPricesPriceMonth(final double pricesPriceMonth) {

		mPricesPriceMonth = pricesPriceMonth;
	}

	/**
	 * @return the pricesPriceWeek
	 */
	public Double getPricesPriceWeek() {

		return mPricesPriceWeek;
	}

	/**
	 * @param pricesPriceWeek
	 *            the pricesPriceWeek to set
	 */
	public void setPricesPriceWeek(final double pricesPriceWeek) {

		mPricesPriceWeek = pricesPriceWeek;
	}

	/**
	 * @return the pricesPriceYear
	 */
	public Double getPricesPriceYear() {

		return mPricesPriceYear;
	}

	/**
	 * @param pricesPriceYear
	 *            the pricesPriceYear to set
	 */
	public void setPricesPriceYear(final double pricesPriceYear) {

		mPricesPriceYear = pricesPriceYear;
	}

	/**
	 * @return the pricesWinterCharge
	 */
	public Double getPricesWinterCharge() {

		return mPricesWinterCharge;
	}

	/**
	 * @param pricesWinterCharge
	 *            the pricesWinterCharge to set
	 */
	public void setPricesWinterCharge(final double pricesWinterCharge) {

		mPricesWinterCharge = Math.abs(pricesWinterCharge);
	}

	/**
	 * @return the pricesWinterStartMonth
	 */
	public Integer getPricesWinterStartMonth() {

		return mPricesWinterStartMonth;
	}

	/**
	 * @param pricesWinterStartMonth
	 *            the pricesWinterStartMonth to set
	 */
	public void setPricesWinterStartMonth(final Integer pricesWinterStartMonth) {

		mPricesWinterStartMonth = pricesWinterStartMonth;
	}

	/**
	 * @return the pricesWinterStartDay
	 */
	public Integer getPricesWinterStartDay() {

		return mPricesWinterStartDay;
	}

	/**
	 * @param pricesWinterStartDay
	 *            the pricesWinterStartDay to set
	 */
	public void setPricesWinterStartDay(final Integer pricesWinterStartDay) {

		mPricesWinterStartDay = pricesWinterStartDay;
	}

	/**
	 * @return the pricesWinterEndMonth
	 */
	public Integer getPricesWinterEndMonth() {

		return mPricesWinterEndMonth;
	}

	/**
	 * @param pricesWinterEndMonth
	 *            the pricesWinterEndMonth to set
	 */
	public void setPricesWinterEndMonth(final Integer pricesWinterEndMonth) {

		mPricesWinterEndMonth = pricesWinterEndMonth;
	}

	/**
	 * @return the pricesWinterEndDay
	 */
	public Integer getPricesWinterEndDay() {

		return mPricesWinterEndDay;
	}

	/**
	 * @param pricesWinterEndDay
	 *            the pricesWinterEndDay to set
	 */
	public void setPricesWinterEndDay(final Integer pricesWinterEndDay) {

		mPricesWinterEndDay = pricesWinterEndDay;
	}

	/**
	 * @return the security
	 */
	public List<String> getSecurity() {

		return mSecurity;
	}

	/**
	 * @param security
	 *            the security to set
	 */
	public void setSecurity(final List<String> security) {

		mSecurity = security;
	}

	/**
	 * @return the services
	 */
	public List<String> getServices() {

		return mServices;
	}

	/**
	 * @param services
	 *            the services to set
	 */
	public void setServices(final List<String> services) {

		mServices = services;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return mTitle;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(final String title) {

		mTitle = title;
	}

	/**
	 * @return the opening_hours
	 */
	public List<OpeningHour> getOpeningHour() {

		return mOpeningHour;
	}

	public void setOpeningHour(List<OpeningHour> opening_hours) {

		mOpeningHour = opening_hours;
	}

	public List<String> getGarageTypeIds() {

		return mGarageTypes;
	}

	public void setGarageTypeIds(List<String> garageTypes) {

		mGarageTypes = garageTypes;
	}

	/**
	 * @return the weekendEndTime
	 */
	public Integer getWeekendEndTime() {

		return mWeekendEndTime;
	}

	/**
	 * @param weekendEndTime
	 *            the weekendEndTime to set
	 */
	public void setWeekendEndTime(final Integer weekendEndTime) {

		mWeekendEndTime = weekendEndTime;
	}

	/**
	 * @return the weekendStartTime
	 */
	public Integer getWeekendStartTime() {

		return mWeekendStartTime;
	}

	/**
	 * @param weekendStartTime
	 *            the weekendStartTime to set
	 */
	public void setWeekendStartTime(Integer weekendStartTime) {

		mWeekendStartTime = weekendStartTime;
	}

	/**
	 * @return the weekendPrice
	 */
	public Double getWeekendPrice() {

		return mWeekendPrice;
	}

	/**
	 * @param weekendPrice
	 *            the weekendPrice to set
	 */
	public void setWeekendPrice(final double weekendPrice) {

		mWeekendPrice = weekendPrice;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {

		return serialVersionUID;
	}

	public boolean isCapacityHasChargingStations() {

		return mCapacityHasChargingStations;
	}

	public void setCapacityHasChargingStations(boolean capacityHasChargingStations) {

		this.mCapacityHasChargingStations = capacityHasChargingStations;
	}

	public Integer getFreePassengerCarParkingLots() {

		return mFreePassengerCarParkingLots;
	}

	/**
	 * The parameter name says utilisation, but the value stored is the count of free passenger car
	 * lots, which isShortOnPassengerCarCapacity and the marker colour read.
	 */
	public void setFreePassengerCarParkingLots(Integer utilisationPassengerCar) {

		this.mFreePassengerCarParkingLots = utilisationPassengerCar;
	}

	public Integer getUtilisationLorry() {

		return mUtilisationLorry;
	}

	public void setUtilisationLorry(Integer utilisationLorry) {

		this.mUtilisationLorry = utilisationLorry;
	}

	public Integer getUtilisationBus() {

		return mUtilisationBus;
	}

	public void setUtilisationBus(Integer utilisationBus) {

		this.mUtilisationBus = utilisationBus;
	}

	/**
	 * Converts the coordinates to integer microdegrees, truncating (48.2082 becomes 48208200), and
	 * compares them with the region's corners, inclusive on every edge. upper_left supplies the
	 * largest latitude and smallest longitude, and lower_right supplies the opposite pair.
	 */
	public boolean isInMapRegion(MapRegion region) {

		final int myLatE6 = (int) (mLatitude * 1E6);
		final int myLonE6 = (int) (mLongitude * 1E6);

		return (myLatE6 <= region.upper_left.getLatitudeE6() && myLatE6 >= region.lower_right
				.getLatitudeE6() && myLonE6 <= region.lower_right.getLongitudeE6() && myLonE6 >= region.upper_left
				.getLongitudeE6());
	}

	/**
	 * Package-private, so only code in this package can mark a garage as a favourite.
	 */
	void setFavorite(boolean b) {

		mIsFavorite = b;
	}

	public boolean isFavorite() {

		return mIsFavorite;
	}

	/**
	 * Lists only the reference fields that are not null, plus every primitive field, each followed
	 * by ", ". The free car lot count appears under the label mUtilisationPassengerCar, and when
	 * mWeekendPrice is null the text ends with ", ]".
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("Garage [");

		if (mAddressCity != null) {
			builder.append("mAddressCity=");
			builder.append(mAddressCity);
			builder.append(", ");
		}
		if (mAddressHouseNumber != null) {
			builder.append("mAddressHouseNumber=");
			builder.append(mAddressHouseNumber);
			builder.append(", ");
		}
		if (mAddressProvince != null) {
			builder.append("mAddressProvince=");
			builder.append(mAddressProvince);
			builder.append(", ");
		}
		if (mAddressStreet != null) {
			builder.append("mAddressStreet=");
			builder.append(mAddressStreet);
			builder.append(", ");
		}
		if (mAddressPlz != null) {
			builder.append("mAddressPlz=");
			builder.append(mAddressPlz);
			builder.append(", ");
		}
		if (mCapacityBus != null) {
			builder.append("mCapacityBus=");
			builder.append(mCapacityBus);
			builder.append(", ");
		}
		builder.append("mCapacityHasChargingStations=");
		builder.append(mCapacityHasChargingStations);
		builder.append(", mCapacityHasDisabled=");
		builder.append(mCapacityHasDisabled);
		builder.append(", mCapacityHasMotorbike=");
		builder.append(mCapacityHasMotorbike);
		builder.append(", ");
		if (mCapacityLorry != null) {
			builder.append("mCapacityLorry=");
			builder.append(mCapacityLorry);
			builder.append(", ");
		}
		if (mCapacityPassengerCar != null) {
			builder.append("mCapacityPassengerCar=");
			builder.append(mCapacityPassengerCar);
			builder.append(", ");
		}
		if (mFreePassengerCarParkingLots != null) {
			builder.append("mUtilisationPassengerCar=");
			builder.append(mFreePassengerCarParkingLots);
			builder.append(", ");
		}
		if (mUtilisationLorry != null) {
			builder.append("mUtilisationLorry=");
			builder.append(mUtilisationLorry);
			builder.append(", ");
		}
		if (mUtilisationBus != null) {
			builder.append("mUtilisationBus=");
			builder.append(mUtilisationBus);
			builder.append(", ");
		}
		if (mExport_timestamp != null) {
			builder.append("mExport_timestamp=");
			builder.append(mExport_timestamp);
			builder.append(", ");
		}
		if (mId != null) {
			builder.append("mId=");
			builder.append(mId);
			builder.append(", ");
		}
		if (mImage != null) {
			builder.append("mImage=");
			builder.append(mImage);
			builder.append(", ");
		}
		builder.append("mIsVorteilspartner=");
		builder.append(mIsVorteilspartner);
		builder.append(", mIsFavorite=");
		builder.append(mIsFavorite);
		builder.append(", ");
		if (mLimitHeight != null) {
			builder.append("mLimitHeight=");
			builder.append(mLimitHeight);
			builder.append(", ");
		}
		if (mLimitLength != null) {
			builder.append("mLimitLength=");
			builder.append(mLimitLength);
			builder.append(", ");
		}
		if (mLimitWeight != null) {
			builder.append("mLimitWeight=");
			builder.append(mLimitWeight);
			builder.append(", ");
		}
		if (mLimitWidth != null) {
			builder.append("mLimitWidth=");
			builder.append(mLimitWidth);
			builder.append(", ");
		}
		if (mLinkTalvenex != null) {
			builder.append("mLinkTalvenex=");
			builder.append(mLinkTalvenex);
			builder.append(", ");
		}
		if (mLinkScotty != null) {
			builder.append("mLinkScotty=");
			builder.append(mLinkScotty);
			builder.append(", ");
		}
		builder.append("mLongitude=");
		builder.append(mLongitude);
		builder.append(", mLatitude=");
		builder.append(mLatitude);
		builder.append(", ");
		if (mMisc != null) {
			builder.append("mMisc=");
			builder.append(mMisc);
			builder.append(", ");
		}
		if (mNightEnd != null) {
			builder.append("mNightEnd=");
			builder.append(mNightEnd);
			builder.append(", ");
		}
		if (mNightPriceHour != null) {
			builder.append("mNightPriceHour=");
			builder.append(mNightPriceHour);
			builder.append(", ");
		}
		if (mNightPriceMonth != null) {
			builder.append("mNightPriceMonth=");
			builder.append(mNightPriceMonth);
			builder.append(", ");
		}
		if (mNightStart != null) {
			builder.append("mNightStart=");
			builder.append(mNightStart);
			builder.append(", ");
		}
		if (mOperatorName != null) {
			builder.append("mOperatorName=");
			builder.append(mOperatorName);
			builder.append(", ");
		}
		if (mOperatorPhone != null) {
			builder.append("mOperatorPhone=");
			builder.append(mOperatorPhone);
			builder.append(", ");
		}
		if (mPayment != null) {
			builder.append("mPayment=");
			builder.append(mPayment);
			builder.append(", ");
		}
		if (mPricesFree != null) {
			builder.append("mPricesFree=");
			builder.append(mPricesFree);
			builder.append(", ");
		}
		if (mPricesPriceDay != null) {
			builder.append("mPricesPriceDay=");
			builder.append(mPricesPriceDay);
			builder.append(", ");
		}
		if (mPricesPriceHalfHour != null) {
			builder.append("mPricesPriceHalfHour=");
			builder.append(mPricesPriceHalfHour);
			builder.append(", ");
		}
		if (mPricesPriceHour != null) {
			builder.append("mPricesPriceHour=");
			builder.append(mPricesPriceHour);
			builder.append(", ");
		}
		if (mPricesPriceMonth != null) {
			builder.append("mPricesPriceMonth=");
			builder.append(mPricesPriceMonth);
			builder.append(", ");
		}
		if (mPricesPriceWeek != null) {
			builder.append("mPricesPriceWeek=");
			builder.append(mPricesPriceWeek);
			builder.append(", ");
		}
		if (mPricesPriceYear != null) {
			builder.append("mPricesPriceYear=");
			builder.append(mPricesPriceYear);
			builder.append(", ");
		}
		if (mPricesWinterCharge != null) {
			builder.append("mPricesWinterCharge=");
			builder.append(mPricesWinterCharge);
			builder.append(", ");
		}
		if (mPricesWinterStartMonth != null) {
			builder.append("mPricesWinterStartMonth=");
			builder.append(mPricesWinterStartMonth);
			builder.append(", ");
		}
		if (mPricesWinterStartDay != null) {
			builder.append("mPricesWinterStartDay=");
			builder.append(mPricesWinterStartDay);
			builder.append(", ");
		}
		if (mPricesWinterEndMonth != null) {
			builder.append("mPricesWinterEndMonth=");
			builder.append(mPricesWinterEndMonth);
			builder.append(", ");
		}
		if (mPricesWinterEndDay != null) {
			builder.append("mPricesWinterEndDay=");
			builder.append(mPricesWinterEndDay);
			builder.append(", ");
		}
		if (mSecurity != null) {
			builder.append("mSecurity=");
			builder.append(mSecurity);
			builder.append(", ");
		}
		if (mServices != null) {
			builder.append("mServices=");
			builder.append(mServices);
			builder.append(", ");
		}
		if (mTitle != null) {
			builder.append("mTitle=");
			builder.append(mTitle);
			builder.append(", ");
		}
		if (mOpeningHour != null) {
			builder.append("mOpeningHour=");
			builder.append(mOpeningHour);
			builder.append(", ");
		}
		if (mGarageTypes != null) {
			builder.append("mGarageTypes=");
			builder.append(mGarageTypes);
			builder.append(", ");
		}
		if (mWeekendEndTime != null) {
			builder.append("mWeekendEndTime=");
			builder.append(mWeekendEndTime);
			builder.append(", ");
		}
		if (mWeekendStartTime != null) {
			builder.append("mWeekendStartTime=");
			builder.append(mWeekendStartTime);
			builder.append(", ");
		}
		if (mWeekendPrice != null) {
			builder.append("mWeekendPrice=");
			builder.append(mWeekendPrice);
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * With priceDayNotMonth true it returns an hourly rate. Inside the night window this is the
	 * night hourly price, even if that is null. Otherwise it is the hourly price, or failing that
	 * twice the half-hour price (1.50 gives 3.00). With priceDayNotMonth false it returns the
	 * monthly price raised by the winter surcharge; only this branch gets the surcharge. Null
	 * means no price is known.
	 */
	public Double getCurrentPrice(boolean priceDayNotMonth, GregorianCalendar now) {

		Double price = null;
		if (priceDayNotMonth) {
			if (isNight(now)) {
				price = getNightPriceHour();
			} else {
				if (getPricesPriceHour() != null) {
					price = getPricesPriceHour();
				} else if (getPricesPriceHalfHour() != null) {
					price = (2 * getPricesPriceHalfHour());
				}
			}
		} else {
			price = getPricesPriceMonth();
			price = getWinterPrice(price, now);
		}
		return price;
	}

	/**
	 * Counts minutes since midnight in the calendar's own time zone (07:30 gives 450) and treats
	 * the window as crossing midnight. With start 1320 and end 360, both 23:30 (1410) and 05:00
	 * (300) count as night. Without both bounds it is never night.
	 */
	private boolean isNight(GregorianCalendar now) {

		boolean result = false;
		if (getNightStart() != null && getNightEnd() != null) {
			int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			if (minuteOfDay < getNightEnd() || minuteOfDay >= getNightStart()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns true if this parking site is reserved only.
	 * 
	 * @return
	 */
	public boolean isReserved() {

		// Week, month and year prices are not checked, so a site that has only long-term prices
		// counts as reserved.
		return getPricesPriceHalfHour() == null && getPricesPriceHour() == null
				&& getPricesPriceDay() == null;
	}

	/**
	 * Reads the system clock itself instead of taking a time, so repeated calls can disagree. A
	 * null or empty list gives false. Only ENTRANCE intervals are checked, and the method returns
	 * true at the first one that matches.
	 */
	public boolean isOpen() {

		boolean result = false;
		if (getOpeningHour() == null || getOpeningHour().size() == 0) {
			result = false;
		} else {
			final GregorianCalendar now = new GregorianCalendar();
			now.setTimeInMillis(System.currentTimeMillis());
			now.setFirstDayOfWeek(Calendar.MONDAY);
			// Setting the first day of the week to Monday before setting DAY_OF_WEEK picks the
			// Monday of the current week, even when today is Sunday. The time fields are then
			// zeroed to get that Monday's midnight.
			final GregorianCalendar mondayMorning = new GregorianCalendar();
			mondayMorning.setFirstDayOfWeek(Calendar.MONDAY);
			mondayMorning.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			mondayMorning.set(Calendar.HOUR_OF_DAY, 0);
			mondayMorning.set(Calendar.MINUTE, 0);
			mondayMorning.set(Calendar.SECOND, 0);
			mondayMorning.set(Calendar.MILLISECOND, 0);

			// Integer division drops the seconds, so Tuesday 08:30:59 gives 1440 + 510 = 1950
			// minutes.
			long currentMinutesFromMondayMorning = (now.getTimeInMillis() - mondayMorning
					.getTimeInMillis()) / 1000 / 60;
			for (OpeningHour oh : getOpeningHour()) {
				if (oh.getType() == OpeningHour.OpeningHourType.ENTRANCE) {

					// an end before the start wraps into the following week
					long endMinutes = oh.getEnd() < oh.getStart() ? oh.getEnd() + 10080L : oh.getEnd();
					// The start is inclusive and the end is exclusive. For example, start 9960
					// (Sunday 22:00) with end 120 becomes end 10200, so Sunday 23:00 (10020) counts
					// as open, and so does Monday 01:00 (60), as 60 + 10080 is below 10200.
					if (oh.getStart() <= currentMinutesFromMondayMorning
							&& endMinutes > currentMinutesFromMondayMorning
							|| currentMinutesFromMondayMorning + 10080L < endMinutes) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Places both winter bounds at midnight in now's year. If the start falls after the end, the
	 * season crosses New Year and now must be after the start or before the end; otherwise now
	 * must lie strictly between them. With 1 November and 31 March, 15 January counts as winter.
	 * Equal bounds give false. All four day and month fields must be set whenever the charge is,
	 * or unboxing throws a NullPointerException.
	 */
	public boolean isWinter(GregorianCalendar now) {

		boolean result = false;
		if (mPricesWinterCharge != null) {
			GregorianCalendar winterStart = new GregorianCalendar(now.get(Calendar.YEAR),
					mPricesWinterStartMonth - 1, mPricesWinterStartDay);
			GregorianCalendar winterEnd = new GregorianCalendar(now.get(Calendar.YEAR),
					mPricesWinterEndMonth - 1, mPricesWinterEndDay);
			if (winterStart.after(winterEnd)) {
				if (now.after(winterStart) || winterEnd.after(now)) {
					result = true;
				}
			} else if (winterEnd.after(winterStart)) {
				if (now.after(winterStart) && winterEnd.after(now)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Adds the charge as a percentage of the price: 80.00 with a charge of 10 becomes 88.00. A
	 * null price passes through unchanged.
	 */
	private Double getWinterPrice(Double price, GregorianCalendar now) {

		Double result = price;
		if (result != null && isWinter(now)) {
			result = result + ((result / 100) * mPricesWinterCharge);
		}
		return result;
	}

	private GregorianCalendar getOpenTime(GregorianCalendar now, OpeningHour oh) {

		GregorianCalendar result = new GregorianCalendar();
		result.setFirstDayOfWeek(Calendar.MONDAY);
		result.set(Calendar.YEAR, now.get(Calendar.YEAR));
		result.set(Calendar.MONTH, now.get(Calendar.MONTH));
		result.set(Calendar.WEEK_OF_YEAR, now.get(Calendar.WEEK_OF_YEAR));
		result.set(Calendar.DAY_OF_WEEK, oh.getDayStart() != 7 ? oh.getDayStart() + 1
				: Calendar.SUNDAY);
		result.set(Calendar.HOUR_OF_DAY, oh.getHourStart());
		result.set(Calendar.MINUTE, oh.getMinuteStart());
		return result;
	}

	private GregorianCalendar getCloseTime(GregorianCalendar now, OpeningHour oh) {

		GregorianCalendar result = new GregorianCalendar();
		result.setFirstDayOfWeek(Calendar.MONDAY);
		result.set(Calendar.YEAR, now.get(Calendar.YEAR));
		result.set(Calendar.MONTH, now.get(Calendar.MONTH));
		result.set(Calendar.WEEK_OF_YEAR, now.get(Calendar.WEEK_OF_YEAR));
		result.set(Calendar.DAY_OF_WEEK, oh.getDayEnd() != 7 ? oh.getDayEnd() + 1
				: Calendar.SUNDAY);
		result.set(Calendar.HOUR_OF_DAY, oh.getHourEnd());
		result.set(Calendar.MINUTE, oh.getMinuteEnd());
		return result;
	}

	public boolean isShortOnPassengerCarCapacity() {

		// Needs both the free count and the capacity. A capacity of 120 gives a limit of 6.0, so 6
		// free lots count as short and 7 do not. A capacity of 0 with 0 free lots also counts as
		// short.
		return mFreePassengerCarParkingLots != null
				&& mCapacityPassengerCar != null
				&& mFreePassengerCarParkingLots <= mCapacityPassengerCar
						* SHORT_CAPACITY_FACTOR;
	}

	protected void clearUtilisation() {

		// After this call, the next marker built while the site is open gets no availability
		// colour; a closed site still gets red.
		this.mUtilisationBus = null;
		this.mUtilisationLorry = null;
		this.mFreePassengerCarParkingLots = null;
	}

	/**
	 * @return true if this parking garage allows busses only.
	 */
	public boolean isBusOnly() {

		// A missing capacity counts as zero, so a site with buses but no passenger car capacity
		// value is bus-only.
		final int capacityBus = getCapacityBus() == null ? 0 : getCapacityBus();
		final int passengerCarCapacity = getCapacityPassengerCar() == null ? 0
				: getCapacityPassengerCar();
		return (capacityBus > 0 && passengerCarCapacity == 0);
	}

	/**
	 * Builds a new marker on every call. It draws a symbol overlay, an optional availability
	 * colour and the current price text into a copy of the base bitmap, then wraps that bitmap in
	 * a Drawable whose bounds put its bottom edge on the map point.
	 */
	public Drawable getGarageMarker(Context context) {

		ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();

		Bitmap baseMarker;

		/* Is this a member of the VORTEILSPARTNER system? */
		if (!context.getPackageName().contains("at.my") && isIsVorteilspartner()) {
			// copy(ARGB_8888, true) gives a mutable bitmap, which the Canvas below needs in order
			// to draw into it. The yellow base is chosen only for Vorteilspartner sites whose
			// package name lacks the fixed fragment; every other site gets the blue base.
			baseMarker = BitmapFactory.decodeResource(
					context.getResources(),
					at.talvenex.android.vw.R.drawable.parking__marker_yellow_base).copy(
					Bitmap.Config.ARGB_8888, true);
		} else {
			baseMarker = BitmapFactory.decodeResource(context.getResources(),
					at.talvenex.android.vw.R.drawable.parking__marker_blue_base).copy(
					Bitmap.Config.ARGB_8888, true);
		}

		final int pWidth = baseMarker.getWidth();
		final int pHeight = baseMarker.getHeight();

		// Baseline of the price text, set as a fixed share of the marker height.
		double VERTICAL_TEXT_MID = (pHeight * 0.441548);

		/* Required to print the parking symbol. */
		if (isReserved()) {
			// Reserved is checked before bus-only, so a reserved site with bus capacity shows the
			// reserved symbol.
			imageList
					.add(BitmapFactory.decodeResource(context.getResources(),
							at.talvenex.android.vw.R.drawable.parking__marker_pdauer));
		} else if (isBusOnly()) {
			imageList.add(BitmapFactory.decodeResource(context.getResources(),
					at.talvenex.android.vw.R.drawable.parking__marker_pbus));
		} else {
			imageList
					.add(BitmapFactory.decodeResource(context.getResources(),
							at.talvenex.android.vw.R.drawable.parking__marker_p));
		}

		/* Required to print the free parking capacity color. */
		if (isOpen() && (!isShortOnPassengerCarCapacity())
				&& getFreePassengerCarParkingLots() != null) {
			// Green needs the site to be open, not short of space, and to have a known free count.
			// Red is used when the site is closed or short. An open site with an unknown count
			// gets no colour overlay.
			imageList
					.add(BitmapFactory.decodeResource(context.getResources(),
							at.talvenex.android.vw.R.drawable.parking__marker_green));
		} else if (!isOpen() || isShortOnPassengerCarCapacity()) {
			imageList.add(BitmapFactory.decodeResource(context.getResources(),
					at.talvenex.android.vw.R.drawable.parking__marker_red));
		}

		// Combine the Bitmaps and draw them on a Drawable
		Canvas marker = new Canvas(baseMarker);

		// Each overlay is drawn at the top-left corner with an identity matrix, in list order, so
		// the colour layer lands on top of the symbol.
		for (Bitmap bmp : imageList) {
			marker.drawBitmap(bmp, new Matrix(), null);
		}

		// The price mode preference is stored as a string, and a missing entry defaults to "true",
		// which selects the hourly price.
		final SharedPreferences preferences = context.getSharedPreferences(
				context.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		final String priceDayPref = preferences.getString(
				context.getString(R.string.parking__pref_key_pricedaymonth), "true");
		// Boolean.parseBoolean returns true only for "true" in any letter case, so any other
		// stored text selects the monthly price.
		boolean priceHourNotMonth = Boolean.parseBoolean(priceDayPref);

		TextPaint tPaint = new TextPaint();
		tPaint.setColor(Color.BLACK);
		tPaint.setStrokeWidth(40);
		tPaint.setTextAlign(Paint.Align.CENTER);

		// The text area is the marker width divided by 1.1; getTextSize fits the reference string
		// into that width.
		tPaint.setTextSize(getTextSize(tPaint, (float) (pWidth / 1.1), priceHourNotMonth));
		tPaint.setAntiAlias(true);

		// Uses the current time. A null price prints the placeholder instead of a number, and
		// DecimalFormat uses the default locale's decimal separator.
		Double price = getCurrentPrice(priceHourNotMonth, new GregorianCalendar());
		DecimalFormat df = new DecimalFormat("0.00");
		String priceText = price == null ? "-,--" : df.format(price);

		// With CENTER alignment, x is the centre of the text, placed slightly right of the
		// bitmap's middle (width / 2.2).
		marker.drawText(priceText, (float) (pWidth / 2.2), (int) VERTICAL_TEXT_MID,
				tPaint);

		// The drawable wraps the same bitmap that the canvas drew into.
		Drawable resultMarker = new BitmapDrawable(baseMarker);
		if (!isOpen()) {
			// isOpen is evaluated again here and reads the clock again. Closed sites get alpha
			// 153, while open ones keep full opacity.
			resultMarker.setAlpha((int) (0xFF * CLOSED_TRANSARENCY_FACTOR));
		}

		// The bounds run from -width/2.2 to width/2 horizontally and from -height to 0 vertically,
		// so the bottom edge sits on the anchor point. For a 44x60 bitmap this gives left -20, top
		// -60, right 22, bottom 0.
		resultMarker.setBounds((int) (-pWidth / 2.2), -pHeight, pWidth / 2, 0);

		return resultMarker;
	}

	public Drawable getBrandSymbol(Context ctx) {

		// Compares the start of the operator name with four fixed strings in order,
		// case-sensitively, and returns the brand drawable for the first match. It returns null
		// when there is no operator or no prefix matches.
		if (getOperatorName() != null) {
			Resources res = ctx.getResources();
			String opName = getOperatorName();

			if (opName.startsWith("ParkingNet")) {
				return res.getDrawable(R.drawable.parking__parknet_brand);
			}
			if (opName.startsWith("BIP Garagen")) {
				return res.getDrawable(R.drawable.parking__bip_brand);
			}
			if (opName.startsWith("APCOA AG")) {
				return res.getDrawable(R.drawable.parking__apcoa_brand);
			}
			if (opName.startsWith("WIPARK Garagen AG")) {
				return res.getDrawable(R.drawable.parking__wipark_brand);
			}
		}
		return null;
	}

	/**
	 * Compute the text size based on the paint and the desired pixel size.
	 * 
	 * @param tPaint
	 * 
	 * @param pSize
	 *            pixel size of the txt area.
	 * @return
	 */
	private float getTextSize(TextPaint tPaint, float pSize, boolean priceHourNotMonth) {

		// Scales the paint's current text size so that the reference string fills the area minus a
		// 7 pixel margin. If the area is 90 pixels and the string measures 41.5 at size 12, the
		// scale is 83 / 41.5 = 2 and the result is 24. The result therefore depends on the size
		// set on tPaint before the call.
		float maxTSize;
		if (priceHourNotMonth) {
			maxTSize = tPaint.measureText(maxHourTextSize);
		} else {
			maxTSize = tPaint.measureText(maxMonthTextSize);
		}
		float scale = (pSize - 7) / maxTSize;
		return tPaint.getTextSize() * scale;

	}

	/**
	 * @return true if the given garage provides short-term prices.
	 */
	public boolean hasShortTermPrices() {

		// Day, week, month or year prices alone do not make this true.
		return (getPricesPriceHour() != null || getPricesPriceHalfHour() != null);
	}

	/**
	 * @return true if the given garage provides long-term prices
	 */
	public boolean hasLongTermPrices() {

		// The night monthly price also counts as a long-term price, while the hourly and half-hour
		// prices do not.
		return (getPricesPriceDay() != null || getPricesPriceWeek() != null || getPricesPriceMonth() != null
				|| getPricesPriceYear() != null || getNightPriceMonth() != null);
	}
}
