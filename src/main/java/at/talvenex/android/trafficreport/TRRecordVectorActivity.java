/*
 * Records a movement vector of three location samples taken one workflow interval apart, then
 * writes them into a traffic report and submits it. Restarting recording (message code 1 on
 * mRecordHandler) resets state, subscribes mLocListener to the GPS and network providers and
 * schedules the first sample. Each sample (code 0) stores the current mBestLocation, which the
 * listener keeps refining between samples, and the third sample triggers sendReport(). The send
 * task reports back through mSendReportCallback, and every dialog passes through showDialogSafely
 * so dialogs raised while the activity is stopped wait in mPendingDialogs until onResume.
 */
package at.talvenex.android.trafficreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.talvenex.android.backend.tasks.SendNewTrafficReportTask;
import at.talvenex.android.container.R;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.TrafficActivity;
import at.talvenex.android.trafficreport.model.TRCause;
import at.talvenex.android.trafficreport.model.TrafficReport;
import at.talvenex.android.util.Log;

import java.util.HashSet;

public class TRRecordVectorActivity extends Activity
{

    /**
     * Maximum age of last known location which will  be used as startvalue in milliseconds
     */
    private static final int MAX_AGE_LAST_KNOWN_LOCATION = 120000;
    
    /**
     * dialogs
     * 
     */

    private static final int DIALOG__NO_POSITIONING = 1000;

    /**
     * Dialog ids are consecutive from 1000, so the five dialogs use 1000 to 1004 and
     * onCreateDialog switches on them.
     */
    private static final int DIALOG__SUCCESSFUL_SENT = DIALOG__NO_POSITIONING + 1;

    private static final int DIALOG__SEND_ERROR = DIALOG__SUCCESSFUL_SENT + 1;;

    private static final int DIALOG__NO_RECORD = DIALOG__SEND_ERROR + 1;
    
    private static final int DIALOG__REALLY_CANCEL = DIALOG__NO_RECORD + 1;

    /**
     * The three message codes handled by mRecordHandler: take one sample, reset and start a new
     * run, or stop the current run.
     */
    private static final int RECORD_HANDLER__NEXT_RECORD = 0;

    private static final int RECORD_HANDLER__RESTART_RECORDING = 1;

    private static final int RECORD_HANDLER__STOP_RECORDING = 2;

    private TextView mFirstFinishTxt;

    private TextView mSecondFinishTxt;

    private TextView mThirdFinishTxt;

    private ImageView mFirstStatusView;

    private ImageView mSecondStatusView;

    private ImageView mThirdStatusView;

    private ImageView mTransmitStatusView;

    private TextView mStatusInfo;
    
    private Drawable mDone;

    private AnimationDrawable mProgress;

    private LocationManager mLocMan;

    private PowerManager.WakeLock mPartialWakeLock;

    /**
     * Sample spacing in milliseconds, taken from the workflow interval in seconds; for example an
     * interval of 30 gives 30000 ms, so samples are taken 30, 60 and 90 s after recording starts.
     */
    private int mIntervall;

    private TrafficReport mTrafficReport;

    private TRCause mReportCause;
   
    private boolean mRecordingIsActive = false;

    /**
     * Set while the cancel confirmation is open; sendReport() then holds back, and onStart does
     * not start a new run.
     */
    private boolean mWaitingForUser = false;
    
    /**
     * Set once the third sample is stored, so a pending send can be resumed when the user declines
     * to cancel.
     */
    private boolean mReportReadyToSend = false;
    
    /**
     * True only between onResume and onStop; while false, dialog ids are parked in
     * mPendingDialogs.
     */
    private boolean mCanShowDialogs = false;
    
    /**
     * A set, so the same dialog raised twice while stopped is shown once; the iteration order of
     * the set, not the order raised, decides display order.
     */
    private HashSet<Integer> mPendingDialogs = new HashSet<Integer>();

    private TRTypeListActivity.StartMode mStartMode = TRTypeListActivity.StartMode.LAUNCHER;
    
    private boolean mGPSEnabled = true;

    private boolean mNetworkEnabled = true;

