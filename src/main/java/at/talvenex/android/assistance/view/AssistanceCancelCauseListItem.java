/*
 * List row showing a cancel cause title, built from the same layout as the call cause row without
 * using its call symbol.
 */
package at.talvenex.android.assistance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.talvenex.android.vw.R;

public class AssistanceCancelCauseListItem extends RelativeLayout {

	public AssistanceCancelCauseListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate();
	}
	
	public AssistanceCancelCauseListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
	}

	public AssistanceCancelCauseListItem(Context context) {
		super(context);
		inflate();
	}
	
	private void inflate() {
		// Reuses the call cause row layout, so the title id used below belongs to that layout.
		inflate(getContext(), R.layout.assistance__call_cause_list_item, this);
	}
	
	public void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.assistance__call_cause_list_item_title);
		tv.setText(title);
	}
	
	/**
	 * Even positions use background and odd ones background_odd.
	 */
	public void setBackground(boolean even) {
		if (even) {
			this.setBackgroundResource(R.color.background);
		}
		else {
			this.setBackgroundResource(R.color.background_odd);
		}
	}
}
