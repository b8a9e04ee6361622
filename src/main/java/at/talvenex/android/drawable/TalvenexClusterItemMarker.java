/*
 * Draws a map cluster marker: a pin drawable whose bottom centre sits at the origin, with the
 * cluster's item count printed as centred black text inside it. Alpha and colour filter changes go
 * to both the pin and the text paint.
 */
package at.talvenex.android.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import at.talvenex.android.container.R;

import pepper.android.map.ClusterItemMarker;

public class TalvenexClusterItemMarker extends ClusterItemMarker {
	
	private Drawable mPin;
	private int mCSDrawY; //cluster size draw position
	private Context mContext;
	private int mClusterSize;
	
	private Paint mCSPaint; // cluster size paint
	
	public TalvenexClusterItemMarker(Context ctx) {
		mContext = ctx;
		mPin = mContext.getResources().getDrawable(R.drawable.traffic__pin_cluster);
		// Bounds put the pin's bottom centre at (0,0). A 60x90 pin gets (-30,-90,30,0), so its tip
		// lands on the drawing point.
		mPin.setBounds(-mPin.getIntrinsicWidth()/2, -mPin.getIntrinsicHeight(), mPin.getIntrinsicWidth()/2, 0);
		
		// The text baseline is a third of the pin height above the tip, 30 for a 90-high pin; draw
		// uses it negated.
		mCSDrawY = mPin.getIntrinsicHeight() / 3;
		
		mCSPaint = new Paint();
		mCSPaint.setTextAlign(Paint.Align.CENTER);
		mCSPaint.setAntiAlias(true);
		mCSPaint.setColor(Color.BLACK);
		mCSPaint.setStrokeWidth(40f);
		// Text size scales with the pin width, 20 for a 60-wide pin.
		mCSPaint.setTextSize(mPin.getIntrinsicWidth() / 3f);
		
		
	}
	
	public void setPin(Drawable pin) {
		mPin = pin;
		// Repeats the constructor's bounds, baseline and text-size setup so a replaced pin keeps
		// the count placed and scaled to it.
		mPin.setBounds(-mPin.getIntrinsicWidth()/2, -mPin.getIntrinsicHeight(), mPin.getIntrinsicWidth()/2, 0);
		mCSDrawY = mPin.getIntrinsicHeight() / 3;
		mCSPaint.setTextSize(mPin.getIntrinsicWidth() / 3f);
	}
	
	@Override
	public void setClusterSize(int clusterSize) {
		mClusterSize = clusterSize;
	}
	
	@Override
	public void draw(Canvas canvas) {
		mPin.draw(canvas);

		// The pin must be drawn first so the count is painted on top of it.
		canvas.drawText(
				String.valueOf(mClusterSize), 
				0, 
				-mCSDrawY, 
				mCSPaint);
	}
	
	@Override
	public int getOpacity() {
		return mPin.getOpacity();
	}
	
	@Override
	public void setAlpha(int alpha) {
		mPin.setAlpha(alpha);
		mCSPaint.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		mPin.setColorFilter(cf);
		mCSPaint.setColorFilter(cf);
	}

}
