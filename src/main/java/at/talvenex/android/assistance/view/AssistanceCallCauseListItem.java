/*
 * List row showing a call cause title with an optional call symbol. The symbol's visibility
 * doubles as the flag that mustBeCalled reads back, and rows take one of two background colors by
 * position parity.
 */
package at.talvenex.android.assistance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.talvenex.android.vw.R;

public class AssistanceCallCauseListItem extends RelativeLayout {

	/**
	 * Cached at inflation; setCallSymbol looks the same view up again by id, so both refer to one
	 * view.
	 */
	ImageView mCallSymbol;
	
	public AssistanceCallCauseListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate();
	}
	
	public AssistanceCallCauseListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
	}

	public AssistanceCallCauseListItem(Context context) {
		super(context);
		inflate();
	}
	
	private void inflate() {
		inflate(getContext(), R.layout.assistance__call_cause_list_item, this);
		mCallSymbol = (ImageView) findViewById(R.id.assistance__call_cause_list_item_callsymbol);
	}
	
	public void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.assistance__call_cause_list_item_title);
		tv.setText(title);
	}
	
	/**
	 * True shows the symbol; false hides it with GONE, which mustBeCalled then reads as false.
	 */
	public void setCallSymbol(boolean forceCall) {
		if (forceCall) {
			ImageView iv = (ImageView) findViewById(R.id.assistance__call_cause_list_item_callsymbol);
			iv.setVisibility(View.VISIBLE);
		}
		else {
			ImageView iv = (ImageView) findViewById(R.id.assistance__call_cause_list_item_callsymbol);
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reports whatever visibility the symbol has, so before setCallSymbol runs it reflects the
	 * layout's default.
	 */
	public boolean mustBeCalled() {
		return 	mCallSymbol.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Even rows get the background color and odd rows the background_odd color.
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
