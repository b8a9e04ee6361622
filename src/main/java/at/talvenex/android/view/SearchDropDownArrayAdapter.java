/*
 * Array adapter for a search drop-down that shows each item's toString text in a
 * SearchDropDownListItem row, ignoring the layout ids given to the constructors. The constructors
 * only pass their arguments to ArrayAdapter, which keeps the items and supplies getItem.
 */
package at.talvenex.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SearchDropDownArrayAdapter extends ArrayAdapter<Object> {

    public SearchDropDownArrayAdapter(final Context context,
                                      final int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public SearchDropDownArrayAdapter(final Context context,
                                      final int resource, final int textViewResourceId,
                                      final List<Object> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SearchDropDownArrayAdapter(final Context context,
                                      final int resource, final int textViewResourceId,
                                      final Object[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SearchDropDownArrayAdapter(final Context context,
                                      final int resource, final int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public SearchDropDownArrayAdapter(final Context context,
                                      final int textViewResourceId, final List<Object> objects) {
        super(context, textViewResourceId, objects);
    }

    public SearchDropDownArrayAdapter(final Context context,
                                      final int textViewResourceId, final Object[] objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Replaces ArrayAdapter's own row building, so the resource and text view ids passed in are
     * not used for these rows.
     */
    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {

        SearchDropDownListItem curItem;
        // Reuses the recycled view only when its class is exactly SearchDropDownListItem; a
        // subclass or any other view causes a new row to be created.
        if ((convertView != null)
                && (convertView.getClass().equals(SearchDropDownListItem.class))) {
            curItem = (SearchDropDownListItem) convertView;
        } else {
            curItem = new SearchDropDownListItem(getContext());
        }

        // set list item content on given view object
        curItem.setText(getItem(position).toString());

        return curItem;
    }
}
