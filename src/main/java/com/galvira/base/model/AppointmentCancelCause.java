/*
 * Cancellation cause that carries only the numeric id it inherits, so parcelling writes and reads
 * just that id through the base class.
 */
package com.galvira.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvira.base.support.model.IdentificableNumber;

/**
 * The cause the user gives for cancelling an appointment, identified by the server's id.
 */
public class AppointmentCancelCause extends IdentificableNumber {

    public AppointmentCancelCause() {
    }

    protected AppointmentCancelCause(Parcel in) {
        super(in);
    }

    /**
     * Android needs this public CREATOR to rebuild a cause from a parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<AppointmentCancelCause> CREATOR = new Parcelable.Creator<AppointmentCancelCause>() {
        public AppointmentCancelCause createFromParcel(Parcel source) {
            return new AppointmentCancelCause(source);
        }

        public AppointmentCancelCause[] newArray(int size) {
            return new AppointmentCancelCause[size];
        }
    };
}
