/*
 * Lets the user enter a route start and end and returns them to the caller as the ROUTE_FROM and
 * ROUTE_TO extras with RESULT_OK, or returns RESULT_CANCELED on cancel. An empty field is filled
 * with the device's last known position as "latitude,longitude", taken from GPS first and the
 * network provider second. If either field is still empty, an error dialog appears and the
 * activity stays open.
 */
package at.talvenex.android.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import at.talvenex.android.container.R;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class RouteQueryActivity extends Activity {

	public static final String ROUTE_FROM = "routefrom"; 
	public static final String ROUTE_TO = "routeto";
	
	private EditText startTxt;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.traffic__routequery);

        // title
        setTitle(getString(R.string.traffic__routequery_title));

        // start textview (where we gain focus directly)
        startTxt = (EditText)findViewById(R.id.traffic__routequery_start);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		
		// Runs on every resume, so the start field has focus and the soft keyboard is requested
		// each time the screen returns.
		startTxt.requestFocus();
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(startTxt, InputMethodManager.SHOW_IMPLICIT);
	}

	public void onOkBtnClicked(View v) {
        String from = startTxt.getText().toString();
        String to = ((EditText)findViewById(R.id.traffic__routequery_end)).getText().toString();
        
        Location myLoc = getMyLocation(); 

        // An empty start uses the current position; for example, latitude 48.2 and longitude 16.37
        // become "48.2,16.37".
        if(from.equals("")) {
        	if(myLoc != null) {
        		from = myLoc.getLatitude()+","+myLoc.getLongitude();
        	} else {
        		try {
					ErrorDialog.newDialog(this, getString(R.string.traffic__routequery_noposition)).show();
				} catch (Exception e) {
					// Failures while showing the dialog are sent to ACRA silently instead of
					// crashing the activity.
					ErrorReporter.getInstance().handleSilentException(e);
				}
        	}
        }
        
        if(to.equals("")) {
        	if(myLoc != null) {
        		to = myLoc.getLatitude()+","+myLoc.getLongitude();
        	} else {
        		try {
					ErrorDialog.newDialog(this, getString(R.string.traffic__routequery_noposition)).show();
				} catch (Exception e) {
					ErrorReporter.getInstance().handleSilentException(e);
				}
        	}
        }
        
        // A result is set and the activity finished only when both ends are non-empty, after the
        // position fallback above has had its chance to fill either one.
        if(!from.equals("") && !to.equals("")) {
        
	        Intent i = new Intent();
	        
	        i.putExtra(ROUTE_FROM, from);
	        i.putExtra(ROUTE_TO, to);
	        
	        setResult(RESULT_OK, i);
	        finish();
        } else {
        	try {
        		ErrorDialog.newDialog(this, getString(R.string.traffic__routequery_emptyfields)).show();
        	}catch (Exception e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
        }
    }
    
    /**
     * Returns the last cached fix, preferring GPS and using the network provider otherwise, or
     * null when neither has one; no new fix is requested.
     */
    private Location getMyLocation() {
    	Location myLoc = null;
        
        LocationManager lm = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		myLoc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if ( myLoc == null ) { // if GPS-Signal fails ... try Network
			myLoc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(myLoc == null) {
				ErrorDialog.newDialog(this, getString(R.string.traffic__reportproblem_nolocation));
			}
		}
		
		return myLoc;
    }
    
    /**
     * Leaves without result extras so the caller can tell a cancel from a query.
     */
    public void onCancelBtnClicked(View v) {
    	setResult(RESULT_CANCELED);
    	finish();
    }
}
