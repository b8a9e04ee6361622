/*
 * Draws a cluster marker as the cluster pin with the number of items in the cluster written above
 * it in black. Size, opacity, alpha, colour filter and bounds are all forwarded to the pin, so the
 * marker measures and fades like the pin. setClusterSize must be called before drawing, or the
 * count reads 0.
 */
package at.talvenex.android.traffic.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import at.talvenex.android.container.R;

import pepper.android.map.ClusterItemMarker;

public class TrafficClusterItemMarker extends ClusterItemMarker {

	private Drawable mPin;

	private TextPaint mPaint;

	private float mDrawHeight;

	private Context mContext;

	private int mClusterSize;

	public TrafficClusterItemMarker(Context ctx) {

		this.mContext = ctx;

		mPin = mContext.getResources().getDrawable(
				R.drawable.traffic__pin_cluster);

		mPaint = new TextPaint();

		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(40);
		mPaint.setTextAlign(Paint.Align.CENTER);

		// Text size is one third of the pin width: a 60 px wide pin gives 20 px digits.
		mPaint.setTextSize(mPin.getIntrinsicWidth() / 3f);
		mPaint.setAntiAlias(true);

		// The baseline offset is one third of the pin height: a 90 px tall pin puts the text
		// baseline 30 px above the canvas origin.
		mDrawHeight = mPin.getIntrinsicHeight() / 3f;

	}

	@Override
	public void draw(Canvas canvas) {
		mPin.draw(canvas);
		// With CENTER alignment, x = 0 centres the number horizontally on the canvas origin, and
		// the negative y raises its baseline above the origin.
		canvas.drawText(String.valueOf(mClusterSize), 0, -mDrawHeight, mPaint);
	}

	@Override
	public int getOpacity() {
		return mPin.getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha goes to both pin and text so the count fades together with the pin.
		mPin.setAlpha(alpha);
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPin.setColorFilter(cf);
		mPaint.setColorFilter(cf);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// super.setBounds keeps this drawable's own bounds in step with the pin it draws.
		super.setBounds(left, top, right, bottom);
		mPin.setBounds(left, top, right, bottom);
	}

	@Override
	public int getIntrinsicHeight() {
		return mPin.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return mPin.getIntrinsicWidth();
	}

	@Override
	public void setClusterSize(int size) {
		this.mClusterSize = size;
	}

}
