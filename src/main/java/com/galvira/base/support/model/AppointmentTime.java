/*
 * Start time of an appointment block, held as an hour and a minute. It is shown as a zero-padded
 * HH:mm title and can be passed between components as a Parcelable or a Serializable.
 */
package com.galvira.base.support.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The time block of an appointment: the hour and minute it starts at.
 */
public class AppointmentTime implements Parcelable, Serializable {

    private int hour, minute;

    public AppointmentTime() {
    }

    /**
     * Reads the hour and then the minute, the order writeToParcel writes them.
     */
    protected AppointmentTime(Parcel in) {
        this.hour = in.readInt();
        this.minute = in.readInt();
    }

    /**
     * The context is not needed to format the time, so it may be null.
     */
    public String getTitle(Context context) {
        // Two digits each: hour 9 and minute 5 give 09:05, and a new instance, with both fields 0,
        // gives 00:00.
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
    }

    public static final Parcelable.Creator<AppointmentTime> CREATOR = new Parcelable.Creator<AppointmentTime>() {
        public AppointmentTime createFromParcel(Parcel source) {
            return new AppointmentTime(source);
        }

        public AppointmentTime[] newArray(int size) {
            return new AppointmentTime[size];
        }
    };

    /**
     * Prints the raw fields, for example hour=9 and minute=5, rather than the padded title.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("hour", hour)
                .append("minute", minute)
                .toString();
    }
}
