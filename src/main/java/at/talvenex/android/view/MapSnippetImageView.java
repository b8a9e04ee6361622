/*
 * Image view that shows a static map snippet downloaded over HTTP, optionally with a marker
 * drawable layered over its center. Callers set center, zoom, format, map type, markers and paths,
 * then call startMapSnippetDownload; the request URL is built from those fields and the view's
 * current size. If the view has no size yet, the start is deferred and onDraw retries it when the
 * size changes. onMeasure fixes the view to a 16:10 box of at most 640 pixels wide and computes
 * the insets that place the marker, and the ImageDownloader task fetches the image off the UI
 * thread and applies it, or a fallback image and a toast, in onPostExecute.
 */
package at.talvenex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pepper.android.map.GooglePolylineCoder;

public class MapSnippetImageView extends ImageView {

    /**
     * The size parameter follows the question mark directly; every later parameter is joined with
     * "&".
     */
    private static final String STATIC_MAPS_URL = "http://maps.google.com/maps/api/staticmap?";

    /**
     * Formatangabe Static Map <br/>
     * <code>format=gif|jpg|jpg-baseline|png|png8|png32</code>
     */
    public static final String STATIC_MAPS_FORMAT_GIF = "gif";
    public static final String STATIC_MAPS_FORMAT_JPG = "jpg";
    public static final String STATIC_MAPS_FORMAT_JPG_BASELINE = "jpg-baseline";
    public static final String STATIC_MAPS_FORMAT_PNG = "png";
    public static final String STATIC_MAPS_FORMAT_PNG8 = "png8";
    public static final String STATIC_MAPS_FORMAT_PNG32 = "png32";
    private static final String STATIC_MAPS_FORMAT = "format=";

    /**
     * Maptype Parameter <br/>
     * <code>&maptype=roadmap|satellite|terrain|hybrid (default: roadmap)</code>
     */
    public static final String STATIC_MAPS_MAPTYPE_ROADMAP = "roadmap";
    public static final String STATIC_MAPS_MAPTYPE_SATELLITE = "satellite";
    public static final String STATIC_MAPS_MAPTYPE_TERRAIN = "terrain";
    public static final String STATIC_MAPS_MAPTYPE_HYBRID = "hybrid";
    private static final String STATIC_MAPS_MAPTYPE = "maptype=";

    private static final String STATIC_MAPS_SENSOR = "sensor=";

    private static final String STATIC_MAPS_CENTER = "center=";

    private static final String STATIC_MAPS_ZOOM = "zoom=";

    private static final String STATIC_MAPS_SIZE = "size=";

    private static final String STATIC_MAPS_MARKERS = "markers=";

    private static final String STATIC_MAPS_ICON = "icon:";

    private static final String STATIC_MAPS_PATHS = "path=";

    private static final String STATIC_MAPS_WEIGHT = "weight";

    private static final String STATIC_MAPS_COLOR = "color";

    private static final String STATIC_MAPS_FILLCOLOR = "fillcolor";

    /**
     * Percent-encoded "|", separating fields inside one parameter value, such as style parts, icon
     * and coordinates.
     */
    private static final String STATIC_MAPS_PIPE = "%7c";

    /**
     * Self reference so the inner download task can reach the view.
     */
    private MapSnippetImageView mapSnippet;
    private Context mContext;

    private Drawable mMapDrawable;
    private Drawable mMarker;

    /**
     * Set in onMeasure and applied to the marker layer in onPostExecute.
     */
    private int mMeasuredInsetLeft;
    private int mMeasuredInsetTop;
    private int mMeasuredInsetRight;
    private int mMeasuredInsetBottom;

    /**
     * Marker bounds captured in setMarkerDrawable; onMeasure uses them to center the marker.
     */
    private int mOriginMarkerBoundLeft;
    private int mOriginMarkerBoundTop;
    private int mOriginMarkerBoundRight;
    private int mOriginMarkerBoundBottom;

    private GeoPoint mCenter = null;
    /**
     * A value of 0 or below leaves the zoom parameter out of the URL.
     */
    private int mZoomLevel = 0;
    private String mImageFormat = STATIC_MAPS_FORMAT_PNG;
    private String mMapType = STATIC_MAPS_MAPTYPE_ROADMAP;

    /**
     * Each entry is one marker group: percent-encoded icon URL plus its points.
     */
    private List<StringGeoPoint> mMarkers = new ArrayList<MapSnippetImageView.StringGeoPoint>();

