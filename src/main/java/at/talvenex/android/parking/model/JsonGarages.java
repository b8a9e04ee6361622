/*
 * Plain data classes for one garage record, with every value in a public field and nested records
 * as static inner classes. Boxed Integer and Double fields stay null when no value was set.
 * Primitive fields, such as the location coordinates and the boolean flags, default to 0 and
 * false, so an absent value there cannot be told apart from a real zero or false.
 */
package at.talvenex.android.parking.model;

import java.util.List;

public class JsonGarages {

	public JsonAddress address;
	public JsonCapacity capacity;
	public String export_timestamp;
	public String id;
	public String image;
	public boolean is_vorteilspartner;
	public JsonLimits limits;
	public JsonLinks links;
	public JsonLocation location;
	public String misc;
	public List<JsonOpeningHour> opening_hours;
	public JsonOperator operator;
	public List<String> parking_site_type_id;
	public List<String> payment;
	public JsonPrices prices;
	public List<String> security;
	public List<String> services;
	public String title;
	/**
	 * Nullable, unlike is_vorteilspartner, so a missing rebate stays null rather than becoming 0.
	 */
	public Integer vorteilspartner_rebate;

	public static class JsonAddress {

		public String city;
		public String house_number;
		public String plz;
		public String province;
		public boolean qando_enabled;
		public String street;
	}

	public static class JsonCapacity {

		public Integer bus;
		public boolean has_charging_station;
		public boolean has_disabled;
		public boolean has_motorbike;
		public Integer lorry;
		public Integer passenger_car;
	}

	public static class JsonLimits {

		public Double height;
		public Double length;
		public Double weight;
		public Double width;
	}

	public static class JsonLinks {

		public String talvenex;
		public String scotty;
	}

	public static class JsonLocation {

		/**
		 * Primitive doubles, so a location that was never set reads as 0, 0.
		 */
		public double latitude;
		public double longitude;
	}

	public static class JsonNight {

		public Integer end;
		public Double price_hour;
		public Double price_month;
		public Integer start;
	}

	public static class JsonOpeningHour {

		public Integer end;
		public Integer start;
		public String type;
	}

	public static class JsonOperator {

		public String name;
		public String phone;
	}

	public static class JsonPrices {

		public String free;
		/**
		 * Night, weekend and winter surcharge prices are nested objects and stay null when absent.
		 */
		public JsonNight night;
		public Double price_day;
		public Double price_half_hour;
		public Double price_hour;
		public Double price_month;
		public Double price_week;
		public Double price_year;
		public JsonWeekEnd weekend;
		public JsonWinterCharge winter_added_charge;
	}

	public static class JsonWeekEnd {

		public Integer end_time;
		public Double price_weekend;
		public Integer start_time;
	}

	public static class JsonWinterCharge {

		public JsonWinterStartEnd end;
		public Double percent;
		public JsonWinterStartEnd start;
	}

	public static class JsonWinterStartEnd {

		public Integer day;
		public Integer month;
	}

}
