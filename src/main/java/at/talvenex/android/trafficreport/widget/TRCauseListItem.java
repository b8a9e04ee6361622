/*
 * Row view for a list of causes that fills itself from one layout resource when built and lets the
 * list pick a background colour by row parity. Both constructors run the same inflation.
 */
package at.talvenex.android.trafficreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import at.talvenex.android.container.R;

public class TRCauseListItem extends LinearLayout {


    public TRCauseListItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TRCauseListItem(final Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.trafficreport__cause_list_item, this);
    }

    /**
     * True gives the normal background and false the odd-row colour, so passing position % 2 == 0
     * gives alternating stripes.
     */
    public void setBackground(final boolean even) {
        if (even) {
            setBackgroundResource(R.color.background);
        } else {
            setBackgroundResource(R.color.background_odd);
        }
    }

}
