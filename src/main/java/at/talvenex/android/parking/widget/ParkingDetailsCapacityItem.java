/*
 * A two-text row, label and capacity, inflated from a layout into this view. Every constructor
 * runs initialize first, which inflates the layout and looks up both text views, so the setters
 * and the text constructor depend on it having run.
 */
package at.talvenex.android.parking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.talvenex.android.vw.R;

public class ParkingDetailsCapacityItem extends RelativeLayout {

	private TextView mLabel;
	private TextView mCapacity;
	
	public ParkingDetailsCapacityItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	public ParkingDetailsCapacityItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();

	}

	public ParkingDetailsCapacityItem(Context context) {
		super(context);
		this.initialize();
	}

	/**
	 * Builds a filled row from code; the texts can only be set after initialize has created the
	 * views.
	 */
	public ParkingDetailsCapacityItem(Context context, String label, String capacity) {
		super(context);
		this.initialize();
		mLabel.setText(label);
		mCapacity.setText(capacity);
	}
	private void initialize() {
		inflate(this.getContext(), R.layout.parking__details_capacities_item, this);
		this.mLabel = (TextView) this
				.findViewById(R.id.parking__details_capacities_item_label);
		this.mCapacity = (TextView) this
				.findViewById(R.id.parking__details_capacities_item_capacity);
	}
	
	public void setLabel(String label) {
		mLabel.setText(label);
	}
	
	public void setCapacity(String capacity) {
		mCapacity.setText(capacity);
	}
}
