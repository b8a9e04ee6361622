/*
 * Wraps either a real HTTP response or a garbage marker for a failed request, and answers every
 * getter in both cases. Garbage gives status 0, empty strings, no stream and the default locale.
 * getInputStream unpacks gzip bodies, and finish releases the body so the client can reuse its
 * connection; finalize calls finish as a fallback.
 */
package at.talvenex.android.backend;

import android.content.Context;

import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Wrapper around an http response.
 */
public class HttpBackendResponse {

    private final HttpResponse mResponse;

    /**
     * True only for the GarbageEnum constructor, where mResponse is null.
     */
    private final boolean isGarbage;

    public HttpBackendResponse(Context context, HttpResponse response) {
        mResponse = response;
        isGarbage = false;
    }

    public HttpBackendResponse(HttpBackendResponse.GarbageEnum g) {
        mResponse = null;
        isGarbage = true;
    }

    public void finish() throws IOException {
        // Does nothing for a garbage response.
        if (mResponse == null) { return; }
        HttpEntity entity = mResponse.getEntity();
        if (entity != null) {
            // Consuming the entity closes its stream, which HttpClient needs before the connection
            // can serve another request.
            entity.consumeContent();
        }
    }

    @Override
    protected void finalize() {
        try {
            finish();
        } catch (IOException e) {
            Log.e(this, e);
        }
    }

    public boolean isGarbage() {
        return isGarbage;
    }

    public int getStatusCode() {
        return (isGarbage) ? 0 : mResponse.getStatusLine().getStatusCode();
    }

    public String getEtag() {
        if (isGarbage) {
            return "";
        } else {
            final Header header = mResponse.getFirstHeader("etag");
            // A missing ETag header gives an empty string, the same as garbage.
            return (header == null) ? "" : header.getValue();
        }
    }

    public InputStream getInputStream() {
        InputStream inputStream = null;
        // Null means a garbage response, a response without a body, or an I/O error while opening
        // the body.
        if (isGarbage) { return null; }
        try {
            HttpEntity entity = mResponse.getEntity();
            if (entity == null) { return null; }
            inputStream = mResponse.getEntity().getContent();

            final Header contentEncoding = mResponse.getFirstHeader("Content-Encoding");
            // Only a Content-Encoding of gzip, in any letter case, gets the stream wrapped; other
            // encodings pass through unchanged.
            if ((contentEncoding != null) && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }
        } catch (IOException e) {
            Log.e(this, e);
            inputStream = null;
        }
        return inputStream;
    }

    public String getLastModified() {
        if (isGarbage) {
            return "";
        } else {
            final Header header = mResponse.getFirstHeader("last-modified");
            // Garbage gives an empty string but a missing header gives null, so both values mean
            // no date.
            return (header == null) ? null : header.getValue();
        }
    }

    public String getServerTime() {
        if (isGarbage) {
            return "";
        } else {
            final Header header = mResponse.getFirstHeader("date");
            // Same rule as getLastModified: an empty string for garbage, null when the date header
            // is missing.
            return (header == null) ? null : header.getValue();
        }
    }
    
    public Locale getLocale() {
    	return (isGarbage) ? Locale.getDefault() : mResponse.getLocale();
    }

    public enum GarbageEnum {
        GARBAGE
    }
}
