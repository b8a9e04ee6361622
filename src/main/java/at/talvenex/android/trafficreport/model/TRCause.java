package at.talvenex.android.trafficreport.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One report cause as read from JSON by Gson. Serializable so TREngine can cache the list on disk
 * and a cause can travel as an intent extra.
 */
public class TRCause implements Serializable {
	
	/**
	 * serial version UID for java serialization
	 */
	private static final long serialVersionUID = 7295036692087184151L;

	/**
	 * The SerializedName keys must match the JSON names. Changing serialVersionUID or the field
	 * layout makes an existing disk cache unreadable.
	 */
	@SerializedName("id")
	private Integer mId;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("info_placeholder")
	private String mHint;
	@SerializedName("workflow")
	private TRCauseWorkflow mWorkflow;
	
	public Integer getId() {
		return mId;
	}

	public void setId(Integer id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getHint() {
		return mHint;
	}

	public void setHint(String hint) {
		this.mHint = hint;
	}

	/**
	 * @return the workflow
	 */
	public TRCauseWorkflow getWorkflow() {
		return mWorkflow;
	}

	/**
	 * @param workflow the workflow to set
	 */
	public void setWorkflow(TRCauseWorkflow workflow) {
		this.mWorkflow = workflow;
	}

	@Override
	public String toString() {
		// Returns the title, which is null when the JSON had none.
		return mTitle;
	}


	/**
	 * Workflow definition matching to this TRCause-instance.
	 */
	public static class TRCauseWorkflow implements Serializable {

		/**
		 * serial version UID for java serialization
		 */
		private static final long serialVersionUID = 15704481371054513L;

		/**
		 * Read from the nested "workflow" object. Every field is null when its key is absent.
		 */
		@SerializedName("type")
		private String mType;
		@SerializedName("interval")
		private Integer mInterval;
		@SerializedName("position_info_text")
		private String mPositionText;
		@SerializedName("status_info_text")
		private String mStatusText;

		/**
		 * @return the workflow type
		 */
		public String getType() {
			return mType;
		}

		/**
		 * Sets the workflow type.
		 * 
		 * @param type the workflow type to set
		 */
		public void setType(String type) {
			this.mType = type;
		}

		/**
		 * @return the interval for an update loop
		 */
		public Integer getInterval() {
			return mInterval;
		}

		/**
		 * Sets the update loop interval.
		 * 
		 * @param interval interval for an update loop
		 */
		public void setInterval(Integer interval) {
			this.mInterval = interval;
		}

		/**
		 * @return the instruction-text for the position screen
		 */
		public String getPositionText() {
			return mPositionText;
		}

		/**
		 * Sets the instruction-text for the position screen.
		 * 
		 * @param positionText the instruction-text for the position screen
		 */
		public void setPositionText(String positionText) {
			this.mPositionText = positionText;
		}

		/**
		 * @return state-hint for the workflow
		 */
		public String getStatusText() {
			return mStatusText;
		}

		/**
		 * Sets the state-hint for the workflow
		 * 
		 * @param statusText the state-hint to set
		 */
		public void setStatusText(String statusText) {
			this.mStatusText = statusText;
		}
	}

}
