/*
 * Reads Android string-array resources whose items are written as "key|value" and turns them into
 * maps of strings, integers or floats. Each getter fetches the array through the wrapped
 * Resources, splits each item once at the first '|', and puts the key and converted value into a
 * new map. An item without any '|' stops the whole call with MapFormatException.
 */
package pepper.android.content.res;

import android.content.res.Resources;

import java.util.regex.Pattern;

import pepper.java.util.LinkedHashMap;

public class ResourcesWrapper {
	/**
	 * The pipe is escaped because a bare '|' is regex alternation; one compiled pattern is shared
	 * by all three getters.
	 */
	private static final Pattern sKeyValueSplitter = Pattern.compile("\\|");

	/**
	 * Unchecked, so callers of the getters need not declare it; it signals a malformed item, not a
	 * missing resource.
	 */
	public static class MapFormatException extends RuntimeException {
		/**
		 * WARNING! Changing this class member may cause deserialization problems
		 * of already serialized objects!
		 * 
		 * If you know serialization of class fields is not needed, you can
		 * IGNORE this information, otherwise it is up to you to restore this
		 * value (but I advise you to NOT change it) or generate a new one.
		 */
		private static final long serialVersionUID = 939386658458016110L;

		public MapFormatException() {
			super();
		}

		public MapFormatException(final String detailMessage) {
			super(detailMessage);
		}

		public MapFormatException(final Throwable throwable) {
			super(throwable);
		}

		public MapFormatException(final String detailMessage,
				final Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	private final Resources mResources;

	public ResourcesWrapper(final Resources wrappedResources) {
		mResources = wrappedResources;
	}

	public LinkedHashMap<String, String> getStringMap(final int arrayId) {
		final String[] stringArray = mResources.getStringArray(arrayId);
		final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (String s : stringArray) {
			// Limit 2 splits only at the first '|', so "a|b|c" gives key "a" and value "b|c", and
			// "a|" gives key "a" with an empty value.
			final String[] splits = sKeyValueSplitter.split(s, 2);
			// An item with no '|' yields a single piece, which is the only case rejected here.
			if (splits.length != 2)
				throw new MapFormatException(
						"raw android string-array item must contain at least one '|' as key/value separator");
			map.put(splits[0], splits[1]);
		}
		return map;
	}

	public LinkedHashMap<String, Integer> getIntegerMap(final int arrayId) {
		final String[] stringArray = mResources.getStringArray(arrayId);
		final LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (String s : stringArray) {
			final String[] splits = sKeyValueSplitter.split(s, 2);
			if (splits.length != 2)
				throw new MapFormatException(
						"raw android string-array item must contain at least one '|' as key/value separator");
			Integer value;
			// The literal text "null" maps to a null value, so "count|null" stores count -> null;
			// "count|42" stores 42. Any other non-numeric text, including an empty value, makes
			// parseInt throw NumberFormatException, which is not wrapped.
			if (splits[1].equals("null"))
				value = null;
			else
				value = Integer.parseInt(splits[1]);
			map.put(splits[0], value);
		}
		return map;
	}

	public LinkedHashMap<String, Float> getFloatMap(final int arrayId) {
		final String[] stringArray = mResources.getStringArray(arrayId);
		final LinkedHashMap<String, Float> map = new LinkedHashMap<String, Float>();
		for (String s : stringArray) {
			final String[] splits = sKeyValueSplitter.split(s, 2);
			if (splits.length != 2)
				throw new MapFormatException(
						"raw android string-array item must contain at least one '|' as key/value separator");
			Float value;
			// Same "null" rule as the integer map; "ratio|1.5" stores 1.5f, and unparsable text
			// throws NumberFormatException from parseFloat.
			if (splits[1].equals("null"))
				value = null;
			else
				value = Float.parseFloat(splits[1]);
			map.put(splits[0], value);
		}
		return map;
	}
}