    /**
     * Latest chosen fix, seeded from a recent last known location and replaced by the listener; it
     * may still be null when a sample is taken.
     */
    private Location mBestLocation;

    /**
     * Index of the next free slot in mRecords and mTimeStamps; it runs from 0 to 3 and is reset
     * only by a restart.
     */
    private int mRecordCount = 0;
    
    /**
     * Samples in order; a slot holds null if no fix was known when it was taken, and consecutive
     * slots can hold the same object if no new fix arrived in between.
     */
    private Location mRecords[] = new Location[3];
    
    /**
     * Sample times in whole seconds since the epoch, parallel to mRecords.
     */
    private Long mTimeStamps[] = new Long[3];


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trafficreport__record_vector);
        Intent startIntent = getIntent();
        if (startIntent.hasExtra(TRMainActivity.INTENT_KEY__TRAFFIC_REPORT)
                && startIntent.hasExtra(TRMainActivity.INTENT_KEY__REPORT_CAUSE))
        {
            mTrafficReport = (TrafficReport) startIntent
                    .getSerializableExtra(TRMainActivity.INTENT_KEY__TRAFFIC_REPORT);
            mReportCause = (TRCause) startIntent.getSerializableExtra(TRMainActivity.INTENT_KEY__REPORT_CAUSE);
        }
        else
        {
            Log.w(this, "missing report cause or traffic report");
            finish();
        }
        if (startIntent.hasExtra(TRTypeListActivity.INTENT_KEY__START_MODE))
        {
            mStartMode = (TRTypeListActivity.StartMode) startIntent.getSerializableExtra(TRTypeListActivity.INTENT_KEY__START_MODE);
        }
        mLocMan = (LocationManager) getSystemService(LOCATION_SERVICE);
        /*
         * get last known position
         */
        Location location = mLocMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A cached GPS fix is used only if it is newer than two minutes: a fix 90 s old is
        // accepted, one 150 s old is not, and the network provider is tried next.
        if (location != null && location.getTime() > (System.currentTimeMillis() - MAX_AGE_LAST_KNOWN_LOCATION))
        {
            mBestLocation = location;
        }
        else
        {
            location = mLocMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null && location.getTime() > (System.currentTimeMillis() - MAX_AGE_LAST_KNOWN_LOCATION))
            {
                mBestLocation = location;
            }
        }
        // Views must be looked up before initViews, which sets their images and texts.
        findViews();
        initViews();
        mPartialWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "TRRecordVectorActivity");
        // The workflow interval is in seconds; multiplying by 1000 gives the delay that
        // sendEmptyMessageDelayed expects.
        mIntervall = mReportCause.getWorkflow().getInterval().intValue() * 1000;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Recording starts only when nothing is in progress, so returning from the settings screen
        // or the background does not reset a running, paused or finished run.
        if (!mRecordingIsActive && !mWaitingForUser && !mReportReadyToSend)
        {
            mRecordHandler.sendEmptyMessage(RECORD_HANDLER__RESTART_RECORDING);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Dialogs raised while the activity was stopped are shown here, once it can display them
        // again.
        mCanShowDialogs  = true;
        showPendingDialogs();
    }

    private void showPendingDialogs()
    {
        for (Integer id : mPendingDialogs)
        {
            showDialogSafely(id);
        }
        // Clearing after the loop, not inside it, avoids modifying the set while iterating.
        mPendingDialogs.clear();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // While recording, updates stay subscribed even in the background so samples keep
        // improving; otherwise the listener is removed.
        if (!mRecordingIsActive)
        {
            mLocMan.removeUpdates(mLocListener);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // From here until onResume, showDialogSafely queues dialog ids instead of showing them.
        mCanShowDialogs =false;
    }
    private void findViews()
    {
        mFirstStatusView = (ImageView) findViewById(R.id.trafficreport__record_vector_first_drawable);
        mSecondStatusView = (ImageView) findViewById(R.id.trafficreport__record_vector_second_drawable);
        mThirdStatusView = (ImageView) findViewById(R.id.trafficreport__record_vector_third_drawable);
        mFirstFinishTxt = (TextView) findViewById(R.id.trafficreport__record_vector_first_finish);
        mSecondFinishTxt = (TextView) findViewById(R.id.trafficreport__record_vector_second_finish);
        mThirdFinishTxt = (TextView) findViewById(R.id.trafficreport__record_vector_third_finish);
        mTransmitStatusView = (ImageView) findViewById(R.id.trafficreport__record_vector_transmit_drawable);
        mStatusInfo = (TextView)findViewById(R.id.trafficreport__record_vector_statusinfo);
    }

    private void initViews()
    {
        // Both drawables get bounds centred on the origin, using half their intrinsic width and
        // height on each side.
        mDone = getResources().getDrawable(R.drawable.trafficreport__record_vector_done);
        mDone.setBounds(-mDone.getIntrinsicWidth() / 2, -mDone.getIntrinsicHeight() / 2, mDone.getIntrinsicWidth() / 2,
                mDone.getIntrinsicHeight() / 2);
        mProgress = (AnimationDrawable) getResources().getDrawable(R.drawable.trafficreport__record_vector_progress);
        mProgress.setBounds(-mProgress.getIntrinsicWidth() / 2, -mProgress.getIntrinsicHeight() / 2, mProgress
                .getIntrinsicWidth() / 2, mProgress.getIntrinsicHeight() / 2);
        // Posted rather than run inline, so the animation is attached and started on a later pass
        // of the UI thread; this also runs after the GONE below, leaving the first countdown text
        // visible.
        mFirstStatusView.post(new Runnable()
        {
            public void run()
            {
                mFirstStatusView.setImageDrawable(mProgress);
                mProgress.start();
                mFirstFinishTxt.setVisibility(View.VISIBLE);
            }
        });
        mSecondStatusView.setImageDrawable(getResources().getDrawable(R.drawable.trafficreport__record_vector_wait));
        mThirdStatusView.setImageDrawable(getResources().getDrawable(R.drawable.trafficreport__record_vector_wait));
        mTransmitStatusView.setImageDrawable(getResources().getDrawable(R.drawable.trafficreport__record_vector_wait));
        // Countdown label in whole seconds, e.g. 30000 ms shows as "30 s"; all three rows share
        // it.
        StringBuilder intervalTxt = new StringBuilder(String.valueOf(mIntervall /1000));
        intervalTxt.append(" s");
        mFirstFinishTxt.setText(intervalTxt);
        mSecondFinishTxt.setText(intervalTxt);
        mThirdFinishTxt.setText(intervalTxt);
        // All countdown texts start hidden; each becomes visible only when its sample begins.
        mFirstFinishTxt.setVisibility(View.GONE);
        mSecondFinishTxt.setVisibility(View.GONE);
        mThirdFinishTxt.setVisibility(View.GONE);
        mStatusInfo.setText(mReportCause.getWorkflow().getStatusText());
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case DIALOG__NO_POSITIONING:
                dialog = createPositioningNotPossibleDialog();
                break;
            case DIALOG__SUCCESSFUL_SENT:
                dialog = createSuccessfulSentDialog();
                break;
            case DIALOG__SEND_ERROR:
                dialog = createSendErrorDialog();
                break;
            case DIALOG__NO_RECORD:
                dialog = createNoRecordDialog();
                break;
            case DIALOG__REALLY_CANCEL:
                dialog =createReallyCancelDialog();

        }
        return dialog;
    }

    public void onBackPressed()
    {
        // While recording, back only asks for confirmation and marks the activity as waiting for
        // the user; recording keeps running meanwhile.
        if(mRecordingIsActive == true)
        {
            showDialog(DIALOG__REALLY_CANCEL);
            mWaitingForUser = true;
        }
        else
        {
            // When started from the traffic screen, that screen is opened again before the
            // activity closes.
            if(mStartMode == TRTypeListActivity.StartMode.TRAFFIC)
            {
                startActivity(new Intent(this, TrafficActivity.class));
            }
            super.onBackPressed();
        }
      
    }

    public void onCancelBtnClicked(View v)
    {
        onBackPressed();
    }
    

    /**
     * Drives the sampling run on the UI thread; restart, timed samples and stop all pass through
     * this handler, so they never run at the same time.
     */
    private Handler mRecordHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case RECORD_HANDLER__NEXT_RECORD:
                {
                    /*
                     * get location and timestamp
                     */
                    mRecords[mRecordCount] = mBestLocation;
                    // Stored in seconds: 5432109 ms becomes 5432.
                    mTimeStamps[mRecordCount] = System.currentTimeMillis() /1000;
                    // After this increment the count is 1, 2 or 3 and picks which row is marked
                    // done and which starts animating.
                    mRecordCount++;
                    Log.v(this, "recordCount:"+mRecordCount);
                    /*
                     * status icons and texts
                     */
                    switch (mRecordCount)
                    {
                        case 1:
                        {
                            mFirstStatusView.setImageDrawable(mDone);
                            mFirstFinishTxt.setText("fertig");
                            mSecondStatusView.post(new StartAnimationAction(mSecondStatusView));
                            mSecondFinishTxt.setVisibility(View.VISIBLE);
                            // The next sample is scheduled one interval from now, so samples
                            // follow each other by at least mIntervall.
                            sendEmptyMessageDelayed(RECORD_HANDLER__NEXT_RECORD, mIntervall);
                            break;
                        }
                        case 2:
                        {
                            mSecondStatusView.setImageDrawable(mDone);
                            mSecondFinishTxt.setText("fertig");
                            mThirdStatusView.post(new StartAnimationAction(mThirdStatusView));
                            mThirdFinishTxt.setVisibility(View.VISIBLE);
                            sendEmptyMessageDelayed(RECORD_HANDLER__NEXT_RECORD, mIntervall);
                            break;
                        }
                        case 3:
                        {
                            mThirdStatusView.setImageDrawable(mDone);
                            mThirdFinishTxt.setText("fertig");
                            mTransmitStatusView.post(new StartAnimationAction(mTransmitStatusView));
                            // Location updates end before sending so the stored samples are final.
                            mLocMan.removeUpdates(mLocListener);
                            sendReport();
                            break;
                        }
                    }
                    break;
                }
                // Resets the run; removing queued samples first prevents an earlier schedule from
                // adding extra samples to the new run.
                case RECORD_HANDLER__RESTART_RECORDING:
                {
                    // initialization
                    mRecordCount = 0;
                    mReportReadyToSend = false;
                    removeMessages(RECORD_HANDLER__NEXT_RECORD);
                    initViews();
                    // start to record
                    mGPSEnabled = true;
                    mNetworkEnabled = true;
                    // Both providers are requested with zero minimum time and distance, so every
                    // fix reaches the listener; the flags above assume both are on until a disable
                    // callback says otherwise.
                    mLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocListener);
                    mLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocListener);
                    mRecordingIsActive = true;
                    // The partial wake lock keeps the CPU running so delayed samples still fire
                    // with the screen off; handleRecordHasStopped releases it.
                    mPartialWakeLock.acquire();
                    mRecordHandler.sendEmptyMessageDelayed(RECORD_HANDLER__NEXT_RECORD, mIntervall);
                    break;
                }
                // Removes queued restarts and samples so nothing fires after the stop.
                case RECORD_HANDLER__STOP_RECORDING:
                {
                    removeMessages(RECORD_HANDLER__RESTART_RECORDING);
                    removeMessages(RECORD_HANDLER__NEXT_RECORD);
                    handleRecordHasStopped();
                }
            }
        }
    };

    /**
     * Ends a run: clears the active flag, releases the wake lock and unsubscribes the listener.
     */
    private void handleRecordHasStopped()
    {
        mRecordingIsActive = false;
        // Several paths can stop the same run, so the lock is released only while still held and
        // never released twice.
        if(mPartialWakeLock.isHeld())
        {
            mPartialWakeLock.release();
        }
        mLocMan.removeUpdates(mLocListener);
    }

    private LocationListener mLocListener = new LocationListener()
    {
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

        public void onProviderEnabled(String provider)
        {
            // Enabling a provider only updates its flag; recording is not restarted here.
            if (provider.equals(LocationManager.GPS_PROVIDER))
            {
                mGPSEnabled = true;
            }
            if (provider.equals(LocationManager.NETWORK_PROVIDER))
            {
                mNetworkEnabled = true;
            }
        }

        // Positioning counts as impossible only when both providers are off; the first one turned
        // off just clears its flag.
        public void onProviderDisabled(String provider)
        {
            if (provider.equals(LocationManager.GPS_PROVIDER))
            {
                mGPSEnabled = false;
                if (mNetworkEnabled == false)
                {
                    showPositioningNotPossibleDialog();
                }
            }
            else if (provider.equals(LocationManager.NETWORK_PROVIDER))
            {
                mNetworkEnabled = false;
                if (mGPSEnabled == false)
                {
                    showPositioningNotPossibleDialog();
                }
            }
        }

        // Every fix is passed in here while updates are subscribed, and this decides which one the
        // next sample stores.
        public void onLocationChanged(Location location)
        {
            Log.v(this, "location changed");
            if (mBestLocation == null)
            {
                mBestLocation = location;
            }
            else
            {
                // A smaller accuracy value is a tighter radius in metres, so 15 replaces 20. On a
                // tie the newer fix wins. Once the best fix has been stored as a sample, any new
                // fix replaces it.
                if (location.getAccuracy() <= mBestLocation.getAccuracy()
                        || (mRecordCount > 0 && mBestLocation == mRecords[mRecordCount - 1]))
                {
                    Log.v(this, "better location: " + location);
                    mBestLocation = location;
                }
            }
        }
    };
    
    /**
     * Fills the report from the three samples and starts the upload, unless the cancel
     * confirmation is open.
     */
    private void sendReport()
    {
        mReportReadyToSend = true;
            // If the user is being asked whether to cancel, only the ready flag is kept; the No
            // button or cancelling that dialog calls this method again.
            if(mWaitingForUser == false)
            {
                /*
                 * add location to report
                 */
                Log.v(this, "location record:");
                for(Location loc : mRecords)
                {
                    if (loc != null)
                    {
                        Log.v(this, loc.toString());
                    }
                }
                // No first sample means no fix was ever known, so the report's own coordinates are
                // used if it has any.
                if(mRecords[0] == null)
                {
                    /*
                     * manually selected coordinates
                     */
                    if (mTrafficReport.getLat() == null || mTrafficReport.getLon() == null)
                    {
                        Log.w(this, "no location available for vector");
                        handleRecordHasStopped();                     
                        showDialogSafely(DIALOG__NO_RECORD);
                        return;
                    }
                    else
                    {
                        // The single manual point is copied into the second and third positions,
                        // giving a vector of three identical points; accuracy, bearing and speed
                        // stay unset.
                        mTrafficReport.setLat2(mTrafficReport.getLat());
                        mTrafficReport.setLon2(mTrafficReport.getLon());
                        mTrafficReport.setLon3(mTrafficReport.getLon());
                        mTrafficReport.setLat3(mTrafficReport.getLat());
                        mTrafficReport.setTimestamp(mTimeStamps[0]);
                        mTrafficReport.setTimestamp2(mTimeStamps[1]);
                        mTrafficReport.setTimestamp3(mTimeStamps[2]);
                    }
                }
                else
                {
                    /*
                     * only set if available
                     */
                    if (mRecords[0].hasAccuracy())
                    {
                        // Accuracy, bearing and speed are copied only where the fix carries them,
                        // leaving the report's fields unchanged otherwise; bearing is truncated to
                        // an int, so 271.8 becomes 271.
                        mTrafficReport.setAccuracy(mRecords[0].getAccuracy());
                    }
                    if (mRecords[1].hasAccuracy())
                    {
                        mTrafficReport.setAccuracy2(mRecords[1].getAccuracy());
                    }
                    if (mRecords[2].hasAccuracy())
                    {
                        mTrafficReport.setAccuracy3(mRecords[2].getAccuracy());
                    }
                    if (mRecords[0].hasBearing())
                    {
                        mTrafficReport.setDirection((int) mRecords[0].getBearing());
                    }
                    if (mRecords[1].hasBearing())
                    {
                        mTrafficReport.setDirection2((int) mRecords[1].getBearing());
                    }
                    if (mRecords[2].hasBearing())
                    {
                        mTrafficReport.setDirection3((int) mRecords[2].getBearing());
                    }
                    if (mRecords[0].hasSpeed())
                    {
                        mTrafficReport.setVelocity(mRecords[0].getSpeed());
                    }
                    if (mRecords[1].hasSpeed())
                    {
                        mTrafficReport.setVelocity2(mRecords[1].getSpeed());
                    }
                    if (mRecords[2].hasSpeed())
                    {
                        mTrafficReport.setVelocity3(mRecords[2].getSpeed());
                    }
                    // Timestamps and coordinates are always copied for all three samples in this
                    // branch.
                    mTrafficReport.setTimestamp(mTimeStamps[0]);
                    mTrafficReport.setTimestamp2(mTimeStamps[1]);
                    mTrafficReport.setTimestamp3(mTimeStamps[2]);
                    mTrafficReport.setLat(mRecords[0].getLatitude());
                    mTrafficReport.setLon(mRecords[0].getLongitude());
                    mTrafficReport.setLat2(mRecords[1].getLatitude());
                    mTrafficReport.setLon2(mRecords[1].getLongitude());
                    mTrafficReport.setLat3(mRecords[2].getLatitude());
                    mTrafficReport.setLon3(mRecords[2].getLongitude());
                }
                
                // The upload runs as a task; its result arrives asynchronously in
                // mSendReportCallback.
                new SendNewTrafficReportTask(this, mTrafficReport, mSendReportCallback).execute();
            }
            else
            {
                Log.v(this, "waiting for user repsonse, abort sending");
            }      
    } 
    
    /**
     * Receives the upload result: success is recognised by the refreshed code with the send-report
     * tag in arg1, failure by the error code with the tag in arg2.
     */
    private ModelHandler mSendReportCallback = new ModelHandler()
    {
        public void handleMessage(Message msg)
        {
         if(msg.what == WHAT__REFRESHED && msg.arg1 == REFRESHED_SENDREPORT)
         {
             handleRecordHasStopped();
             showReportSuccessfulSentDialog();
         }
         else if(msg.what == WHAT__REFRESH_ERROR && msg.arg2 == REFRESHED_SENDREPORT)
         {
             // Both outcomes stop the run before the dialog is shown, releasing the wake lock.
             handleRecordHasStopped();
             showErrorSendingReportDialog();
         }
        }
    };

    private void showPositioningNotPossibleDialog()
    {
        // The stop is queued on the handler, while the dialog is shown or queued right away.
        mRecordHandler.sendEmptyMessage(RECORD_HANDLER__STOP_RECORDING);
        showDialogSafely(DIALOG__NO_POSITIONING);
    }

    private void showReportSuccessfulSentDialog()
    {
        showDialogSafely(DIALOG__SUCCESSFUL_SENT);
    }

    private void showErrorSendingReportDialog()
    {
        showDialogSafely(DIALOG__SEND_ERROR);
    }
    
    /**
     * Shows the dialog now while the activity is between onResume and onStop, otherwise queues its
     * id for showPendingDialogs.
     */
    private void showDialogSafely(int dialogId)
    {
        if(mCanShowDialogs)
        {
            showDialog(dialogId);
        }
        else
        {
            mPendingDialogs.add(dialogId);
        }
    }

    private Dialog createPositioningNotPossibleDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.trafficreport__no_positioning_title);
        builder.setMessage(R.string.trafficreport__no_positioning_message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Opens the system location settings; when the user comes back, onStart does not restart
        // recording because the run was stopped without a report being ready.
        builder.setPositiveButton("Standort Einstellungen", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                dialog.dismiss();
                startActivity(gpsOptionsIntent);
                dialog.dismiss();
            }
        });
        // Ignoring leaves recording stopped on this screen.
        builder.setNegativeButton("Ignorieren", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    private Dialog createNoRecordDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Keine Position");
        builder.setMessage("Es konnte kein Positionsvektor erfasst werden.");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Retry starts a completely new run of three samples.
        builder.setPositiveButton("Erneut versuchen", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mRecordHandler.sendEmptyMessage(RECORD_HANDLER__RESTART_RECORDING);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if(mStartMode == TRTypeListActivity.StartMode.TRAFFIC)
                {
                    startActivity(new Intent(TRRecordVectorActivity.this, TrafficActivity.class));
                }
                finish();
            }
        });
        // Not cancelable, so the user must choose between retrying and leaving.
        builder.setCancelable(false);
        return builder.create();
    }

    private Dialog createSuccessfulSentDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Verkehrmeldung gesendet");
        builder.setMessage("Ihre Verkehrsmeldung wurde erfolgreich gesendet. Vielen Dank für Ihren Beitrag.");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        Dialog d = builder.create();
        // Navigation is attached to dismissal, so the OK button and any other dismissal both leave
        // the activity.
        d.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                if(mStartMode == TRTypeListActivity.StartMode.TRAFFIC)
                {
                    startActivity(new Intent(TRRecordVectorActivity.this, TrafficActivity.class));
                }
                finish();
            }
        });
       
        return d;
    }

    private Dialog createSendErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Fehler");
        builder.setMessage("Es trat ein Fehler beim Senden der Verkehrsmeldung auf. Bitte versuchen Sie es erneut");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("Erneut versuchen", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // A failed upload is retried by recording all three samples again, not by
                // resending the stored ones.
                mRecordHandler.sendEmptyMessage(RECORD_HANDLER__RESTART_RECORDING);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Leaving goes back to the traffic screen when the activity was started from it,
                // then finishes.
                if(mStartMode == TRTypeListActivity.StartMode.TRAFFIC)
                {
                    startActivity(new Intent(TRRecordVectorActivity.this, TrafficActivity.class));
                }
                finish();
            }
        });
        return builder.create();
    }

    
    /**
     * Confirmation shown by back during recording; Yes stops and leaves, No and back on the dialog
     * resume the run.
     */
    private Dialog createReallyCancelDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Abbrechen?");
        builder.setMessage("Wollen Sie wirklich abbrechen?");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("Ja", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Cleared first so a later sendReport() is not held back.
                mWaitingForUser = false;
                // The handler stop also clears queued sample messages.
                mRecordHandler.sendEmptyMessage(RECORD_HANDLER__STOP_RECORDING);
                // Called directly as well, because the queued stop runs only later and
                // onBackPressed below must already see recording as inactive to take the leaving
                // branch.
                handleRecordHasStopped();
                dialog.dismiss();
                TRRecordVectorActivity.this.onBackPressed();
            }
        });
        builder.setNegativeButton("Nein", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Sampling continued while the dialog was open, so if the third sample already
                // arrived the held-back send happens now.
                mWaitingForUser = false;
                if(mReportReadyToSend)
                {
                    sendReport();
                }
                else
                {
                    mWaitingForUser = false;
                }
                dialog.dismiss();
            }
        });
        // Back on this dialog counts as "Nein".
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                // Same as No: clears the waiting flag and sends a report that became ready
                // meanwhile.
                mWaitingForUser = false;
                if(mReportReadyToSend)
                {
                    sendReport();
                }
            }
        });
        return builder.create();
    }
    
  
    
    /**
     * Started through post on a status view; it gives that view a new progress animation and makes
     * it the one held in mProgress.
     */
    private class StartAnimationAction implements Runnable
    {
        private ImageView mView;

        public StartAnimationAction(ImageView v)
        {
            mView = v;
        }

        /**
         * A new drawable per view keeps one running animation per row; the previous row's image
         * has already been set to the done icon.
         */
        public void run()
        {
            /*
             * fresh progress animation for this view
             */
            mProgress = (AnimationDrawable) getResources().getDrawable(R.drawable.trafficreport__record_vector_progress);
            mProgress.setBounds(-mProgress.getIntrinsicWidth() / 2, -mProgress.getIntrinsicHeight() / 2,
                    mProgress.getIntrinsicWidth() / 2, mProgress.getIntrinsicHeight() / 2);
            mView.setImageDrawable(mProgress);
            mProgress.start();
        }
    }

}
