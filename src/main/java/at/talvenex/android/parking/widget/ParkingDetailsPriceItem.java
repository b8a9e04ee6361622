/*
 * A two-text row, label and price, inflated from a layout into this view. Every constructor runs
 * initialize, which inflates the layout and looks up both views, before any text can be set.
 */
package at.talvenex.android.parking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.talvenex.android.vw.R;

import pepper.android.widget.CustomFontTextView;

public class ParkingDetailsPriceItem extends RelativeLayout {

	private TextView mLabel;
	private CustomFontTextView mPrice;
	
	public ParkingDetailsPriceItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	public ParkingDetailsPriceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();

	}

	public ParkingDetailsPriceItem(Context context) {
		super(context);
		this.initialize();
	}

	/**
	 * Builds a filled row from code, setting the texts once initialize has found the views.
	 */
	public ParkingDetailsPriceItem(Context context, String label, String price) {
		super(context);
		this.initialize();
		mLabel.setText(label);
		mPrice.setText(price);
	}
	private void initialize() {
		inflate(this.getContext(), R.layout.parking__details_price_item, this);
		this.mLabel = (TextView) this
				.findViewById(R.id.parking__details_price_item_label);
		// The cast requires the price element in the layout to be a CustomFontTextView; otherwise
		// construction fails with a ClassCastException.
		this.mPrice = (CustomFontTextView) this
				.findViewById(R.id.parking__details_price_item_price);

	}
	
	public void setLabel(String label) {
		mLabel.setText(label);
	}
	
	public void setPrice(String price) {
		mPrice.setText(price);
	}
}
