package at.talvenex.android.traffic.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

/**
 * Draws several sub-polylines from one point list. lineBreaks gives the point count of each
 * sub-polyline, in order. A sub-polyline of one point is drawn as a dot instead of a line.
 */
public class PolylineOverlay extends Overlay {

	// -----------------------------------------------
	// business
	// -----------------------------------------------
	// the geopoints defining the polyline
	private List<GeoPoint> mGeoPoints;
	// the pixel points for the way drawn on canvas
	private float mPixelPoints[];

	private float mNodePoints[];
	// tracks the current position in regards to mapping geoPoints
	// to pixelPoints
	private int mCurPos = 0;
	// gets filled by draw, needed for mapping geoPoints to
	// pixelPoints
	private Projection mProjection;

	// -----------------------------------------------
	// representation
	// -----------------------------------------------
	private Paint mPaint;
	
	private Paint mCirclePaint;

	private Point curPoint;
	
	private Point nextPoint;

	private List<Integer> mLineBreaks;
	
	private int mNodePointCount;

	public PolylineOverlay(List<GeoPoint> lineElems, List<Integer> lineBreaks, int color) {

		// remember the geopoints
		mGeoPoints = lineElems;

		//this list maps the number of points belonging to different sub polylines
		mLineBreaks = lineBreaks;
		
		// setup the paint
		mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setStrokeWidth(6);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAntiAlias(true);

		// setup the node paint
		mCirclePaint = new Paint();
		mCirclePaint.setColor(color);
		mCirclePaint.setStrokeWidth(4);
		mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
		mCirclePaint.setAntiAlias(true);

		// reuse objects for performance reasons
		this.curPoint = new Point();
		this.nextPoint = new Point();

		// this array will hold all pixel coordinates for this way
		this.mPixelPoints = new float[4 * (mGeoPoints.size() - 1)];
		
		// Two floats per sub-polyline, room for one dot each. Slots not filled in a pass keep
		// their earlier values.
		this.mNodePoints = new float[2 * mLineBreaks.size()];
	}

	/**
	 * Draws the polyline segments and the single-point nodes. For performance
	 * reasons no objects will be allocated here.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {

		super.draw(canvas, mapview, shadow);

		if (!shadow) {

			// get the current projection in order to fill curPoint properly!
			mProjection = mapview.getProjection();

			// Pixels are recomputed only when the clip matches the map view's frame. Partial
			// redraws reuse the coordinates from the last full pass.
			Rect canvasBounds = canvas.getClipBounds();

			// recompute the pixel coordinates only when the whole map view is drawn
			if (mapview.getLeft() == canvasBounds.left
					&& mapview.getTop() == canvasBounds.top
					&& mapview.getRight() == canvasBounds.right
					&& mapview.getBottom() == canvasBounds.bottom) {

				// map the gps coordinates to screen pixel coordinates
				int actualOffset = 0;
				// Node slots are refilled from the start on every full pass.
				this.mNodePointCount = 0;
				mCurPos = 0;

				for (int j = 0; j < mLineBreaks.size(); j++) {

					// The first point of the sub-polyline. It is only used when the sub-polyline
					// has a single point.
					mProjection.toPixels(mGeoPoints.get(actualOffset), curPoint);

					// special case, if we have only one point defined, draw the end node
					if (mLineBreaks.get(j) == 1) {
						mNodePoints[mNodePointCount++] = curPoint.x;
						mNodePoints[mNodePointCount++] = curPoint.y;
					}else{
						// now set the points
						for (int i = actualOffset; i < mLineBreaks.get(j) + actualOffset - 1; i++) {
		
							// Segments are packed one after another, so mCurPos ends up as the
							// number of floats written in this pass.
							mProjection.toPixels(mGeoPoints.get(i), curPoint);
							mProjection.toPixels(mGeoPoints.get(i + 1), nextPoint);

							mPixelPoints[mCurPos++] = curPoint.x;
							mPixelPoints[mCurPos++] = curPoint.y;

							mPixelPoints[mCurPos++] = nextPoint.x;
							mPixelPoints[mCurPos++] = nextPoint.y;
	
						}
					}
					// Moves to the first point of the next sub-polyline. The counts in lineBreaks
					// must add up to the number of geo points.
					actualOffset = actualOffset + mLineBreaks.get(j);

				}

			}

			// render the overlay
			canvas.drawLines(mPixelPoints, 0, mCurPos, mPaint);

			canvas.drawPoints(this.mNodePoints, 0, this.mNodePointCount, mCirclePaint);

		}
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		mCirclePaint.setColor(color);
	}

	/**
	 * Only the lines change width. The dots keep the width of 4.
	 */
	public void setStrokeWidth(float width) {
		mPaint.setStrokeWidth(width);
	}

	/**
	 * If you make changes to the paint set at runtime, you have to call
	 * setPaint(...)
	 */
	public Paint getPaint() {
		return mPaint;
	}

	/**
	 * Remember to call setPaint after changing the paint's strokeWidth or thing
	 * like that.
	 * 
	 * @param p
	 */
	public void setPaint(Paint p) {
		// The new paint is used for lines. The dot paint only takes its colour, not its width.
		this.mPaint = p;
		this.mCirclePaint.setColor(mPaint.getColor());
	}
}
