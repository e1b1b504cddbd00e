/*
 * Holds a possibly partial date as separate day, month and year ints, with UNDEFINED (-1) marking
 * a missing part. It can be built from numbers, from a Date or from a dd/MM/yyyy string, and it
 * travels through Parcels as three ints. It renders itself through getTitle, which picks the most
 * complete format that its defined parts allow.
 */
package com.galvira.base.support.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AppointmentDate implements Parcelable, Adaptable, Serializable {

    public static final int UNDEFINED = -1;
    public static final String APPOINTMENT_DAY = "APPOINTMENT_DAY";
    public static final String APPOINTMENT_MONTH = "APPOINTMENT_MONTH";
    public static final String APPOINTMENT_YEAR = "APPOINTMENT_YEAR";
    /**
     * Month is 1-based, so January is 1, unlike Calendar.MONTH.
     */
    private int day, month, year;

    public AppointmentDate() {
        this.day = UNDEFINED;
        this.month = UNDEFINED;
        this.year = UNDEFINED;
    }

    public AppointmentDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * Reads day, month and year in the same order writeToParcel writes them.
     */
    protected AppointmentDate(Parcel in) {
        this.day = in.readInt();
        this.month = in.readInt();
        this.year = in.readInt();
    }

    /**
     * SimpleDateFormat is lenient by default, so "31/02/2021" rolls over to 3 March rather than
     * failing, and text after the year is ignored. Only a ParseException leaves all three parts
     * UNDEFINED.
     */
    public AppointmentDate(String stringDate) {

        try {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date result = df.parse(stringDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(result);
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
            this.month = calendar.get(Calendar.MONTH) + 1;
            this.year = calendar.get(Calendar.YEAR);
        } catch (ParseException exception) {
            this.day = UNDEFINED;
            this.month = UNDEFINED;
            this.year = UNDEFINED;
        }
    }

    public AppointmentDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.year = calendar.get(Calendar.YEAR);
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day);
        dest.writeInt(this.month);
        dest.writeInt(this.year);
    }

    public static final Parcelable.Creator<AppointmentDate> CREATOR = new Parcelable.Creator<AppointmentDate>() {
        public AppointmentDate createFromParcel(Parcel source) {
            return new AppointmentDate(source);
        }

        public AppointmentDate[] newArray(int size) {
            return new AppointmentDate[size];
        }
    };

    /**
     * Picks the first format whose parts are all defined. Day, month and year 5, 3, 2020 give
     * "05/03/2020"; month and year alone give "03/2020"; year alone gives "2020"; month alone
     * gives the capitalised month name in the default locale. Anything else, including a day with
     * no month or year, gives "-1". Values under 10 are padded with a single zero.
     */
    @Override
    public String getTitle(Context context) {
        return (this.day != UNDEFINED && this.month != UNDEFINED && this.year != UNDEFINED) ? (this.day < 10 ?
                "0" + this.day : this.day) + "/" +
                (this.month < 10 ? "0" + this.month : this.month) + "/" +
                this.year :
                (this.year != UNDEFINED && this.month != UNDEFINED) ? (this.month < 10 ? "0" + this.month : this.month)
                        + "/" +
                        this.year : (this.year != UNDEFINED) ? String.valueOf(this.year) :
                        (this.month != UNDEFINED) ? formatMonth(this.month, Locale.getDefault()) :
                                String.valueOf(UNDEFINED);
    }

    @Override
    public String getDescription(Context context) {
        return getTitle(context);
    }

    /**
     * Reuses the title with each slash replaced, so separator "-" turns "05/03/2020" into
     * "05-03-2020". The null context is fine because getTitle never reads it.
     */
    public String getDescription(String separator) {
        return getTitle(null).replace("/", separator);
    }

    @Override
    public Object getDrawable(Context context) {
        // This means no drawable is in use
        return null;
    }

    /**
     * Returns the month name (eg. April) from month number (eg. 4)
     */
    private String formatMonth(int month, Locale locale) {
        // Setting the day to 1 keeps a calendar created on, say, the 31st from rolling a shorter
        // month such as April into May. The first letter is then upper-cased, so "abril" becomes
        // "Abril".
        DateFormat formatter = new SimpleDateFormat("MMMM", locale);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        String monthString = formatter.format(calendar.getTime());
        return monthString.substring(0, 1).toUpperCase() + monthString.substring(1);
    }


    @Override
    public String toString() {
        // appendSuper adds Object's default class-and-hash text before the three parts.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("day", day)
                .append("month", month)
                .append("year", year)
                .toString();
    }
}
