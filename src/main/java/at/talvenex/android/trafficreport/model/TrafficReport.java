package at.talvenex.android.trafficreport.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * A user's traffic report: cause id, workflow type, text, email, a primary position fix and two
 * further optional fixes.
 */
public class TrafficReport implements Serializable {
	
	/**
	 * serial version UID for java serialization
	 */
	private static final long serialVersionUID = 5051742321649292113L;
	
	/**
	 * Primitive, so it is 0 until set. The other values stay null when unset.
	 */
	private int mTypeId;
	private String mWorkflow;
	private String mDescription;
	private String mEmail;
	private Double mLat;
	private Double mLong;
	private Float mVelocity;
	private Float mAccuracy;
	private Integer mDirection;
	/**
	 * Kept as a String because android.net.Uri is not Serializable.
	 */
	private String mImageUriString;
	/**
	 * Set to the creation time in milliseconds since the epoch unless overwritten.
	 */
	private long mTimestamp = System.currentTimeMillis();
	
	/**
	 * Second and third fixes, each nullable. Their timestamps are boxed, unlike the primary one.
	 */
	private Double mLat2;
	private Double mLat3;
	private Double mLon2;
	private Double mLon3;
	private Float mVelocity2;
	private Float mVelocity3;
	private Float mAccuracy2;
	private Float mAccuracy3;
	private Integer mDirection2;
	private Integer mDirection3;
	private Long mTimestamp2;
	private Long mTimestamp3;
	
	
	
	public int getTypeId() {
		return mTypeId;
	}
	public void setTypeId(int typeId) {
		this.mTypeId = typeId;
	}
	public String getWorkflow() {
		return mWorkflow;
	}
	public void setWorkflow(String workflow) {
		this.mWorkflow = workflow;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return mEmail;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.mEmail = email;
	}

	/**
	 * @return the lat
	 */
	public Double getLat() {
		return mLat;
	}
	/**
	 * @param lat the lat to set
	 */
	public void setLat(Double lat) {
		this.mLat = lat;
	}
	/**
	 * @return the lon
	 */
	public Double getLon() {
		// The getter is named Lon but reads the field mLong.
		return mLong;
	}
	/**
	 * @param lon the lon to set
	 */
	public void setLon(Double lon) {
		this.mLong = lon;
	}
	/**
	 * @return the velocity
	 */
	public Float getVelocity() {
		return mVelocity;
	}
	/**
	 * @param velocity the velocity to set
	 */
	public void setVelocity(Float velocity) {
		this.mVelocity = velocity;
	}
	/**
	 * @return the accuracy
	 */
	public Float getAccuracy() {
		return mAccuracy;
	}
	/**
	 * @param accuracy the accuracy to set
	 */
	public void setAccuracy(Float accuracy) {
		this.mAccuracy = accuracy;
	}
	public Integer getDirection() {
		return mDirection;
	}
	public void setDirection(Integer direction) {
		this.mDirection = direction;
	}
	
	public Uri getImageUri() {
		// A null string maps to a null Uri. Otherwise the value is parsed back from the text
		// stored by setImageUri.
		return mImageUriString != null 
			? Uri.parse(mImageUriString)
			: null;
	}
	
	public void setImageUri(Uri imageUri) {
		if (imageUri != null) {
			this.mImageUriString = imageUri.toString();
		} else {
			this.mImageUriString = null;
		}
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}
	/**
	 * @return the lat2
	 */
	public Double getLat2() {
		return mLat2;
	}
	/**
	 * @param lat2 the lat2 to set
	 */
	public void setLat2(Double lat2) {
		this.mLat2 = lat2;
	}
	/**
	 * @return the lon2
	 */
	public Double getLon2() {
		return mLon2;
	}
	/**
	 * @param lon2 the lon2 to set
	 */
	public void setLon2(Double lon2) {
		this.mLon2 = lon2;
	}
	/**
	 * @return the lat3
	 */
	public Double getLat3() {
		return mLat3;
	}
	/**
	 * @param lat3 the lat3 to set
	 */
	public void setLat3(Double lat3) {
		this.mLat3 = lat3;
	}
	/**
	 * @return the lon3
	 */
	public Double getLon3() {
		return mLon3;
	}
	/**
	 * @param lon3 the lon3 to set
	 */
	public void setLon3(Double lon3) {
		this.mLon3 = lon3;
	}
	/**
	 * @return the velocity2
	 */
	public Float getVelocity2() {
		return mVelocity2;
	}
	/**
	 * @param velocity2 the velocity2 to set
	 */
	public void setVelocity2(Float velocity2) {
		this.mVelocity2 = velocity2;
	}
	/**
	 * @return the velocity3
	 */
	public Float getVelocity3() {
		return mVelocity3;
	}
	/**
	 * @param velocity3 the velocity3 to set
	 */
	public void setVelocity3(Float velocity3) {
		this.mVelocity3 = velocity3;
	}
	/**
	 * @return the accuracy2
	 */
	public Float getAccuracy2() {
		return mAccuracy2;
	}
	/**
	 * @param accuracy2 the accuracy2 to set
	 */
	public void setAccuracy2(Float accuracy2) {
		this.mAccuracy2 = accuracy2;
	}
	/**
	 * @return the accuracy3
	 */
	public Float getAccuracy3() {
		return mAccuracy3;
	}
	/**
	 * @param accuracy3 the accuracy3 to set
	 */
	public void setAccuracy3(Float accuracy3) {
		this.mAccuracy3 = accuracy3;
	}
	/**
	 * @return the direction2
	 */
	public Integer getDirection2() {
		return mDirection2;
	}
	/**
	 * @param direction2 the direction2 to set
	 */
	public void setDirection2(Integer direction2) {
		this.mDirection2 = direction2;
	}
	/**
	 * @return the direction3
	 */
	public Integer getDirection3() {
		return mDirection3;
	}
	/**
	 * @param direction3 the direction3 to set
	 */
	public void setDirection3(Integer direction3) {
		this.mDirection3 = direction3;
	}

	/**
	 * @return the timestamp2
	 */
	public Long getTimestamp2() {
		return mTimestamp2;
	}
	/**
	 * @param timestamp2 the timestamp2 to set
	 */
	public void setTimestamp2(Long timestamp2) {
		this.mTimestamp2 = timestamp2;
	}
	/**
	 * @return the timestamp3
	 */
	public Long getTimestamp3() {
		return mTimestamp3;
	}
	/**
	 * @param timestamp3 the timestamp3 to set
	 */
	public void setTimestamp3(Long timestamp3) {
		this.mTimestamp3 = timestamp3;
	}
}
