/*
 * Models one day of a schedule's repeat pattern: a day name, a list of week-number strings under
 * repeat_days, and a checked flag, with Gson names for JSON and a Parcelable form. Equality and
 * hashing use the int id only, which the Parcel form carries with the other fields.
 */
package com.pellenix.app.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class WeekDay implements Parcelable {

    public static final Creator<WeekDay> CREATOR = new Creator<WeekDay>() {
        @Override
        public WeekDay createFromParcel(Parcel in) {
            return new WeekDay(in);
        }

        @Override
        public WeekDay[] newArray(int size) {
            return new WeekDay[size];
        }
    };
    private @SerializedName("day")
    String mDay;
    private @SerializedName("repeat_days")
    List<String> mNumberWeek;
    private @SerializedName("isChecked")
    boolean isChecked;

    private int id;

    public WeekDay(int id, String day, List<String> numberWeek, boolean isChecked) {
        this.id = id;
        this.mDay = day;
        this.mNumberWeek = numberWeek;
        this.isChecked = isChecked;
    }

    /**
     * Mirrors writeToParcel's order; the checked flag travels as a byte, 1 for true and 0 for
     * false.
     */
    protected WeekDay(Parcel in) {
        id = in.readInt();
        mDay = in.readString();
        mNumberWeek = in.createStringArrayList();
        isChecked = in.readByte() != 0;
    }

    public WeekDay() {

    }

    public String getDay() {
        return mDay;
    }

    public void setDay(String day) {
        mDay = day;
    }

    /**
     * Never returns null: a missing list comes back as Collections.emptyList(), which rejects
     * changes, so add entries through addNum instead.
     */
    public List<String> getNumberWeek() {
        if (mNumberWeek == null) {
            return Collections.emptyList();
        }
        return mNumberWeek;
    }

    /**
     * Copies the elements into this day's own list instead of keeping the caller's; the argument
     * must not be null, since addAll throws on null.
     */
    public void setNumberWeek(List<String> numberWeek) {
        if (mNumberWeek == null) {
            mNumberWeek = new ArrayList<>();
        }
        if (!mNumberWeek.isEmpty()) {
            mNumberWeek.clear();
        }
        mNumberWeek.addAll(numberWeek);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * A null or empty list is replaced by a fresh ArrayList before appending; duplicates stay, so
     * adding "1" twice gives ["1", "1"].
     */
    public void addNum(String num) {
        if (mNumberWeek == null || mNumberWeek.isEmpty()) {
            mNumberWeek = new ArrayList<>();
        }
        mNumberWeek.add(num);
    }

    /**
     * Removes only the first equal entry, and needs the list to exist, as it does after addNum or
     * setNumberWeek.
     */
    public void removeNum(String num) {
        mNumberWeek.remove(num);
    }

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
        WeekDay that = (WeekDay) obj;
        return id == that.id;
    }

    @Override
    public String toString() {
        return "Day='" + mDay + "', Week" + mNumberWeek + "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(mDay);
        dest.writeStringList(mNumberWeek);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
