/*
 * In-memory result of a free-text geocoding search, filled through setters by CommonDataManager's
 * search task and read through SearchResultModel. It keeps the entered text, the text with the
 * country suffix, the matched address and its map region. The string getters never return null,
 * while the region may be null until it is set.
 */
package at.talvenex.android.common.model;

import android.content.Context;

import pepper.android.map.MapRegion;

public class SearchResultImpl extends GoogleImpl implements SearchResultModel {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final String TABLE = null;

	// ===========================================================
	// Fields
	// ===========================================================

	private String mAnnotatedSearch;
	private String mOriginalSearch;
	private MapRegion mResultRegion;
	private String mResultSearch;

	// ===========================================================
	// Constructors
	// ===========================================================

	protected SearchResultImpl(Context context) {
		super(context);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Long get_id() {
		// The id is the original text's hash, so results for the same search text share an id; "a"
		// gives 97, and an unset search gives null.
		return mOriginalSearch == null ? null : (long) mOriginalSearch.hashCode();
	}

	// ===========================================================
	// Getters & Setter
	// ===========================================================

	@Override
	public String getOriginalSearch() {
		// Returns an empty string instead of null when the search text was never set.
		return mOriginalSearch == null ? "" : mOriginalSearch;
	}

	@Override
	public String getAnnotatedSearch() {
		return mAnnotatedSearch == null ? "" : mAnnotatedSearch;
	}

	@Override
	public MapRegion getResultRegion() {
		// Unlike the string getters, this may return null.
		return mResultRegion;
	}

	@Override
	public String getResultSearch() {
		// Returns an empty string when the service gave no formatted address.
		return mResultSearch == null ? "" : mResultSearch;
	}

	public void setOriginalSearch(String originalSearch) {
		mOriginalSearch = originalSearch;
	}

	public void setAnnotatedSearch(String annotatedSearch) {
		mAnnotatedSearch = annotatedSearch;
	}

	public void setResultRegion(MapRegion resultRegion) {
		mResultRegion = resultRegion;
	}

	public void setResultSearch(String resultSearch) {
		mResultSearch = resultSearch;
	}
}
