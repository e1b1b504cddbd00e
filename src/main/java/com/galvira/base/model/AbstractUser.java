/*
 * Holds the common user fields and maps each of them three ways: to Gson JSON keys through
 * @SerializedName, to ORMLite columns through @DatabaseField, and to an Android Parcel through the
 * Parcel constructor and writeToParcel. Those two parcel methods must read and write the same
 * fields in the same order, after the superclass's own fields. The password has neither annotation
 * and is transient, yet it travels in the parcel, while toString leaves it out.
 */
package com.galvira.base.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.support.model.IdentificableNumber;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base for the application's users, identified by the server's user id. The creation date tells
 * which user was stored last.
 */
public abstract class AbstractUser extends IdentificableNumber {

    /**
     * The same constants name both the JSON keys and the database columns, so renaming one renames
     * the other.
     */
    public static final String USERNAME_FIELD_NAME = "username";
    public static final String FIRST_NAME_FIELD_NAME = "first_name";
    public static final String LAST_NAME_FIELD_NAME = "last_name";
    public static final String MAIL_ADDRESS_FIELD_NAME = "mail";
    public static final String CREATION_DATE_COLUMN_NAME = "cd";

    @SerializedName(USERNAME_FIELD_NAME)
    @DatabaseField(columnName = USERNAME_FIELD_NAME)
    private String username;

    /**
     * The plain password the user typed; only its hash is sent to the server, and it is never
     * stored in the database.
     */
    private transient String password;

    @SerializedName(FIRST_NAME_FIELD_NAME)
    @DatabaseField(columnName = FIRST_NAME_FIELD_NAME)
    private String firstName;

    @SerializedName(LAST_NAME_FIELD_NAME)
    @DatabaseField(columnName = LAST_NAME_FIELD_NAME)
    private String lastName;

    @SerializedName(MAIL_ADDRESS_FIELD_NAME)
    @DatabaseField(columnName = MAIL_ADDRESS_FIELD_NAME)
    private String mailAddress;

    /**
     * Set to the moment the object is built; the parcel constructor replaces it, with null when -1
     * was written.
     */
    @DatabaseField(columnName = CREATION_DATE_COLUMN_NAME)
    private Date creationDate = new Date();

    public AbstractUser() {
    }

    /**
     * Reads in the same order as writeToParcel; a -1 date stands for null.
     */
    protected AbstractUser(Parcel in) {
        // Must come first: writeToParcel calls super.writeToParcel before writing these fields,
        // and any other order would shift every value read after it.
        super(in);
        this.username = in.readString();
        this.password = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.mailAddress = in.readString();
        long tmpCreationDate = in.readLong();
        // For example a date of 1000 ms is written as 1000 and read back as new Date(1000), while
        // a null date is written as -1 and read back as null.
        this.creationDate = tmpCreationDate == -1 ? null : new Date(tmpCreationDate);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.mailAddress);
        dest.writeLong(this.creationDate != null ? this.creationDate.getTime() : -1);
    }

    @Override
    public String toString() {
        // Prints in the form ClassName[...], starting with the superclass's string; the password
        // and the creation date are not included.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("username", getUsername())
                .append("firstName", getFirstName())
                .append("lastName", getLastName())
                .append("mailAddress", getMailAddress())
                .toString();
    }
}
