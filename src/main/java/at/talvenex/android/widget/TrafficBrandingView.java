/*
 * Branding strip whose image button opens a dialog for choosing between two websites. The
 * constructor builds that dialog once, inflates the layout and wires the button to show the
 * dialog. setBranding, which SelectPositionActivity calls with the type from its intent extra,
 * then changes the image, visibility and click handling by BrandingType.
 */
package at.talvenex.android.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class TrafficBrandingView extends LinearLayout {
	public enum BrandingType {
		ASFINAG, TALVENEX
	};

	/**
	 * Intent extra key whose value must be a BrandingType constant name; SelectPositionActivity
	 * reads it.
	 */
	public static final String INTENT_KEY__BRANDING_TYPE = "branding_type";
	/**
	 * Stays null until setBranding is called.
	 */
	private BrandingType mBrandType = null;
	AlertDialog talvenexAsfinagWebDialog;
	/**
	 * Kept as a field so setBranding can attach it again after TALVENEX has removed it.
	 */
	private View.OnClickListener mAsfinagOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			talvenexAsfinagWebDialog.show();
		}
	};
	private ImageView asfinagButton;

	public TrafficBrandingView(Context context) {
		this(context, null);
	}

	public TrafficBrandingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Website öffnen");

		final String options[] = { "ÖAMTC", "ASFINAG" };
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Uri uri = null;
				// The item index follows the options array: 0 opens the talvenex website URL
				// resource and 1 opens the ASFINAG URL resource.
				switch (which) {
				case 0:
					uri = Uri.parse(getContext().getString(R.string.talvenex__website_url));
					break;
				case 1:
					uri = Uri.parse(getContext().getString(R.string.asfinag__asfinag_url));
					break;
				default:
					break;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// If no app handles the view intent, the error is reported silently and a dialog
				// tells the user, so the app does not crash.
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ErrorReporter.getInstance().handleSilentException(e);

					ErrorDialog
							.newDialog(getContext(), "Nicht unterstützt", "Ihr Telefon unterstützt diese Aktion nicht.")
							.show();
				}
			}
		});

		builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		talvenexAsfinagWebDialog = builder.create();

		// The layout is inflated into this view itself, so findViewById below searches its
		// children.
		inflate(context, R.layout.traffic__branding_view_layout, this);

		asfinagButton = (ImageView) findViewById(R.id.branding_view_asfinag_graphic);
		asfinagButton.setOnClickListener(mAsfinagOnClickListener);
	}

	/**
	 * Null clears the image. TALVENEX hides the button and removes its click handler.
	 */
	public void setBranding(BrandingType brandType) {
		mBrandType = brandType;

		ImageView asfinagButton = (ImageView) findViewById(R.id.branding_view_asfinag_graphic);
		// no branding type given: show no graphic
		if (mBrandType == null) {
			Log.v(this, "setting no grafic");
			// Visibility and click listener are left unchanged, so a button hidden by an earlier
			// TALVENEX call stays hidden.
			asfinagButton.setImageDrawable(null);
		} else {
			switch (mBrandType) {
			case ASFINAG:
				Log.v(this, "setting asfinag grafic");
				asfinagButton.setImageResource(R.drawable.asfinag__branding_graphic);
				// Visibility is set again here because an earlier TALVENEX call may have hidden
				// the button.
				asfinagButton.setVisibility(View.VISIBLE);
				asfinagButton.setOnClickListener(mAsfinagOnClickListener);
				break;
			case TALVENEX:
				Log.v(this, "setting talvenex grafic");
				asfinagButton.setVisibility(View.GONE);
				asfinagButton.setOnClickListener(null);
				break;
			default:
				Log.v(this, "setting no grafic");
				ImageView logo = (ImageView) findViewById(R.id.branding_view_asfinag_graphic);
				logo.setImageDrawable(null);
				break;
			}
		}

		// Resizes the remaining image to its intrinsic size; after the image is cleared,
		// getDrawable returns null and this step is skipped.
		Drawable brandDrawable = asfinagButton.getDrawable();

		if (brandDrawable != null) {
			brandDrawable.setBounds(0, 0, brandDrawable.getIntrinsicWidth(), brandDrawable.getIntrinsicHeight());
		}

		invalidate();
	}
}
