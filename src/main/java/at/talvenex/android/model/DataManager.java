/*
 * Base for data managers that each own an SQLiteOpenHelper built by the subclass and forward text,
 * search, address and user-info requests to a parent manager. The constructor builds the parent
 * first and then the helper, both through overridable factory methods. The helper is closed when
 * the manager is finalized, and subclasses reach the database through database().
 */
package at.talvenex.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.talvenex.android.common.model.CommonDataManager;

import com.google.android.maps.GeoPoint;

import org.codehaus.jackson.JsonFactory;

public abstract class DataManager {
	
	public static final JsonFactory sJacksonFactory = new JsonFactory();
	
	protected final DataManager mParentDataManager;
	protected final android.database.sqlite.SQLiteOpenHelper mSQLiteOpenHelper;
	
	@Override
	protected void finalize() {
		mSQLiteOpenHelper.close();
	}
	
	protected SQLiteDatabase database() {
		// Gets the helper's writable database, which opens it and creates or upgrades the schema
		// on first use.
		return mSQLiteOpenHelper.getWritableDatabase();
	}
	
	protected abstract android.database.sqlite.SQLiteOpenHelper construct_sqlite_open_helper(Context context);
	
	/**
	 * The default parent comes from CommonDataManager; subclasses may override this to supply
	 * another.
	 */
	protected DataManager construct_parent_datamanager(Context context) {
		return CommonDataManager.instance(context);
	}
	
	/**
	 * Both factories run inside this constructor, before any subclass field initializers, so
	 * overrides must not depend on subclass fields.
	 */
	protected DataManager(Context context) {
		this.mParentDataManager = this.construct_parent_datamanager(context);
		this.mSQLiteOpenHelper = this.construct_sqlite_open_helper(context);
	}
	
	/**
	 * request all available text-values which start with the given prefix
	 * @param prefix
	 * @return cancelable request of the parent data manager
	 */
	public CancelableRequest requestTextByPrefix(String prefix, ModelHandler callback) {
		return mParentDataManager.requestTextByPrefix(prefix, callback);
	}
	
	public CancelableRequest requestSearchResultByString(String string, ModelHandler callback) {
		return mParentDataManager.requestSearchResultByString(string, callback);
	}
	
	public void requestAddressByGeoPoint(GeoPoint location, ModelHandler callback) {
		mParentDataManager.requestAddressByGeoPoint(location, callback);
	}
	
	public void requestAddressByString(String addr, ModelHandler callback) {
		mParentDataManager.requestAddressByString(addr, callback);
	}
	
	public void requestUserInfoRefresh(String username, String cknr, String password, ModelHandler callback) {
		mParentDataManager.requestUserInfoRefresh(username, cknr, password, callback);
	}
	
	public void requestUserInfo(ModelHandler callback) {
		mParentDataManager.requestUserInfo(callback);
	}
	
}
