/*
 * Fills TrafficListItem rows for TrafficList from a mixed list of information entries and webcams,
 * setting title, icon, street, segment, webcam badge and closed state differently for each kind.
 */
package at.talvenex.android.traffic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import at.talvenex.android.container.R;
import at.talvenex.android.traffic.model.TrafficInformationModel;
import at.talvenex.android.traffic.model.TrafficModel;
import at.talvenex.android.traffic.model.TrafficWebcamModel;
import at.talvenex.android.traffic.view.TrafficListItem;

import java.util.List;

public class TrafficListAdapter extends ArrayAdapter<TrafficModel> {

    public TrafficListAdapter(Context context, int textViewResourceId,
            List<TrafficModel> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrafficListItem curView;
        // Only TrafficListItem views are reused; any other recycled view is replaced with a new
        // row.
        if (convertView != null && convertView instanceof TrafficListItem) {
            curView = (TrafficListItem) convertView;
        }
        else {
            curView = new TrafficListItem(getContext());
        }
        // Each branch sets every field, because a recycled row still shows its previous model's
        // values.
        TrafficModel curTrafficModel = getItem(position);
        if (curTrafficModel instanceof TrafficInformationModel) {
            TrafficInformationModel curTIModel = (TrafficInformationModel) curTrafficModel; 
            curView.setTitle(curTIModel.getTitle());
            curView.setIcon(curTIModel.toDrawable(false));
            curView.setStreetNumber(curTIModel.getStreetNumber());
            curView.setSegment(curTIModel.getSegment());
            curView.showWebCamIcon(curTIModel.hasWebcams());
            // Entries that have not started yet are shown as closed.
            if (curTIModel.isNotYetStarted()) {
                curView.setClosed(true);
            }
            else {
                curView.setClosed(false);
            }
        }
        else if (curTrafficModel instanceof TrafficWebcamModel) {
            TrafficWebcamModel curWC = (TrafficWebcamModel) curTrafficModel;
            curView.setTitle(getContext().getString(R.string.traffic__layers_webcam));
            curView.setIcon(getContext().getResources().getDrawable(R.drawable.traffic__symbol_webcam));
            curView.setStreetNumber(curWC.getTitle());
            // The segment needs both street parts, e.g. name "A1" and km "12.3" give "A1, km
            // 12.3"; if either is missing, the segment is cleared.
            if (curWC.getStreetName() != null && curWC.getStreetKM() != null) {
                StringBuilder streetKM = new StringBuilder(curWC.getStreetName());
                streetKM.append(", km ");
                streetKM.append(curWC.getStreetKM());
                curView.setSegment(streetKM.toString());
            }
            else {
                curView.setSegment(null);
            }
            curView.showWebCamIcon(true);
            curView.setClosed(false);
        }
        
        // Alternates the row style by position: rows 0, 2 and 4 get one style, odd rows the other.
        curView.setBackgroundColor(position % 2 == 0);
        
        return curView;
    }  
    
}
