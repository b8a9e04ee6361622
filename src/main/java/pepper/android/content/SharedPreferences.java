/*
 * Delegates reads, writes and listener registration to one platform preferences object, and adds
 * string arrays on top. An array is stored as the text of a JSON array under a single string key.
 * getStringArray parses that text back. edit wraps a fresh platform editor whose puts take effect
 * on commit. The two listener methods translate between this class's listener type and the
 * platform's, keeping one adapter per listener in mListeners.
 */
package pepper.android.content;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps android's SharedPreferences and adds string arrays. Listeners see every change of the
 * file, also those written through the platform object.
 */
public class SharedPreferences {

	/**
	 * Listeners receive this wrapper, not the platform object, so they can call getStringArray on
	 * it.
	 */
	public interface OnSharedPreferenceChangeListener {
		void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);
	}

	private final android.content.SharedPreferences mPreferences;

	/**
	 * The platform holds its listeners weakly, so the adapters are kept here.
	 */
	private final Map<OnSharedPreferenceChangeListener, android.content.SharedPreferences.OnSharedPreferenceChangeListener> mListeners =
			new HashMap<OnSharedPreferenceChangeListener, android.content.SharedPreferences.OnSharedPreferenceChangeListener>();

	public SharedPreferences(final android.content.SharedPreferences preferences) {
		mPreferences = preferences;
	}

	/**
	 * Each call wraps whatever the context returns for this name and mode in a new wrapper.
	 * Listeners registered on one wrapper are not known to another.
	 */
	public static SharedPreferences getContextPreferences(final Context context, final String name, final int mode) {
		return new SharedPreferences(context.getSharedPreferences(name, mode));
	}

	public boolean getBoolean(final String key, final boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public String getString(final String key, final String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public long getLong(final String key, final long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	/**
	 * Returns defValue if the key is not set or does not hold a string array.
	 */
	public String[] getStringArray(final String key, final String[] defValue) {
		// An absent key yields defValue without any parsing.
		String json = mPreferences.getString(key, null);
		if (json == null) {
			return defValue;
		}
		try {
			// Text that is not a JSON array, e.g. abc, throws JSONException here, and defValue is
			// returned.
			JSONArray array = new JSONArray(json);
			String[] result = new String[array.length()];
			for (int i = 0; i < result.length; i++) {
				// E.g. the stored text ["a","b"] gives a two-element array {"a", "b"}.
				result[i] = array.getString(i);
			}
			return result;
		} catch (JSONException e) {
			return defValue;
		}
	}

	public Editor edit() {
		// Every call wraps a new platform editor. Values put on it are seen by readers only after
		// commit.
		return new Editor(mPreferences.edit());
	}

	/**
	 * Synchronized together with unregister, so the check, the map entry and the platform
	 * registration happen as one step.
	 */
	public synchronized void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
		// Registering the same listener again is ignored, so it is called once per change and one
		// unregister removes it.
		if (mListeners.containsKey(listener)) {
			return;
		}
		// The adapter forwards the key and passes this wrapper in place of the platform object.
		android.content.SharedPreferences.OnSharedPreferenceChangeListener adapter = new android.content.SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key) {
				listener.onSharedPreferenceChanged(SharedPreferences.this, key);
			}
		};
		// The map entry is also the only way unregister can find the adapter for this listener.
		mListeners.put(listener, adapter);
		mPreferences.registerOnSharedPreferenceChangeListener(adapter);
	}

	public synchronized void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
		// An unknown or already removed listener gives null, and then nothing else happens.
		android.content.SharedPreferences.OnSharedPreferenceChangeListener adapter = mListeners.remove(listener);
		if (adapter != null) {
			mPreferences.unregisterOnSharedPreferenceChangeListener(adapter);
		}
	}

	/**
	 * Chainable wrapper around one platform editor; each put returns this editor.
	 */
	public static class Editor {

		private final android.content.SharedPreferences.Editor mEditor;

		private Editor(final android.content.SharedPreferences.Editor editor) {
			mEditor = editor;
		}

		public Editor putString(final String key, final String value) {
			mEditor.putString(key, value);
			return this;
		}

		public Editor putLong(final String key, final long value) {
			mEditor.putLong(key, value);
			return this;
		}

		public Editor putStringArray(final String key, final String[] value) {
			// A null array removes the key, so a later getStringArray returns its default.
			if (value == null) {
				mEditor.remove(key);
			} else {
				JSONArray array = new JSONArray();
				for (String s : value) {
					array.put(s);
				}
				// E.g. {"a", "b"} is stored as the string ["a","b"], which getStringArray reads
				// back.
				mEditor.putString(key, array.toString());
			}
			return this;
		}

		public boolean commit() {
			// Writes the changes synchronously and returns the platform's success flag.
			return mEditor.commit();
		}
	}
}
