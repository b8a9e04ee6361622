package pepper.android.os;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Wraps the android.app.Bundle. Extracting arguments is safely encapsulated and fallback values will be returned if the specified argument is not set or cannot be
 * deserialized.
 */
public class BundleWrapper {

	private final Bundle mBundle;

	/**
	 * A null bundle with createIfNotExists false throws NullPointerException. With true, an empty
	 * Bundle is used, so every getter returns its fallback.
	 */
	public BundleWrapper(final Bundle bundle, final boolean createIfNotExists) {
		if (bundle == null && createIfNotExists) {
			mBundle = new Bundle();
		} else if (bundle != null) {
			mBundle = bundle;
		} else {
			throw new NullPointerException();
		}
	}

	public BundleWrapper(final Bundle bundle) {
		this(bundle, true);
	}

	/**
	 * Retrieves the specified value by key from the bundle. If the value didn't exists or cannot be deserialized,
	 * a fallback value will be returned.
	 */
	public Double getDouble(final String key, final Double fallback) {
		Double val = fallback;
		if (mBundle.containsKey(key)) {
			try {
				// If the key holds another type, Bundle returns its own default 0.0 instead of
				// throwing, so the type is checked first and fallback is kept.
				if (mBundle.get(key) instanceof Double) val = mBundle.getDouble(key);
			} catch (Exception ignore) {
				// value not present or cannot be converted
			}
		}
		return val;

	}

	/**
	 * Retrieves the specified value by key from the bundle. If the value didn't exists or cannot be deserialized,
	 * a fallback value will be returned.
	 */
	public Integer getInt(final String key, final Integer fallback) {
		Integer val = fallback;
		if (mBundle.containsKey(key)) {
			try {
				// As in getDouble, a key of another type keeps fallback.
				if (mBundle.get(key) instanceof Integer) val = mBundle.getInt(key);
			} catch (Exception ignore) {
				// value not present or cannot be converted
			}
		}
		return val;
	}

	/**
	 * Retrieves the specified value by key from the bundle. If the value didn't exists or cannot be deserialized,
	 * a fallback value will be returned.
	 */
	public long getLong(final String key, final long fallback) {
		long val = fallback;
		if (mBundle.containsKey(key)) {
			try {
				// As in getDouble, a key of another type keeps fallback.
				if (mBundle.get(key) instanceof Long) val = mBundle.getLong(key);
			} catch (Exception ignore) {
				// value not present or cannot be converted
			}
		}
		return val;
	}

	/**
	 * Retrieves the specified value by key from the bundle. If the value didn't exists or cannot be deserialized,
	 * a fallback value will be returned.
	 */
	public String getString(final String key, final String fallback) {
		String val = fallback;
		if (mBundle.containsKey(key)) {
			try {
				// A key that is present but mapped to null or a non-String returns
				// fallback.
				val = mBundle.getString(key, fallback);
			} catch (Exception ignore) {
			}
		}
		return val;
	}

	/**
	 * Retrieves a value from the bundle. If the value didn't exists or cannot be deserialized, a fallback value will be returned.
	 */
	public Serializable getSerializable(final String key, final Serializable defaultValue) {
		Serializable val = defaultValue;
		if (mBundle.containsKey(key)) {
			try {
				val = mBundle.getSerializable(key);
			} catch (Exception ignore) {
			}
		}
		return val;
	}

	/**
	 * Retrieves a class from the bundle. If the value didn't exists or cannot be deserialized, a fallback value will be returned.
	 */
	public Class<?> getSerializedClass(final String key, final Class<?> defaultValue) {
		Class<?> val = defaultValue;
		if (mBundle.containsKey(key)) {
			try {
				// A stored value that is not a Class fails the cast, so defaultValue is kept.
				val = (Class<?>) mBundle.getSerializable(key);
			} catch (Exception ignore) {
			}
		}
		return val;
	}

}
