/*
 * Android Handler that holds the integer codes placed into Message fields. Each group has its own
 * numeric range: message kinds from 1 to 11, refresh results from 1001, data deliveries from 5001,
 * and error codes at -2, -1, 100 to 106 and 404. No value is repeated within or across the groups,
 * so a code identifies itself.
 */
package at.talvenex.android.model;

import android.os.Handler;
import android.os.Looper;

public class ModelHandler extends Handler {

	/**
	 * Refresh message kinds 1 to 4; the data kinds 5 to 7 and the save kinds 10 and 11 follow
	 * further down.
	 */
	public static final int WHAT__REFRESHED = 1;
	public static final int WHAT__REFRESH_ERROR = 2;
	public static final int WHAT__REFRESH_PROGRESS = 3;
	public static final int WHAT__REFRESH_CANCELED = 4;

	/**
	 * Delivery codes are not listed in numeric order (5005 and 5008 come later), so scan the whole
	 * list before adding a value.
	 */
	public static final int DATA_DELIVERY_TI_LIST = 5001;
	public static final int DATA_DELIVERY_ROUTE = 5002;
	public static final int DATA_DELIVERY_QOT = 5003;
	public static final int DATA_DELIVERY_TEXT = 5004;

	public static final int DATA_DELIVERY_USERREPORTS_CUSTOMTITLES = 5007;
	public static final int DATA_DELIVERY_ALLTRAFFICTYPES = 5006;

	/**
	 * Refresh results 1001 to 1020, each used once; 1013 is declared after 1014.
	 */
	public static final int REFRESHED__INFORMATIONS = 1001;
	public static final int REFRESHED__ROUTE = 1002;
	public static final int REFRESHED__QOT = 1003;
	public static final int REFRESHED__CALL_CAUSES = 1004;
	public static final int REFRESHED_SENDREPORT = 1005;
	public static final int REFRESHED__SEND_ASSISTANCE_CALL = 1006;
	public static final int REFRESHED__POLL_ASSISTANCE_CALL = 1007;
	public static final int REFRESHED__CANCEL_CAUSES = 1008;
	public static final int REFRESHED__CANCEL_ASSISTANT_CALL = 1009;
	public static final int REFRESHED__USER_VEHICLES = 1010;
	public static final int REFRESHED_INFORMATIONS_OUTDATED = 1011;
	public static final int REFRESHED_INFORMATIONS_UPTODATE = 1012;
	public static final int REFRESHED__VEHICLES = 1014;
	public static final int REFRESHED_SITES = 1013;
	public static final int REFRESHED__PARKING_GARAGES = 1015;
	public static final int REFRESHED__PARKING_ZONES = 1016;
	public static final int REFRESHED__PARKING_RT_UTILISATION = 1017;
	public static final int REFRESHED__PARKING_GARAGE_TYPES = 1018;
	public static final int REFRESHED__WEBCAMS = 1019;
	public static final int REFRESHED__TRAFFIC_REPORT_CAUSES  = 1020;


	public static final int DATA_DELIVERY_SEARCHRESULT = 5005;

	public static final int DATA_DELIVERY_TI_SINGLE = 5009;
	public static final int DATA_DELIVERY_ROUTE_POINTS = 5010;
	public static final int DATA_DELIVERY_ROUTE_STARTADDRESS = 5011;
	public static final int DATA_DELIVERY_ROUTE_ENDADDRESS = 5012;
	public static final int DATA_DELIVERY_ROUTE_INFORMATIONS = 5013;
	public static final int DATA_DELIVERY_USERINFO = 5014;

	public static final int DATA_DELIVERY_CALL_CAUSES = 5015;

	public static final int DATA_DELIVERY_ASSISTANCE_CALL = 5019;

	public static final int DATA_DELIVERY_CANCEL_CAUSES = 5020;

	public static final int DATA_DELIVERY_ADDRESS = 5008;

	public static final int DATA_DELIVERY_WEBCAMS = 5021;

	public static final int DATA_DELIVERY_TRAFFIC_REPORT_CAUSES = 5022;

	/**
	 * Error codes go in arg1; SQLiteImpl sends ERROR__UNKNOWN with WHAT__SAVE_ERROR.
	 */
	public static final int ERROR__UNKNOWN = -1;
	public static final int ERROR__NO_ROUTE = -2;
	public static final int ERROR__NOT_FOUND = 404;
	public static final int ERROR__AUTHENTICATION_FAILED = 100;
	public static final int ERROR__INVALID_USER_CREDENTIALS = 101;
	public static final int ERROR__MAINTENANCE = 102;
	public static final int ERROR__MISSING_CKNR = 103;
	public static final int ERROR__CLIENT_ERROR = 104;
	public static final int ERROR__SERVER_ERROR = 105;
	public static final int ERROR__RESTORE_FROM_FILE_FAILED = 106;

	public static final int WHAT__DATA_ERROR = 6;
	public static final int WHAT__DATA_DELIVERY = 5;
	public static final int WHAT__DATA_CANCELLED = 7;

	public static final int WHAT__SAVED = 10;
	public static final int WHAT__SAVE_ERROR = 11;

	/**
	 * Binds to the Looper of the constructing thread, so it must be created on a thread that has
	 * one, and messages are handled there.
	 */
	public ModelHandler() {
	}

	/**
	 * Messages are handled on the given looper's thread instead of the constructing thread.
	 */
	public ModelHandler(Looper looper) {
		super(looper);
	}

}
