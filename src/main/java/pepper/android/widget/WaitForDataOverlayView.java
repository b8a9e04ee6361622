package pepper.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import pepper.android.R;

/**
 * View which can be used to overlay other views to indicate that
 * data are loaded and the waiting user should wait.
 */
public class WaitForDataOverlayView extends LinearLayout {

    public WaitForDataOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's views are added as children of this LinearLayout.
        inflate(context, R.layout.wait_for_data, this);
    }

    public WaitForDataOverlayView(Context context) {
        super(context);
        inflate(context, R.layout.wait_for_data, this);
    }

    /**
     * Starts the animation of the progress bar.
     */
    public void startAnimation(){
        ProgressBar pb = (ProgressBar)findViewById(R.id.talvenex__waitfordata_progress);
        // Hiding the bar and then showing it again restarts its indeterminate animation.
        pb.setVisibility(GONE);
        pb.setVisibility(VISIBLE);
    }
}
