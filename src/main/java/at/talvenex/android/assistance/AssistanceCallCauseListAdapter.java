/*
 * Binds CallCauseModel entries to AssistanceCallCauseListItem rows. Each row shows the cause
 * title, a call symbol when the cause's call method is the phone type, and an alternating
 * background.
 */
package at.talvenex.android.assistance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import at.talvenex.android.assistance.model.CallCauseModel;
import at.talvenex.android.assistance.view.AssistanceCallCauseListItem;
import at.talvenex.android.vw.R;

import java.util.List;

public class AssistanceCallCauseListAdapter extends ArrayAdapter<CallCauseModel> {

	public AssistanceCallCauseListAdapter(Context context, int resource,
			int textViewResourceId, List<CallCauseModel> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean backgroundValue;
		AssistanceCallCauseListItem listItem;
		// A recycled view is reused only if it is already an AssistanceCallCauseListItem; any
		// other view is replaced by a new item.
		if(convertView instanceof AssistanceCallCauseListItem){
			listItem = (AssistanceCallCauseListItem)convertView;
		}else{
			listItem = new AssistanceCallCauseListItem(getContext());
		}	
		
		CallCauseModel callCause= getItem(position);
		listItem.setTitle(callCause.getTitle());
		
		// Exact string match against the phone type resource; any other call method clears the
		// call symbol.
		if(callCause.getCallMethod().equals(getContext().getResources().getString(R.string.assistance__call_cause_type_phone))){
			listItem.setCallSymbol(true);
		}else{
			listItem.setCallSymbol(false);
		}
		
		// Even positions 0, 2, 4 get true and odd ones get false, which gives striped rows.
		if(position%2 == 0){
			backgroundValue = true;
		}else{
			backgroundValue = false;
		}
		listItem.setBackground(backgroundValue);
		return listItem;
	}
}
