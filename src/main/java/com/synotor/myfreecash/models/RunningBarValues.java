/*
 * Wraps the list of strings under the JSON key values and carries it through a Parcel as a string
 * list.
 */
package com.synotor.myfreecash.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RunningBarValues implements Parcelable {
    @SerializedName("values")
    private List<String> runningValues;

    public RunningBarValues() {
    }

    protected RunningBarValues(Parcel in) {
        // createStringArrayList returns null when null was written, so a missing list stays null
        // after transport.
        runningValues = in.createStringArrayList();
    }

    public static final Creator<RunningBarValues> CREATOR = new Creator<RunningBarValues>() {
        @Override
        public RunningBarValues createFromParcel(Parcel in) {
            return new RunningBarValues(in);
        }

        @Override
        public RunningBarValues[] newArray(int size) {
            return new RunningBarValues[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(runningValues);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, so changes the caller makes affect this object. It is null
     * if the JSON omitted the key.
     */
    public List<String> getRunningValues() {
        return runningValues;
    }
}
