/*
 * Opens the system chooser to send a feedback email with recipient, subject and a body listing
 * manufacturer, device type, OS and SDK versions, package name and app version, then finishes at
 * once so the activity shows no screen of its own.
 */
package at.talvenex.android.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import at.talvenex.android.AbstractApplication;
import at.talvenex.android.container.R;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		
		// Picks one of two recipient address resources depending on whether the package name
		// contains a fixed substring.
		if (getPackageName().contains("asfinag")) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback__asfinag_email_address) });
		} else {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback__talvenex_email_address) });
		}
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback__email_subject));
		
		String sdkVersion = Build.VERSION.SDK;
		String osVersion = System.getProperty("os.version");
		String manufacturer = Build.MANUFACTURER;
	    
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Tippen und schreiben Sie uns hier Ihre Meinung:\n\n"
	    		+ "device " + manufacturer + " " + AbstractApplication.getDeviceType() + "\nsystem version " + osVersion
		    	+ "\nsdk version " + sdkVersion + "\npackage " + getPackageName() + "\napp version " + AbstractApplication.getVersion());

	    // Wrapping the intent in a chooser lets the user pick the mail app each time.
	    startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback__email_chooser)));
	    
	    // close this activity
	    FeedbackActivity.this.finish();
	}
	
}
