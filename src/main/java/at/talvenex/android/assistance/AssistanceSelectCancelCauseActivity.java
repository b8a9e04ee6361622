/*
 * Lets the user pick a cancel cause and returns its id to the calling activity. onCreate asks
 * AssistanceDataManager for the causes, and the reply arrives as a message on the inner handler.
 * handleDataDelivery checks that the reply is a non-empty list of CancelCauseModel, stores it and
 * fills the list. A tap puts the chosen id under AssistanceStatusActivity.CANCEL_CAUSE_ID and
 * finishes with RESULT_OK.
 */
package at.talvenex.android.assistance;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.assistance.model.CancelCauseModel;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.TalvenexGeneralBrandingView;

import java.util.List;

public class AssistanceSelectCancelCauseActivity extends ListActivity {

	/**
	 * Created with the activity and passed to the data manager, which replies through it.
	 */
	SelectCancelCauseModelHandler mHandler = new SelectCancelCauseModelHandler();
	private List<CancelCauseModel> mCancelCausesList;
	private AssistanceCancelCauseListAdapter mListAdapter;
	AssistanceDataManager mDataMan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistance__selectcancelcause);
		//BRANDING
		TalvenexGeneralBrandingView branding = (TalvenexGeneralBrandingView)findViewById(R.id.assistance__selectcancelcause_branding_area);
		branding.showTalvenexBranding(false);
		mDataMan = AssistanceDataManager.instance(this);
		mDataMan.requestCancelCauses(mHandler);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent();
		// mCancelCausesList is set before fillList creates any rows, so a clickable row implies
		// the list exists.
		Log.v(this, "selected cancelcause id:" + mCancelCausesList.get(position).get_id());
		i.putExtra(AssistanceStatusActivity.CANCEL_CAUSE_ID, mCancelCausesList.get(position).get_id());
		setResult(RESULT_OK, i);
		finish();
	}
	
	private class SelectCancelCauseModelHandler extends ModelHandler{
 
		@Override
		public void handleMessage(Message msg) {
			// Only data deliveries are handled; other message kinds are ignored.
			switch(msg.what){
			// data delivered
			case WHAT__DATA_DELIVERY:
				handleDataDelivery(msg);
				break;
			default:
				break;
			}
		}
	}
	@SuppressWarnings("unchecked")
	private void handleDataDelivery(Message msg) {
		// Only a cancel-cause delivery is handled; other deliveries are ignored.
		switch(msg.arg1){
		// cancel causes delivered
		case ModelHandler.DATA_DELIVERY_CANCEL_CAUSES:
			if(msg.obj instanceof List){
				// Only the first element's type is checked. An empty list is only logged, so the
				// screen stays without rows.
				if( ((List)msg.obj).size()>0){
					if( ((List)msg.obj).get(0)instanceof CancelCauseModel){
						mCancelCausesList = (List<CancelCauseModel>)msg.obj;	
						Log.v(this, "CancelCauses:");
						for(CancelCauseModel ccM: mCancelCausesList){
							Log.v(this, "{"+ccM.getTitle()+", "+ccM.get_id()+"}");
						}
						fillList();
					}
				}
				else Log.v(this, "received empty CallCauseList");
			}
			break;
		}
		
	}
	private void fillList() {		
		// The layout and text view ids only reach the ArrayAdapter constructor, because the
		// adapter's getView builds its own rows.
		mListAdapter = new AssistanceCancelCauseListAdapter(this, R.layout.assistance__call_cause_list_item, R.id.assistance__call_cause_list_item_title, mCancelCausesList);
		setListAdapter(mListAdapter);
	}

}
