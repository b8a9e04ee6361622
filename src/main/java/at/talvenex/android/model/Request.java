/*
 * Empty marker type for requests, extended by CancelableRequest.
 */
package at.talvenex.android.model;

public interface Request {

}
