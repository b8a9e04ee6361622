/*
 * Lists TRCause items as TRCauseListItem rows: each row shows the cause's title in the text view
 * with the given id and gets an alternating background by position.
 */
package at.talvenex.android.trafficreport.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.talvenex.android.trafficreport.model.TRCause;
import at.talvenex.android.trafficreport.widget.TRCauseListItem;

import java.util.List;

public class TRListAdapter extends ArrayAdapter<TRCause> {

	/**
	 * Id of the view inside each row that receives the title.
	 */
	private final int mTextViewResourceId;

	public TRListAdapter(Context context, int resource,
			int textViewResourceId, List<TRCause> objects) {
		super(context, resource, textViewResourceId, objects);
		mTextViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TRCauseListItem listItem;
		// Only a recycled TRCauseListItem is reused; any other view is replaced.
		if(convertView instanceof TRCauseListItem){
			listItem = (TRCauseListItem)convertView;
		}else{
			listItem = new TRCauseListItem(getContext());
		}

		TRCause cause = getItem(position);
		((TextView) listItem.findViewById(mTextViewResourceId)).setText(cause.getTitle());
		// Passes true for even positions (0, 2, …) and false for odd ones.
		listItem.setBackground(position%2 == 0);
		return listItem;
	}
}
