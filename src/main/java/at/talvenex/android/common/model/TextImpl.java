/*
 * Holds a single lookup string, such as a postal code, city or state name, produced by
 * CommonDataManager's prefix query. It is bound to no table and cannot be saved, so it only
 * carries text read from a cursor.
 */
package at.talvenex.android.common.model;

import android.content.Context;

import at.talvenex.android.model.ModelHandler;

public class TextImpl extends CommonImpl implements TextModel {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final String	TABLE_CITIES	= "text_cities";
	/**
	 * These three tables are the sources merged by the prefix query in CommonDataManager.
	 */
	public static final String	TABLE_PLZ		= "text_plz";
	public static final String	TABLE_STATES	= "text_states";

	// ===========================================================
	// Fields
	// ===========================================================

	public String				text			= null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TextImpl(Context context) {
		// Passes a null table because instances are filled from a UNION query rather than loaded
		// from one table.
		super(null, context);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void doSave(ModelHandler callback) {
		// Lookup text is read-only, so any save attempt fails.
		throw new UnsupportedOperationException("save not supported");
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// Returns the raw text, which is null if setText was never called.
		return text;
	}

}
