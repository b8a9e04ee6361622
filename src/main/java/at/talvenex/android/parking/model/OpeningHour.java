/*
 * Serializable opening-hour entry whose start and end are counts of minutes. Each setter also
 * splits its value into a 1-based day, the hour of that day and the minute of that hour, so the
 * derived getters only hold values after setStart or setEnd.
 */
package at.talvenex.android.parking.model;

import java.io.Serializable;

public class OpeningHour implements Serializable {

    private static final long serialVersionUID = 6179944150991744785L;

    public static enum OpeningHourType {
        ENTRANCE("entrance"),
        EXIT("exit");

        private String mType;

        OpeningHourType(String type) {
            mType = type;
        }

        public String getTypeName() {
            return mType;
        }

    }

    private OpeningHourType mType;
    private long mStart;
    private long mEnd;
    private int mDayStart;
    private int mDayEnd;
    private int mHourStart;
    private int mHourEnd;
    private int mMinuteStart;
    private int mMinuteEnd;

    public OpeningHourType getType() {
        return mType;
    }

    /**
     * type must be non-null; any value other than "exit" becomes ENTRANCE.
     */
    public void setType(String type) {
        if (type.equals("exit")) {
            mType = OpeningHourType.EXIT;
        } else {
            mType = OpeningHourType.ENTRANCE;
        }
    }

    public long getEnd() {
        return mEnd;
    }

    public void setEnd(long end) {
        mEnd = end;
        mDayEnd = calculateDay(mEnd);
        mHourEnd = calculateHour(mEnd, mDayEnd);
        mMinuteEnd = calculateMinute(mEnd, mDayEnd, mHourEnd);
    }

    public long getStart() {
        return mStart;
    }

    public void setStart(long start) {
        mStart = start;
        mDayStart = calculateDay(mStart);
        mHourStart = calculateHour(mStart, mDayStart);
        mMinuteStart = calculateMinute(mStart, mDayStart, mHourStart);
    }

    public int getDayStart() {
        return mDayStart;
    }

    public int getDayEnd() {
        return mDayEnd;
    }

    public int getHourStart() {
        return mHourStart;
    }

    public int getHourEnd() {
        return mHourEnd;
    }

    public int getMinuteStart() {
        return mMinuteStart;
    }

    public int getMinuteEnd() {
        return mMinuteEnd;
    }

    private int calculateDay(long totalMinutes) {

        // For example, 2000 minutes gives 2000/60/24 = 1, plus 1, so day 2; the hour is (2000 -
        // 1440)/60 = 9 and the minute is 2000 - 1440 - 540 = 20.
        return (int) (totalMinutes / 60 / 24 + 1);

    }

    private int calculateHour(long totalMinutes, int day) {

        return (int) (totalMinutes - (day - 1) * 24 * 60) / 60;

    }

    private int calculateMinute(long totalMinutes, int day, int hour) {

        return (int) totalMinutes - (day - 1) * 24 * 60 - hour * 60;

    }

    public boolean hasSameHours(OpeningHour other) {
        if (this == other)
            return true;

        if (other == null)
            return false;

        // Compares only the raw start and end minutes, so entries of different type with equal
        // times count as having the same hours.
        if (this.mStart == other.getStart() && this.mEnd == other.getEnd()) {
            return true;
        }

        return false;
    }

}
