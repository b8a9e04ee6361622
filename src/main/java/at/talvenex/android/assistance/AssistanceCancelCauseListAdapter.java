/*
 * Binds CancelCauseModel entries to AssistanceCancelCauseListItem rows, showing each title with an
 * alternating background.
 */
package at.talvenex.android.assistance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import at.talvenex.android.assistance.model.CancelCauseModel;
import at.talvenex.android.assistance.view.AssistanceCancelCauseListItem;

import java.util.List;

public class AssistanceCancelCauseListAdapter extends ArrayAdapter<CancelCauseModel> {

	public AssistanceCancelCauseListAdapter(Context context, int resource,
			int textViewResourceId, List<CancelCauseModel> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssistanceCancelCauseListItem listItem;
		// A recycled row is reused only if it already has the right type; otherwise a new item is
		// built.
		if(convertView instanceof AssistanceCancelCauseListItem){
			listItem = (AssistanceCancelCauseListItem)convertView;
		}else{
			listItem = new AssistanceCancelCauseListItem(getContext());
		}	
		
		CancelCauseModel cancelCause= getItem(position);
		listItem.setTitle(cancelCause.getTitle());
		// Even positions get true and odd ones false, so rows alternate.
		listItem.setBackground(position%2 == 0);
		return listItem;
	}
}
