package pepper.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import pepper.android.util.Obfuscation;

public class ObfuscatedEditTextPreference extends EditTextPreference {

	Obfuscation mObfuscator;

	public ObfuscatedEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mObfuscator = new Obfuscation(context);
	}

	@Override
	public boolean persistString(String value) {
		return super.persistString(mObfuscator.encryptString(value));
	}

	@Override
	public String getPersistedString(String defaultReturnValue) {
		// When nothing is stored, the supplied default is also passed through decryptString.
		final String value = mObfuscator.decryptString(super.getPersistedString(defaultReturnValue));
		return value;
	}

}
