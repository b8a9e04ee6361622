/*
 * Drop-down row that inflates its layout into itself on construction and shows one text line set
 * through setText.
 */
package at.talvenex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.talvenex.android.container.R;

public class SearchDropDownListItem extends LinearLayout {

    public SearchDropDownListItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.container__searchbar_dropdown_listelement,
                this);
    }

    public SearchDropDownListItem(final Context context) {
        super(context);
        inflate(context, R.layout.container__searchbar_dropdown_listelement,
                this);
    }

    /**
     * The text view is looked up on each call; it must exist in the inflated layout.
     */
    public void setText(final String txt) {
        final TextView txtView = (TextView) findViewById(R.id.container__searchbar_dropdown_listelement_txt);
        txtView.setText(txt);

    }
}
