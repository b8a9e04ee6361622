/*
 * A splash screen that shows a background and an image given as intent extras, waits a while, then
 * opens the next activity and closes itself. The wait starts in onResume and is cancelled in
 * onPause. Leaving the screen and coming back therefore restarts the full delay.
 */
package pepper.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import pepper.android.R;
import pepper.android.os.BundleWrapper;

public class StartscreenActivity extends Activity {
    /**
     * The constant names are used as the extra keys; the suffix after the double underscore names
     * the expected type.
     */
    public enum IntentArgument {
        DURATION__LONG,
        BACKGROUND_RESOURCE__INT,
        IMAGE_RESOURCE__INT,
        NEXT_HOP__ACTIVITY_CLASS,
    }

    private static final long SHOW_IMAGE_TIME = 1000L; // default time to show the image
    
    private long mShowImageDuration = SHOW_IMAGE_TIME;
    private int mBackgroundResource=0;
    private int mImageResource=0;
    private Class<?> mNextHop=null;
    private Handler mHandler=new Handler();

    /**
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // parse intent arguments
        Bundle extras = getIntent().getExtras();
        BundleWrapper args = new BundleWrapper(extras);
        this.mBackgroundResource = args.getInt(IntentArgument.BACKGROUND_RESOURCE__INT.name(), mBackgroundResource);
        this.mImageResource = args.getInt(IntentArgument.IMAGE_RESOURCE__INT.name(), mImageResource);
        // With neither resource set, the default wait drops to 0. The current value is passed as
        // the fallback to getLong, so an explicit duration still wins: no resources and
        // DURATION__LONG 2000 waits 2000 ms.
        if (mBackgroundResource==0 && mImageResource==0) {
            // we have really no reason to start the startscreen, it will anyhow only create an empty screen
            this.mShowImageDuration = 0L;
        }
        // a non-zero duration overrules "no image" rule
        this.mShowImageDuration = args.getLong(IntentArgument.DURATION__LONG.name(), this.mShowImageDuration);
        // When no next class is given, proceed only finishes this screen.
        this.mNextHop = args.getSerializedClass(IntentArgument.NEXT_HOP__ACTIVITY_CLASS.name(), mNextHop);
        
        // set UI
        setContentView(R.layout.toolbox__startscreen);
        ImageView background = (ImageView)findViewById(R.id.toolbox__startscreen__background);
        background.setImageResource(mImageResource);
        background.setBackgroundResource(mBackgroundResource);
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // The delay is in milliseconds.
        mHandler.postDelayed(mProceeder, mShowImageDuration);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // This stops proceed from running while the screen is paused.
        mHandler.removeCallbacks(mProceeder);
    }
    
    private Runnable mProceeder = new Runnable() {
        @Override
        public void run() {
            proceed();
        }
    };
    
    private void proceed() {
        if (mNextHop != null) {
            Intent intent = new Intent(StartscreenActivity.this, mNextHop);
            startActivity(intent);
        }
        // Finishing removes the start screen, so pressing back from the next activity does not
        // return to it.
        finish();
    }

}
