/*
 * Tile view that binds a DashboardItem to its name and icon child views. Tapping the icon starts
 * the item's activity. If no activity handles the intent, the exception is reported silently and
 * an error dialog is shown; a failure while showing that dialog is reported as well.
 */
package at.talvenex.android.dashboard.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.talvenex.android.container.R;
import at.talvenex.android.dashboard.model.DashboardItem;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class DashboardItemView extends LinearLayout {

	public DashboardItemView(Context context) {
		this(context, null);
	}

	public DashboardItemView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDashboardItem(final DashboardItem item) {

		TextView name = (TextView) findViewById(R.id.dashboard__item_name);
		ImageView img = (ImageView) findViewById(R.id.dashboard__item_image);

		// Child views that are missing are skipped. A name resource of 0 hides the label instead
		// of setting text.
		if (name != null) {
			if (item.nameResource != 0) {
				name.setText(item.nameResource);
			} else {
				name.setVisibility(View.GONE);
			}
		}

		if (img != null) {
			img.setImageResource(item.iconResource);
			// Only the icon is clickable, not the whole tile. Binding again replaces the listener,
			// so it always starts the activity of the item bound last.
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getContext(), item.activityClass);

					try {
						getContext().startActivity(i);
					} catch (ActivityNotFoundException e) {

						// The error is reported without crashing, and the user still gets a
						// dialog.
						ErrorReporter.getInstance().handleSilentException(e);

						try {
							String title = "Nicht unterstützt";
							String msg = "Ihr Telefon unterstützt diese Aktion nicht.";

							ErrorDialog.newDialog(getContext(), title, msg).show();

						} catch (Exception e2) {
							ErrorReporter.getInstance().handleSilentException(e2);
						}
					}
				}
			});
		}

		// Redraws the tile after the text, visibility and icon have changed.
		invalidate();
	}
}
