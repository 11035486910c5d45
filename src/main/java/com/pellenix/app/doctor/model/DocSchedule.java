/*
 * Holds one doctor's clinic schedule, read from and written to JSON by Gson through the names on
 * its fields, and passed between Android components as a Parcelable. A schedule has opening and
 * closing times as strings, a per-patient duration, a list of WeekDay entries, a list of
 * repeat-month integers and a clinic id. Parcel reading and writing must keep the same field
 * order, and equals and hashCode rest on the schedule id alone.
 */
package com.pellenix.app.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DocSchedule implements Parcelable {

    /**
     * Builds each instance through the Parcel constructor, so that constructor and writeToParcel
     * together define one byte layout.
     */
    public static final Creator<DocSchedule> CREATOR = new Creator<DocSchedule>() {
        @Override
        public DocSchedule createFromParcel(Parcel in) {
            return new DocSchedule(in);
        }

        @Override
        public DocSchedule[] newArray(int size) {
            return new DocSchedule[size];
        }
    };
    @SerializedName("schedule_id")
    private int id;
    @SerializedName("clinic_name")
    private String mClinicName;
    @SerializedName("open_time")
    private String mStartTime;
    @SerializedName("close_time")
    private String mEndTime;
    @SerializedName("time_duration")
    private int mPerPatientTime;
    @SerializedName("repeat")
    private List<WeekDay> mWeekDays;
    @SerializedName("repeat_month")
    private List<Integer> mRepeatMonths = new ArrayList<>();
    @SerializedName("clinic_id")
    private int clinicId;

    /**
     * Leaves id and clinicId at 0 and repeat months empty; the given week-day list is kept by
     * reference, so later changes to it show here.
     */
    public DocSchedule(String clinicName, String startTime, String endTime, int perPatientTime, List<WeekDay> weekDays) {
        this.mClinicName = clinicName;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mPerPatientTime = perPatientTime;
        this.mWeekDays = weekDays;
    }

    /**
     * Prefills all seven days, Monday to Sunday, unchecked and with no week numbers. WeekDay
     * equality compares only the ids 10 to 16, so a day in this list can be found with any WeekDay
     * carrying the same id.
     */
    public DocSchedule() {
        mWeekDays = new ArrayList<>();
        mWeekDays.add(new WeekDay(10, "Monday", null, false));
        mWeekDays.add(new WeekDay(11, "Tuesday", null, false));
        mWeekDays.add(new WeekDay(12, "Wednesday", null, false));
        mWeekDays.add(new WeekDay(13, "Thursday", null, false));
        mWeekDays.add(new WeekDay(14, "Friday", null, false));
        mWeekDays.add(new WeekDay(15, "Saturday", null, false));
        mWeekDays.add(new WeekDay(16, "Sunday", null, false));

    }

    /**
     * Reads in exactly the order writeToParcel writes: id, clinic name, start, end, per-patient
     * time, week days, repeat months, clinic id. Adding or moving a field on one side only shifts
     * every later read.
     */
    protected DocSchedule(Parcel in) {
        id = in.readInt();
        mClinicName = in.readString();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mPerPatientTime = in.readInt();
        // A week-day list written as null comes back as null.
        mWeekDays = in.createTypedArrayList(WeekDay.CREATOR);
        in.readList(mRepeatMonths, Integer.class.getClassLoader());
        clinicId = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClinicName() {
        return mClinicName;
    }

    public void setClinicName(String clinicName) {
        mClinicName = clinicName;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public int getPerPatientTime() {
        return mPerPatientTime;
    }

    public void setPerPatientTime(int perPatientTime) {
        mPerPatientTime = perPatientTime;
    }

    public List<WeekDay> getWeekDays() {
        return mWeekDays;
    }

    public void setWeekDays(List<WeekDay> weekDays) {
        mWeekDays = weekDays;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    /**
     * Returns the id itself to match equals, so all schedules still at id 0 hash alike and compare
     * equal.
     */
    @Override
    public int hashCode() {
        return id;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DocSchedule that = (DocSchedule) obj;
        return id == that.id;
    }

    /**
     * Leaves out id, clinic id and repeat months.
     */
    @Override
    public String toString() {
        return "DocSchedule{" +
                "mClinicName='" + mClinicName +
                "', mStartTime='" + mStartTime +
                "', mEndTime='" + mEndTime +
                "', mPerPatientTime='" + mPerPatientTime +
                "', mWeekDays=" + mWeekDays +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(mClinicName);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeInt(mPerPatientTime);
        dest.writeTypedList(mWeekDays);
        dest.writeList(mRepeatMonths);
        dest.writeInt(clinicId);
    }

    public List<Integer> getRepeatMonths() {
        return mRepeatMonths;
    }

    public void setRepeatMonths(List<Integer> mRepeatMonths) {
        this.mRepeatMonths = mRepeatMonths;
    }
}
