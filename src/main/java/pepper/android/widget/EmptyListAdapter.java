/*
 * Adapter that always reports zero items. Every per-position accessor throws, because no position
 * can be valid. Its Filter does nothing, so filtering leaves the adapter empty whatever the
 * constraint.
 */
package pepper.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * An ListAdapter which is always not having any item.
 */
public class EmptyListAdapter extends BaseAdapter implements Filterable {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // getCount is 0, so every position is out of range, including 0.
        throw new IndexOutOfBoundsException("position " + position + " not contained in this Adapter.");
    }

    @Override
    public long getItemId(int position) {
        throw new IndexOutOfBoundsException("position " + position + " not contained in this Adapter.");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new IndexOutOfBoundsException("position " + position + " not contained in this Adapter.");
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. performFiltering returns null and publishResults ignores
        // its argument, so no results ever reach the adapter.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // nothing to do
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
              // nothing to do
              return null;
            }

          };
    }


}