    /**
     * Each entry is one path: style prefix plus its points.
     */
    private List<StringGeoPoint> mPaths = new ArrayList<MapSnippetImageView.StringGeoPoint>();

    private String mSensor = "true";

    /**
     * Size seen at the last onDraw, used to detect size changes.
     */
    private int mOldWidth;
    private int mOldHeight;

    /**
     * When true, each size change seen in onDraw starts a new download; once set it is never
     * cleared.
     */
    private boolean oldStart = false;

    public MapSnippetImageView(Context context) {
        super(context);
        mContext = context;
        mapSnippet = this;
    }

    public MapSnippetImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mapSnippet = this;
    }

    public MapSnippetImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mapSnippet = this;
    }

    public GeoPoint getCenter() {
        return mCenter;
    }

    public void setCenter(final GeoPoint center) {
        mCenter = center;
    }

    public void setZoomLevel(final int zoomLevel) {
        mZoomLevel = zoomLevel;
    }

    /**
     * The marker must be non-null and have its bounds set before this call, because the bounds are
     * copied here, not read again later. Call it before layout so onMeasure can use them.
     */
    public void setMarkerDrawable(final Drawable marker) {
        mMarker = marker;

        // store marker bounding for later calculation
        mOriginMarkerBoundLeft = mMarker.getBounds().left;
        mOriginMarkerBoundTop = mMarker.getBounds().top;
        mOriginMarkerBoundRight = mMarker.getBounds().right;
        mOriginMarkerBoundBottom = mMarker.getBounds().bottom;
    }

    public void setFormat(final String imageFormat) {
        mImageFormat = imageFormat;
    }

    public void setMapType(final String mapType) {
        mMapType = mapType;
    }

    /**
     * The icon URL is percent-encoded so its own characters cannot break the markers parameter.
     * Calls accumulate; there is no way to clear the list.
     */
    public void addMarkers(String iconUrl, GeoPoint[] geoPoints) {
        StringGeoPoint marker = new StringGeoPoint(URLEncoder.encode(iconUrl),
                geoPoints);
        mMarkers.add(marker);
    }

    /**
     * The style is placed directly before "enc:", so it should end with a pipe, as makePathStyle
     * output does.
     */
    public void addPath(String style, GeoPoint[] geoPoints) {
        mPaths.add(new StringGeoPoint(style, geoPoints));
    }

    /**
     * Only switches to "false"; a later call with true leaves it "false".
     */
    public void setSensor(boolean hasSensor) {
        if (!hasSensor) {
            // default is "true"
            mSensor = "false";
        }
    }

    public static String makePathStyle(int pathWidth, String color) {
        return makePathStyle(pathWidth, color, null);
    }

    /**
     * Each present part ends with the encoded pipe, e.g. (5, "red", null) gives
     * "weight:5%7ccolor:red%7c"; width 0 and null colours give an empty string.
     */
    public static String makePathStyle(int pathWidth, String color,
                                       String fillcolor) {
        StringBuilder str = new StringBuilder();
        if (pathWidth > 0) {
            str.append(STATIC_MAPS_WEIGHT);
            str.append(":");
            str.append(pathWidth);
            str.append(STATIC_MAPS_PIPE);
        }
        if (color != null) {
            str.append(STATIC_MAPS_COLOR);
            str.append(":");
            str.append(color);
            str.append(STATIC_MAPS_PIPE);
        }
        if (fillcolor != null) {
            str.append(STATIC_MAPS_FILLCOLOR);
            str.append(":");
            str.append(fillcolor);
            str.append(STATIC_MAPS_PIPE);
        }
        return str.toString();
    }

    /**
     * Sets the deferred-start flag first, so if the view has no size yet the download runs from
     * onDraw once a size appears.
     */
    @Deprecated
    public void setCenterAndZoomLevel(final GeoPoint center, final int zoomLevel) {
        // in der startMapSnippetDownload sind noch Hoehe und Breite
        // fuer die Maps-URL gesetzt
        mCenter = center;
        mZoomLevel = zoomLevel;
        oldStart = true; // start in onDraw(), da bis zum ersten Draw-Event
        // Hoehe und Breite noch nicht gesetzt sein koennen
        startMapSnippetDownload();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        int viewWidth = width;
        // Width is capped at 640 pixels.
        if (width > 640) {
            viewWidth = 640;
        }
        // Height is 0.625 of width: 800 available gives 640x400, 320 gives 320x200.
        final int viewHeight = (int) (viewWidth * 0.625);

        setMeasuredDimension(viewWidth, viewHeight);

        Log.v(this, "onMeasure: width, heigth: " + viewWidth + ", "
                + viewHeight);

        // assumption here: we are in the center with the marker
        // calculate marker bounding
        final int insetWidth = viewWidth - (getPaddingLeft() + getPaddingRight());
        final int insetHeight = viewHeight
                - (getPaddingBottom() + getPaddingTop());

        mMeasuredInsetLeft = (insetWidth / 2) + mOriginMarkerBoundLeft;
        mMeasuredInsetTop = (insetHeight / 2) + mOriginMarkerBoundTop;
        mMeasuredInsetRight = (insetWidth / 2) - mOriginMarkerBoundRight;
        mMeasuredInsetBottom = (insetHeight / 2) - mOriginMarkerBoundBottom;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Compares against the last seen size, so the deferred download is retried only when the
        // size actually changes.
        if ((getWidth() != mOldWidth) || (getHeight() != mOldHeight)) {
            mOldWidth = getWidth();
            mOldHeight = getHeight();
            Log.d(this, "onDraw, height or width changed" + mOldWidth + ":"
                    + mOldHeight);
            if (oldStart) {
                startMapSnippetDownload();
            }
        }
    }

    public void startMapSnippetDownload() {
        // Without a size the URL cannot carry the size parameter, so the start is deferred through
        // oldStart instead.
        if (getWidth() != 0) {
            if (getHeight() != 0) {
                Log.v(this, "startMapSnippetDownload");

                ImageDownloader imageDownloader = new ImageDownloader();
                StringBuilder mapUrl = new StringBuilder();
                mapUrl.append(STATIC_MAPS_URL);
                mapUrl.append(STATIC_MAPS_SIZE);
                mapUrl.append(getWidth());
                mapUrl.append("x");
                mapUrl.append(getHeight());
                mapUrl.append("&");
                mapUrl.append(STATIC_MAPS_FORMAT);
                mapUrl.append(mImageFormat);
                mapUrl.append("&");
                mapUrl.append(STATIC_MAPS_SENSOR);
                mapUrl.append(mSensor);
                mapUrl.append("&");
                mapUrl.append(STATIC_MAPS_MAPTYPE);
                mapUrl.append(mMapType);
                mapUrl.append("&mobile=true");
                if (mCenter != null) {
                    // E6 integers are turned into degrees, e.g. 48208176 becomes 48.208176.
                    double inLatitude = mCenter.getLatitudeE6() / 1E6;
                    double inLongitude = mCenter.getLongitudeE6() / 1E6;
                    mapUrl.append("&");
                    mapUrl.append(STATIC_MAPS_CENTER);
                    mapUrl.append(inLatitude);
                    mapUrl.append(",");
                    mapUrl.append(inLongitude);
                }

                if (mZoomLevel > 0) {
                    mapUrl.append("&");
                    mapUrl.append(STATIC_MAPS_ZOOM);
                    mapUrl.append(mZoomLevel);
                }

                // Each group becomes its own markers parameter: icon, then a pipe before every
                // "lat,lng" point.
                if (mMarkers.size() > 0) {
                    double inLatitude;
                    double inLongitude;
                    for (StringGeoPoint strPoint : mMarkers) {
                        mapUrl.append("&");
                        mapUrl.append(STATIC_MAPS_MARKERS);
                        mapUrl.append(STATIC_MAPS_ICON);

                        mapUrl.append(strPoint.getStr());
                        for (GeoPoint point : strPoint.getGeoPoints()) {
                            mapUrl.append(STATIC_MAPS_PIPE);
                            inLatitude = point.getLatitudeE6() / 1E6;
                            inLongitude = point.getLongitudeE6() / 1E6;
                            mapUrl.append(inLatitude);
                            mapUrl.append(",");
                            mapUrl.append(inLongitude);
                        }
                    }
                } else if (mCenter != null) {
                    // With no custom markers, a red marker labelled A marks the center.
                    double inLatitude = mCenter.getLatitudeE6() / 1E6;
                    double inLongitude = mCenter.getLongitudeE6() / 1E6;
                    mapUrl.append("&");
                    mapUrl.append(STATIC_MAPS_MARKERS);
                    mapUrl.append("color:red");
                    mapUrl.append(STATIC_MAPS_PIPE);
                    mapUrl.append("label:A");
                    mapUrl.append(STATIC_MAPS_PIPE);
                    mapUrl.append(inLatitude);
                    mapUrl.append(",");
                    mapUrl.append(inLongitude);
                }

                // Paths are written only when the first path has at least one point; then every
                // path is written, each as style plus an encoded polyline.
                if ((mPaths.size() > 0)
                        && (mPaths.get(0).getGeoPoints().length > 0)) {
                    for (StringGeoPoint strPoint : mPaths) {
                        mapUrl.append("&");
                        mapUrl.append(STATIC_MAPS_PATHS);
                        mapUrl.append(strPoint.getStr());
                        mapUrl.append("enc:");
                        // Starting from 0,0 makes the first point absolute; each later point is
                        // written as the latitude and longitude difference from the one before it,
                        // in degrees.
                        GeoPoint lastPoint = new GeoPoint(0, 0);
                        for (GeoPoint point : strPoint.getGeoPoints()) {
                            double pointLatitude = point.getLatitudeE6();
                            double pointLongitude = point.getLongitudeE6();
                            mapUrl.append(GooglePolylineCoder
                                    .encodeCoordinate((pointLatitude - lastPoint
                                            .getLatitudeE6()) / 1E6));
                            mapUrl.append(GooglePolylineCoder
                                    .encodeCoordinate((pointLongitude - lastPoint
                                            .getLongitudeE6()) / 1E6));
                            lastPoint = point;
                        }
                    }
                }

                // A new task is made for each call, so repeated calls start parallel downloads;
                // whichever finishes last sets the image.
                imageDownloader.execute(mapUrl.toString());
            } else {
                Log.v(this, "getHeigth() == 0");
                oldStart = true;
            }
        } else {
            // Same deferral as for a zero height.
            Log.v(this, "getWidth() == 0");
            oldStart = true;
        }
    }

    private void setMapSnippet(final Drawable drawable) {
        setImageDrawable(drawable);
        invalidate();
    }

    /**
     * Pairs a string with a point array; the array is stored as given, not copied.
     */
    private class StringGeoPoint {
        private String str;
        private GeoPoint[] geoPoints;

        public StringGeoPoint(String str, GeoPoint[] geoPoints) {
            this.str = str;
            this.geoPoints = geoPoints;
        }

        public String getStr() {
            return str;
        }

        public GeoPoint[] getGeoPoints() {
            return geoPoints;
        }

    }

    /**
     * Downloads in the background and updates the view in onPostExecute, which runs on the UI
     * thread.
     */
    private class ImageDownloader extends AsyncTask<String, Integer, Drawable> {

        @Override
        protected Drawable doInBackground(final String... params) {
            // Hole Bild von URL
            Drawable result = null;

            // Anything other than exactly one URL returns null, leading to the fallback image.
            if (params.length == 1) {
                HttpURLConnection conn = null;
                InputStream is = null;
                String mapUrl = params[0];
                try {
                    Log.d(this, "map snipped url = " + mapUrl);
                    conn = (HttpURLConnection) new URL(mapUrl)
                            .openConnection();
                    // Three-second limit for connecting only; reading is not limited here.
                    conn.setConnectTimeout(3000);
                    conn.setRequestMethod("GET");

                    conn.setDoInput(true);
                    conn.setDoOutput(false);

                    conn.connect();

                    int resp = conn.getResponseCode();
                    Log.d(this, "responseCode() == " + resp);

                    is = conn.getInputStream();
                    // Yields null if the stream cannot be decoded, which onPostExecute treats like
                    // a failed download.
                    result = Drawable.createFromStream(is, "src");

                    is.close();
                } catch (MalformedURLException e) {
                    // Errors are logged and turned into null, so the fallback path in
                    // onPostExecute handles them.
                    Log.e(this, e);
                    return null;
                } catch (IOException e) {
                    Log.e(this, e);
                    return null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Drawable result) {
            if (result != null) {
                mMapDrawable = result;

                // create layer drawable
                if (mMarker != null) {
                    // The marker is the second layer, so it is drawn above the map.
                    LayerDrawable d = new LayerDrawable(new Drawable[]{result,
                            mMarker});
                    // Uses the insets from the latest onMeasure, so the marker is centered for the
                    // size at that measure.
                    d.setLayerInset(1, mMeasuredInsetLeft, mMeasuredInsetTop,
                            mMeasuredInsetRight, mMeasuredInsetBottom);
                    setMapSnippet(d);
                } else {
                    setMapSnippet(result);
                }

            } else {
                // On failure the view gets the plain background, a placeholder image and a long
                // toast.
                mapSnippet.setBackgroundResource(R.color.background);
                setMapSnippet(mContext.getResources().getDrawable(
                        R.drawable.container__mapsnippet_not_available));
                Toast.makeText(mContext,
                        R.string.container__mapsnippet_no_image,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
