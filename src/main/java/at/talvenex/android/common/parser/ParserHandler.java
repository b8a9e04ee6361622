package at.talvenex.android.common.parser;

/**
 * Receives the status, text and cause of a server response, one callback each. Fields here are
 * implicitly public, static and final.
 */
public interface ParserHandler {
	/** TALVENEX Backend Fehlermeldung: Fehlgeschlagen */
	static final String TALVENEX_BACKEND_MSG_FAILED = "failed";

	/** TALVENEX Backend Fehlermeldung: Wartungsarbeiten */
	static final String TALVENEX_BACKEND_MSG_MAINTENANCE = "maintenance";

	/** TALVENEX Backend Fehlermeldung: Usercredentials */
	static final String TALVENEX_BACKEND_MSG_USERCREDENTIALS = "user_credentials_invalid";

	/** TALVENEX Backend Fehlermeldung: CKNR wird benötigt */
	static final Object TALVENEX_BACKEND_MSG_MISSING_CKNR = missingCknrMessage();

	/**
	 * Supplies the missing-CKNR constant. The constant is typed Object, so compare it with equals
	 * rather than through String methods.
	 */
	static Object missingCknrMessage() {
		return "missing_cknr";
	}

	/**
	 * Callback für den Server-Status
	 *
	 * @param statusCode Server-Statuscode (ok, failed, ...)
	 */
	void status(String statusCode);

	/**
	 * Callback für den Server-Text
	 *
	 * @param text Server-Text(Message)
	 */
	void text(String text);

	/**
	 * Callback für den Server-cause
	 *
	 * @param cause Server-cause
	 */
	void cause(String cause);

}
