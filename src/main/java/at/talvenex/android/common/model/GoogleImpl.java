/*
 * Abstract base for models built in memory from web-service results instead of stored rows. The
 * constructor ignores its context and save always throws, so subclasses are read-only.
 */
package at.talvenex.android.common.model;

import android.content.Context;

import at.talvenex.android.model.Model;
import at.talvenex.android.model.ModelHandler;

/**
 * Implementation the <code>Google</code> Model Interface
 */
public abstract class GoogleImpl implements Model {

	// ===========================================================
	// Constructors
	// ===========================================================

	public GoogleImpl(Context context) {
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void save(ModelHandler callback) {
		// Rejects every save request, whatever callback is passed.
		throw new UnsupportedOperationException();
	}

}
