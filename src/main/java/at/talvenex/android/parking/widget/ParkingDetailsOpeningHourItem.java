/*
 * A row showing one weekday's entrance and exit opening hours. The constructor checks that both
 * hours fall on the same day. Then initialize inflates the layout, merges the two when they match,
 * and writes each time range and the German day name. A null hour hides its label and text; the
 * layout-inflation constructors leave both hours null, so the day text stays as the layout sets
 * it.
 */
package at.talvenex.android.parking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.talvenex.android.parking.model.OpeningHour;
import at.talvenex.android.vw.R;

import java.security.InvalidParameterException;
import java.text.DecimalFormat;

public class ParkingDetailsOpeningHourItem extends RelativeLayout {

	private TextView vDay;
	private TextView vHoursEntrance;
	private TextView vHoursExit;
	/**
	 * Pads minutes to two digits, e.g. 5 becomes "05".
	 */
	private DecimalFormat mMinuteFormat = new DecimalFormat("00");
	private OpeningHour mEntranceOpeningHour;
	private OpeningHour mExitOpeningHour;
	private TextView vEntranceLabel;
	private TextView vExitLabel;

	public ParkingDetailsOpeningHourItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public ParkingDetailsOpeningHourItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	public ParkingDetailsOpeningHourItem(Context context,
			OpeningHour entranceOpeningHour, OpeningHour exitOpeningHour) {
		super(context);
		// Either hour may be null; their start days must match only when both are given.
		if (entranceOpeningHour != null && exitOpeningHour != null
				&& entranceOpeningHour.getDayStart() != exitOpeningHour.getDayStart()) {
			throw new InvalidParameterException(
					"OpeningHour objects must have the same day");
		}
		this.mEntranceOpeningHour = entranceOpeningHour;
		this.mExitOpeningHour = exitOpeningHour;
		this.initialize();
	}

	private void initialize() {
		inflate(this.getContext(),
				R.layout.parking__details_openinghours_item, this);
		this.findViews();
		// The exit hour is cleared before the setters run, so setExitHours hides the exit label
		// and hours, while the entrance hours stay with only their label hidden.
		if (this.mEntranceOpeningHour != null
				&& this.mEntranceOpeningHour.hasSameHours(mExitOpeningHour)) {
			// Same entrance and exit hours: show them only once, without
			// the entrance label
			this.vEntranceLabel.setVisibility(View.GONE);
			this.mExitOpeningHour = null;
		}
		this.setEntranceHours();
		this.setExitHours();
		// setDay reads the entrance hour first, so it still finds the day after the exit hour has
		// been cleared.
		this.setDay();

	}

	private void findViews() {
		this.vDay = (TextView) this
				.findViewById(R.id.parking__details_openinghour_item_day);
		this.vHoursEntrance = (TextView) this
				.findViewById(R.id.parking__details_openinghour_item_entrance_hours);
		this.vHoursExit = (TextView) this
				.findViewById(R.id.parking__details_openinghour_item_exit_hours);
		this.vEntranceLabel = (TextView) this
				.findViewById(R.id.parking__details_openinghour_item_entrance_label);
		this.vExitLabel = (TextView) this
				.findViewById(R.id.parking__details_openinghour_item_exit_label);

	}

	/**
	 * Days 1 to 7 map to Monday through Sunday. With no hour, day stays 0, and like any value
	 * outside 1 to 7 it leaves the text unchanged.
	 */
	private void setDay() {
		int day = 0;
		if (this.mEntranceOpeningHour != null) {
			day = this.mEntranceOpeningHour.getDayStart();
		} else if (this.mExitOpeningHour != null) {
			day = this.mExitOpeningHour.getDayStart();
		}
		switch (day) {
		case 1:
			this.vDay.setText("Montag");
			break;
		case 2:
			this.vDay.setText("Dienstag");
			break;
		case 3:
			this.vDay.setText("Mittwoch");
			break;
		case 4:
			this.vDay.setText("Donnerstag");
			break;
		case 5:
			this.vDay.setText("Freitag");
			break;
		case 6:
			this.vDay.setText("Samstag");
			break;
		case 7:
			this.vDay.setText("Sonntag");
			break;
		}
	}

	/**
	 * Builds "start-end" with a dot between hour and minute. An end hour of 0 is shown as 24, so
	 * 8:00 to 0:00 reads "8.00-24.00"; start hours are not padded.
	 */
	private void setEntranceHours() {
		if (this.mEntranceOpeningHour != null) {
			StringBuilder hours = new StringBuilder();
			hours.append(this.mEntranceOpeningHour.getHourStart());
			hours.append(".");
			hours.append(this.mMinuteFormat.format(this.mEntranceOpeningHour
					.getMinuteStart()));
			hours.append("-");
			hours.append(this.mEntranceOpeningHour.getHourEnd() == 0 ? 24
					: this.mEntranceOpeningHour.getHourEnd());
			hours.append(".");
			hours.append(this.mMinuteFormat.format(this.mEntranceOpeningHour
					.getMinuteEnd()));
			this.vHoursEntrance.setText(hours);
		} else {
			this.vEntranceLabel.setVisibility(View.GONE);
			this.vHoursEntrance.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same format as setEntranceHours, applied to the exit hour.
	 */
	private void setExitHours() {
		if (this.mExitOpeningHour != null) {
			StringBuilder hours = new StringBuilder();
			hours.append(this.mExitOpeningHour.getHourStart());
			hours.append(".");
			hours.append(this.mMinuteFormat.format(this.mExitOpeningHour
					.getMinuteStart()));
			hours.append("-");
			hours.append(this.mExitOpeningHour.getHourEnd() == 0 ? 24
					: this.mExitOpeningHour.getHourEnd());
			hours.append(".");
			hours.append(this.mMinuteFormat.format(this.mExitOpeningHour
					.getMinuteEnd()));
			this.vHoursExit.setText(hours);
		} else {
			this.vExitLabel.setVisibility(View.GONE);
			this.vHoursExit.setVisibility(View.GONE);
		}
	}
}
