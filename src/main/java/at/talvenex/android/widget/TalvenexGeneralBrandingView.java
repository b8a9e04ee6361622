/*
 * Layout with one branding image that opens the website URL from resources in a browser when
 * clicked; showTalvenexBranding either shows the image or removes it from the layout.
 */
package at.talvenex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.talvenex.android.vw.R;

public class TalvenexGeneralBrandingView extends LinearLayout {
	ImageView talvenexBranding;

	public TalvenexGeneralBrandingView(Context context) {
		this(context, null);
	}

	public TalvenexGeneralBrandingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.talvenex__general_brandingview_layout, this);

		talvenexBranding = (ImageView) findViewById(R.id.branding_view_talvenex_button);
		talvenexBranding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getContext().getString(R.string.talvenex__website_url)));
				// NEW_TASK lets startActivity work when the view's context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
	}

	public void showTalvenexBranding(boolean show) {
		if (show) {
			talvenexBranding.setVisibility(View.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, also frees the space the image took up.
			talvenexBranding.setVisibility(View.GONE);
		}
	}

}
