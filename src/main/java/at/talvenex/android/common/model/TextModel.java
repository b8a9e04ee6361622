package at.talvenex.android.common.model;

/**
 * Describes the data for a <code>text</code> matching a string request (lookup).
 */
public interface TextModel extends CommonModel {
	/**
	 * Returns a postal code, city or state matching the prefix.
	 */
	public String getText();
}
