/*
 * Offers one or two phone-number buttons that open the system dialer. The national number comes
 * from an intent extra or, if that is absent, from a default string resource. The international
 * button appears only when its extra is present. Without it, the international views are hidden
 * and the national title is relabelled to cover home and abroad. A tap prefills the dialer without
 * placing the call, then closes this screen.
 */
package at.talvenex.android.assistance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.talvenex.android.vw.R;
import at.talvenex.android.widget.TalvenexGeneralBrandingView;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class AssistanceDialActivity extends Activity {
	
	/**
	 * Extra key for the national number; the default emergency number is used when it is absent.
	 */
	public static String INTENT_KEY_NATIONAL_NUMBER = "INTENT_KEY_NATIONAL_NUMBER";
	/**
	 * Extra key for the international number; its presence decides whether the second button is
	 * shown.
	 */
	public static String INTENT_KEY_INTERNATIONAL_NUMBER = "INTENT_KEY_INTERNATIONAL_NUMBER";
	
	private Button nationalCallBtn;
	private Button internationalCallBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container__dialeractivity);
		
		TalvenexGeneralBrandingView branding = (TalvenexGeneralBrandingView) findViewById(R.id.assistance__dialactivity_branding_view);
		branding.showTalvenexBranding(false);
		
		internationalCallBtn = (Button) findViewById(R.id.container__dialeractivity_international_btn);
		Intent startIntent = getIntent();
		final String nationalPhoneNumber;
		final String internationalPhoneNumber;
		if (startIntent.hasExtra(INTENT_KEY_NATIONAL_NUMBER)) {
			nationalPhoneNumber = startIntent.getStringExtra(INTENT_KEY_NATIONAL_NUMBER);
		} else {
			nationalPhoneNumber = getString(R.string.assistance__default_emergency_number);
		}
		if (startIntent.hasExtra(INTENT_KEY_INTERNATIONAL_NUMBER)) {
			internationalPhoneNumber = startIntent.getStringExtra(INTENT_KEY_INTERNATIONAL_NUMBER);
			internationalCallBtn.setText(internationalPhoneNumber);
			internationalCallBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialer(internationalPhoneNumber);
				}
			});
		} else {
			((TextView)findViewById(R.id.container__dialeractivity_national_title)).setText("In- und Ausland");
			// The hint and title for the international number are hidden together with the button,
			// so no empty section remains.
			internationalCallBtn.setVisibility(View.GONE);
			findViewById(R.id.container__dialeractivity_international_hint).setVisibility(View.GONE);
			findViewById(R.id.container__dialeractivity_international_title).setVisibility(View.GONE);
		}
		
		nationalCallBtn = (Button) findViewById(R.id.container__dialeractivity_national_btn);
		nationalCallBtn.setText(nationalPhoneNumber);

		
		nationalCallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialer(nationalPhoneNumber);
			}
		});
		
		
	}
	private void showDialer(String number) {
		// For example, "+431234567890" becomes "tel:+431234567890". ACTION_DIAL only prefills the
		// dialer; it does not start the call.
		String telNr = "tel:" + number;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telNr));
		// Needed because the intent is started from the application context rather than from this
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getApplicationContext().startActivity(intent);
			// The screen closes only once the dialer has started; on failure it stays open to show
			// the error.
			finish();
		} catch (ActivityNotFoundException e) {
			// Reported silently to ACRA, then the user is told the phone cannot do this.
			ErrorReporter.getInstance().handleSilentException(e);
			try {
				ErrorDialog
						.newDialog(AssistanceDialActivity.this,
								"Nicht unterst\u00fctzt",
								"Ihr Telefon unterst\u00fctzt diese Aktion nicht.")
						.show();

			} catch (Exception e2) {
				// A failure to show the error dialog is also only reported, so it does not crash
				// the activity.
				ErrorReporter.getInstance().handleSilentException(e2);
			}
		}
	}
}
