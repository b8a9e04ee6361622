/*
 * Describes one backend call: its method, path, query and form parameters, an optional multipart
 * body and an ETag. Callers fill it in through the setters and add methods. A backend in the same
 * package reads the package-private fields to build the URL and the request. Parameter values can
 * come from literals, string resources or default shared preferences.
 */
package at.talvenex.android.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * abstractes request an api
 */
public class HttpBackendRequest {

    /**
     * Held in a set, so adding the same name and value twice keeps one pair, while the same name
     * with another value adds a second pair; iteration order is not insertion order.
     */
    final Set<NameValuePair> mGetParams = new HashSet<NameValuePair>();

    final Set<NameValuePair> mPostParams = new HashSet<NameValuePair>();

    /**
     * Sent only when the method is MULTIPART; setMultiPartEntity replaces it.
     */
    MultipartEntity mMultipartParams = new MultipartEntity();

    /**
     * A request is a GET to "/" until changed.
     */
    Method mMethod = Method.GET;

    String mPath = "/";

    /**
     * Null or empty means no If-None-Match header is sent.
     */
    String mEtag = null;

    private final Context mContext;

    public HttpBackendRequest(Context c) {
        mContext = c;
    }

    public void setMethodPost() {
        mMethod = Method.POST;
    }

    public void setMethodGet() {
        mMethod = Method.GET;
    }
    
    public void setMethodMultiPart() {
    	mMethod = Method.MULTIPART;
    }

    public void setEtag(String s) {
        mEtag = s;
    }

    /**
     * Takes a string resource id, not a path; the resolved string replaces the current path.
     */
    public void setUrlPath(int path_res) {
        mPath = mContext.getString(path_res);
    }

    public void addGetParam(String name, String value) {
        mGetParams.add(new BasicNameValuePair(name, value));
    }

    public void addGetParam(int name_res, int value_res) throws Exception {
        mGetParams.add(new BasicNameValuePair(mContext.getString(name_res), mContext
                .getString(value_res)));
    }

    /**
     * Reads the value from default shared preferences under the key named by pref_value_res,
     * falling back to the resource default when the key is absent.
     */
    public void addGetParam(String name, int pref_value_res, int pref_default_res) throws Exception {
        SharedPreferences sP = PreferenceManager
        .getDefaultSharedPreferences(mContext);
        final String pref_key = mContext.getString(pref_value_res);
        final String pref_default = mContext.getString(pref_default_res);
        String value;
        try {
            value = sP.getString(pref_key, pref_default);
        } catch (ClassCastException cce) {
            value = pref_default;
        }
        mGetParams.add(new BasicNameValuePair(name, value));
    }

    public void addPostParam(String name, String value) {
        mPostParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * Same lookup as the preference-backed addGetParam, but the pair goes into the form body.
     */
    public void addPostParam(String name, int pref_value_res, int pref_default_res) throws Exception {
        SharedPreferences sP = PreferenceManager
        .getDefaultSharedPreferences(mContext);
        final String pref_key = mContext.getString(pref_value_res);
        final String pref_default = mContext.getString(pref_default_res);
        String value;
        try {
            value = sP.getString(pref_key, pref_default);
        } catch (ClassCastException cce) {
            value = pref_default;
        }
        mPostParams.add(new BasicNameValuePair(name, value));
    }
    
    public void setMultiPartEntity(MultipartEntity entity) {
        mMultipartParams = entity;
    }

    enum Method {
        GET, POST, MULTIPART;
    }
}
