package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.Galvira;
import com.galvira.base.model.AbstractUser;
import com.galvira.base.support.model.Deliverable;
import com.galvira.base.support.model.DeliverableItemType;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Infraction domain model
 */
@DatabaseTable(tableName = "infractions")
public class Infraction extends Deliverable implements Parcelable {

    /** Entity column names for database definition */
    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";
    public static final String USER_ID_COLUMN_NAME = "uid";
    public static final String REG_STATUS_COLUMN_NAME = "reg_status";
    public static final String ACT_NUMBER_COLUMN_NAME = "act";
    public static final String INF_DATE_COLUMN_NAME = "date";
    public static final String INF_TIME_COLUMN_NAME = "time";
    public static final String INF_INFRACTION_LIST_COLUMN_NAME = "inf";
    public static final String INF_STREET_NAME_COLUMN_NAME = "st_nme";
    public static final String INF_STREET_NUMBER_COLUMN_NAME = "st_nbr";
    public static final String INF_STREET_CORNER_COLUMN_NAME = "st_crnr";
    public static final String SECTOR_COLUMN_NAME = "st_sector";
    public static final String VEHICLE_LICENSE_COLUMN_NAME = "ve_li";
    public static final String VEHICLE_BRAND_COLUMN_NAME = "ve_br";
    public static final String VEHICLE_MODEL_COLUMN_NAME = "ve_mo";
    public static final String VEHICLE_YEAR_COLUMN_NAME = "ve_ye";
    public static final String VEHICLE_TYPE_COLUMN_NAME = "ve_ty";
    public static final String VEHICLE_MOTOR_NUMBER_COLUMN_NAME = "ve_mn";
    public static final String VEHICLE_CHASIS_NUMBER_COLUMN_NAME = "ve_ch";
    public static final String OFFENDER_DOCUMENT_NUMBER_COLUMN_NAME = "of_dn";
    public static final String OFFENDER_FIRST_NAME_COLUMN_NAME = "of_fn";
    public static final String OFFENDER_LAST_NAME_COLUMN_NAME = "of_ln";
    public static final String OFFENDER_EMAIL_ADDRESS_COLUMN_NAME = "of_ea";
    public static final String OFFENDER_PHONE_NUMBER_COLUMN_NAME = "of_ph";
    public static final String OFFENDER_BIRTH_DATE_COLUMN_NAME = "of_bd";
    public static final String TAX_RESIDENCE_ADDRESS_COLUMN_NAME = "tr_ad";
    public static final String TAX_RESIDENCE_POSTAL_CODE_COLUMN_NAME = "tr_pc";
    public static final String TAX_RESIDENCE_CITY_COLUMN_NAME = "tr_ci";
    public static final String TAX_RESIDENCE_PROVINCE_COLUMN_NAME = "tr_pr";
    public static final String LEGAL_RESIDENCE_ADDRESS_COLUMN_NAME = "lr_ad";
    public static final String LEGAL_RESIDENCE_POSTAL_CODE_COLUMN_NAME = "lr_pc";
    public static final String LEGAL_RESIDENCE_CITY_COLUMN_NAME = "lr_ci";
    public static final String LEGAL_RESIDENCE_PROVINCE_COLUMN_NAME = "lr_pr";
    public static final String LICENSE_NUMBER_COLUMN_NAME = "li_ln";
    public static final String LICENSE_CONTROL_NUMBER_COLUMN_NAME = "li_cn";
    public static final String LICENSE_ISSUING_COLUMN_NAME = "li_is";
    public static final String HAULAGE_SHIFT_COLUMN_NAME = "ha_sft";
    public static final String HAULAGE_TOW_COLUMN_NAME = "ha_tow";
    public static final String HAULAGE_DRIVER_COLUMN_NAME = "ha_dvr";
    public static final String HAULAGE_HOOKER_COLUMN_NAME = "ha_hkr";

    /** Infraction validation return values */
    public static final int INFRACTION_VALID = 0;
    /**
     * The field codes are not in declaration order. isValid checks the number (1), then the date
     * (2), then the time (3), and 0 is reserved for a valid record.
     */
    public static final int ACT_DATE_FORM_FIELD = 2;
    public static final int ACT_NUMBER_FORM_FIELD = 1;
    public static final int ACT_TIME_FROM_FIELD = 3;

    /** Server Id reference until sent **/
    @DatabaseField(columnName = SERVER_ID_COLUMN_NAME)
    private Long serverId;

    /** Owning user id, can be null if not available */
    @DatabaseField(columnName = USER_ID_COLUMN_NAME)
    private Long userId;

    /**
     * Starts at 1 so that the writeInt unboxing in writeToParcel has a value even on a freshly
     * built record.
     */
    @DatabaseField(columnName = REG_STATUS_COLUMN_NAME)
    private Integer registryStatus = 1;

    /**
     * Entity properties
     */
    @DatabaseField(columnName = ACT_NUMBER_COLUMN_NAME)
    private String actNumber;

    @DatabaseField(columnName = INF_DATE_COLUMN_NAME)
    private String infractionDate;

    @DatabaseField(columnName = INF_TIME_COLUMN_NAME)
    private String infractionTime;

    @DatabaseField(columnName = INF_STREET_NAME_COLUMN_NAME)
    private String infractionStreetName;

    @DatabaseField(columnName = INF_STREET_NUMBER_COLUMN_NAME)
    private String infractionStreetNumber;

    @DatabaseField(columnName = INF_STREET_CORNER_COLUMN_NAME)
    private String infractionStreetCorner;

    @DatabaseField(columnName = VEHICLE_LICENSE_COLUMN_NAME)
    private String vehicleLicense;

    @DatabaseField(columnName = VEHICLE_BRAND_COLUMN_NAME)
    private String vehicleBrand;

    @DatabaseField(columnName = VEHICLE_MODEL_COLUMN_NAME)
    private String vehicleModel;

    @DatabaseField(columnName = VEHICLE_YEAR_COLUMN_NAME)
    private String vehicleYear;

    @DatabaseField(columnName = VEHICLE_TYPE_COLUMN_NAME)
    private String vehicleType;

    @DatabaseField(columnName = VEHICLE_MOTOR_NUMBER_COLUMN_NAME)
    private String vehicleMotorNumber;

    @DatabaseField(columnName = VEHICLE_CHASIS_NUMBER_COLUMN_NAME)
    private String vehicleChassisNumber;

    @DatabaseField(columnName = OFFENDER_DOCUMENT_NUMBER_COLUMN_NAME)
    private String offenderDocumentNumber;

    @DatabaseField(columnName = OFFENDER_FIRST_NAME_COLUMN_NAME)
    private String offenderFirstName;

    @DatabaseField(columnName = OFFENDER_LAST_NAME_COLUMN_NAME)
    private String offenderLastName;

    @DatabaseField(columnName = OFFENDER_EMAIL_ADDRESS_COLUMN_NAME)
    private String offenderEmail;

    @DatabaseField(columnName = OFFENDER_PHONE_NUMBER_COLUMN_NAME)
    private String offenderPhone;

    @DatabaseField(columnName = OFFENDER_BIRTH_DATE_COLUMN_NAME)
    private String offenderBirthdate;

    @DatabaseField(columnName = TAX_RESIDENCE_ADDRESS_COLUMN_NAME)
    private String offenderTaxResidenceAddress;

    @DatabaseField(columnName = TAX_RESIDENCE_POSTAL_CODE_COLUMN_NAME)
    private String offenderTaxResidencePostalCode;

    @DatabaseField(columnName = TAX_RESIDENCE_CITY_COLUMN_NAME)
    private String offenderTaxResidenceCity;

    @DatabaseField(columnName = TAX_RESIDENCE_PROVINCE_COLUMN_NAME)
    private String offenderTaxResidenceProvince;

    @DatabaseField(columnName = LEGAL_RESIDENCE_ADDRESS_COLUMN_NAME)
    private String offenderLegalResidenceAddress;

    @DatabaseField(columnName = LEGAL_RESIDENCE_POSTAL_CODE_COLUMN_NAME)
    private String offenderLegalResidencePostalCode;

    @DatabaseField(columnName = LEGAL_RESIDENCE_CITY_COLUMN_NAME)
    private String offenderLegalResidenceCity;

    @DatabaseField(columnName = LEGAL_RESIDENCE_PROVINCE_COLUMN_NAME)
    private String offenderLegalResidenceProvince;

    @DatabaseField(columnName = LICENSE_NUMBER_COLUMN_NAME)
    private String licenseNumber;

    @DatabaseField(columnName = LICENSE_CONTROL_NUMBER_COLUMN_NAME)
    private String licenseControlNumber;

    @DatabaseField(columnName = LICENSE_ISSUING_COLUMN_NAME)
    private String licenseIssuing;

    /** Infractions & sections **/

    @DatabaseField(columnName = INF_INFRACTION_LIST_COLUMN_NAME, useGetSet = true)
    private String infractionsIdsString;

    @DatabaseField(columnName = SECTOR_COLUMN_NAME)
    private Long infractionSectorId;

    /** Haulage section **/

    @DatabaseField(columnName =  HAULAGE_SHIFT_COLUMN_NAME)
    private Long haulageShiftId;

    @DatabaseField(columnName =  HAULAGE_TOW_COLUMN_NAME)
    private Long haulageTowId;

    @DatabaseField(columnName = HAULAGE_DRIVER_COLUMN_NAME)
    private String haulageDriver;

    @DatabaseField(columnName = HAULAGE_HOOKER_COLUMN_NAME)
    private String haulageHooker;

    //
    // Sub-resources not persisted in Infraction Row //
    //

    /** Owning user (entity relation, non-persistent) */
    @DatabaseField(persisted = false)
    private AbstractUser user;

    /** Infractions types list (transients) */
    @DatabaseField(persisted=false)
    private List<InfractionType> infractions;

    /** Attachments list (transient) */
    @DatabaseField(persisted=false)
    private List<RecordAttachment> attachments;

    /** Haulage shift **/
    @DatabaseField(persisted = false)
    private RecordTaxonomyItem haulageShift;

    /** Infraction sector **/
    @DatabaseField(persisted = false)
    private RecordTaxonomyItem infractionSector;

    /** Haulage tow **/
    @DatabaseField(persisted = false)
    private RecordTaxonomyItem haulageTow;

    /** Default empty constructor */
    public Infraction() {}

    /**
     * Parcelable Constructor for Infraction entity
     * @param in source Parcel
     */
    protected Infraction(Parcel in) {
        // Base class attributes parcel
        super(in);
        // Current class attributes parcel
        user = in.readParcelable(AbstractUser.class.getClassLoader());
        // Each read here must match, in type and order, the write at the same position in
        // writeToParcel; adding, removing or reordering one field on only one side shifts every
        // later read. A null userId is written as -1, and this read turns that -1 back into
        // null.
        userId = readNullableLong(in);
        actNumber = in.readString();
        infractionDate = in.readString();
        infractionTime = in.readString();
        registryStatus = in.readInt();
        // Built with InfractionType.CREATOR, so it must pair with writeTypedList on the write
        // side.
        infractions = in.createTypedArrayList(InfractionType.CREATOR);
        // Restores the raw JSON id string as it was written. The getter recomputes its value from
        // the infractions list, so the two agree only when that list is present.
        infractionsIdsString = in.readString();
        infractionStreetName = in.readString();
        infractionStreetNumber = in.readString();
        infractionStreetCorner = in.readString();
        vehicleLicense = in.readString();
        vehicleBrand = in.readString();
        vehicleModel = in.readString();
        vehicleYear = in.readString();
        vehicleType = in.readString();
        vehicleMotorNumber = in.readString();
        vehicleChassisNumber = in.readString();
        offenderDocumentNumber = in.readString();
        offenderFirstName = in.readString();
        offenderLastName = in.readString();
        offenderEmail = in.readString();
        offenderPhone = in.readString();
        offenderBirthdate = in.readString();
        offenderTaxResidenceAddress = in.readString();
        offenderTaxResidencePostalCode = in.readString();
        offenderTaxResidenceCity = in.readString();
        offenderTaxResidenceProvince = in.readString();
        offenderLegalResidenceAddress = in.readString();
        offenderLegalResidencePostalCode = in.readString();
        offenderLegalResidenceCity = in.readString();
        offenderLegalResidenceProvince = in.readString();
        licenseNumber = in.readString();
        licenseControlNumber = in.readString();
        licenseIssuing = in.readString();
        haulageShift = in.readParcelable(RecordTaxonomyItem.class.getClassLoader());
        // The Parcelable taxonomy item comes first and its id second, matching the write order. A
        // null id was written as -1 and is read back as null.
        haulageShiftId = readNullableLong(in);
        infractionSector = in.readParcelable(RecordTaxonomyItem.class.getClassLoader());
        // Written as -1 when null, like the other Long ids, and read back here as null.
        infractionSectorId = readNullableLong(in);
        haulageTow = in.readParcelable(RecordTaxonomyItem.class.getClassLoader());
        // The same -1 rule as the other ids applies to the tow id.
        haulageTowId = readNullableLong(in);
        haulageDriver = in.readString();
        haulageHooker = in.readString();
        // Attachments are the last field written, so they must stay the last field read.
        attachments = in.createTypedArrayList(RecordAttachment.CREATOR);
    }

    /** Reads a Long id written as -1 when null, and returns null for -1 */
    private static Long readNullableLong(Parcel in) {
        long value = in.readLong();
        return value == -1L ? null : Long.valueOf(value);
    }

    /**
     * Java convenience constructor
     * @param user owning user (entity)
     */
    public Infraction(User user) {
        // A fresh random UUID is passed to the base class for each new record, so two infractions
        // built here never share that key.
        super(UUID.randomUUID().toString());
        // Goes through setUser rather than the field so that userId is filled from the user, or
        // cleared when the user is null.
        setUser(user);
    }

    /**
     * Describe content parcel (always 0)
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write to parcel
     * @param dest target parcel
     * @param flags Parcelable flags
     */
    @Override
    public void writeToParcel(Parcel dest, final int flags) {
        // Delivery base fields write
        super.writeToParcel(dest, flags);
        // Current class fields write
        dest.writeParcelable(user, flags);
        // Parcel has no nullable long, so a null id is written as -1. Any real id of -1 could not
        // be told apart from "unset" after a round trip.
        dest.writeLong(userId == null ? -1l : userId);
        dest.writeString(actNumber);
        dest.writeString(infractionDate);
        dest.writeString(infractionTime);
        // Unboxes registryStatus, so the field must hold a value when the object is parcelled. It
        // starts at 1 for that reason.
        dest.writeInt(registryStatus);
        // Writes a null list differently from an empty one. createTypedArrayList reads either form
        // back.
        dest.writeTypedList(infractions);
        dest.writeString(infractionsIdsString);
        dest.writeString(infractionStreetName);
        dest.writeString(infractionStreetNumber);
        dest.writeString(infractionStreetCorner);
        dest.writeString(vehicleLicense);
        dest.writeString(vehicleBrand);
        dest.writeString(vehicleModel);
        dest.writeString(vehicleYear);
        dest.writeString(vehicleType);
        dest.writeString(vehicleMotorNumber);
        dest.writeString(vehicleChassisNumber);
        dest.writeString(offenderDocumentNumber);
        dest.writeString(offenderFirstName);
        dest.writeString(offenderLastName);
        dest.writeString(offenderEmail);
        dest.writeString(offenderPhone);
        dest.writeString(offenderBirthdate);
        dest.writeString(offenderTaxResidenceAddress);
        dest.writeString(offenderTaxResidencePostalCode);
        dest.writeString(offenderTaxResidenceCity);
        dest.writeString(offenderTaxResidenceProvince);
        dest.writeString(offenderLegalResidenceAddress);
        dest.writeString(offenderLegalResidencePostalCode);
        dest.writeString(offenderLegalResidenceCity);
        dest.writeString(offenderLegalResidenceProvince);
        dest.writeString(licenseNumber);
        dest.writeString(licenseControlNumber);
        dest.writeString(licenseIssuing);
        dest.writeParcelable(haulageShift, flags);
        // A null shift id becomes -1, the same rule as userId.
        dest.writeLong(haulageShiftId == null ? -1l : haulageShiftId);
        dest.writeParcelable(infractionSector, flags);
        // A null sector id becomes -1.
        dest.writeLong(infractionSectorId == null ? -1l : infractionSectorId);
        dest.writeParcelable(haulageTow, flags);
        // A null tow id becomes -1.
        dest.writeLong(haulageTowId == null ? -1l : haulageTowId);
        dest.writeString(haulageDriver);
        dest.writeString(haulageHooker);
        // This must stay the last write, paired with the last read in the Parcel constructor.
        dest.writeTypedList(attachments);
    }

    /** Parcelable Creator final CREATOR and Infraction(Parcel in) constructor */
    public static final Creator<Infraction> CREATOR = new Creator<Infraction>() {
        /** Standard method for Infraction entity       */
        @Override
        public Infraction createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads fields in the order writeToParcel
            // wrote them.
            return new Infraction(in);
        }
        /** Standard method for Infraction entity       */
        @Override
        public Infraction[] newArray(int size) {
            return new Infraction[size];
        }
    };

    /**
     * Gets server id
     * @return server id
     */
    public Long getServerId() {
        return serverId;
    }

    /**
     * Sets server id
     * @param serverId server id
     */
    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    /**
     * Gets owning user (entity)
     * @return owning user (entity) (might be null if not available)
     */
    public AbstractUser getUser() {
        return user;
    }

    /**
     * Sets owning user
     * @param user owning user (entity) (might be null if not available)
     */
    public void setUser(AbstractUser user) {
        // Keeps user and userId in step. userId is the persisted column, while user is not
        // persisted at all.
        this.user = user;
        if (user != null) {
            // Copies the id at this moment. A later change to the user's id is not reflected here.
            setUserId(user.getId());
        } else {
            setUserId(null);
        }
    }

    /**
     * Gets owning user id (null if not available)
     * @return owning user id (null if not available)
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * Sets owning user id (null if not available)
     * @param userId owning user id (null if not available)
     */
    public void setUserId(Long userId) {
        // Setting only the id leaves any previously set user object in place, so user and userId
        // can then disagree.
        this.userId = userId;
    }

    /**
     * Gets act number (certificate)
     * @return act number (certificate)
     */
    public String getActNumber() {
        return actNumber;
    }

    /**
     * Sets act number (certificate)
     * @param actNumber act number (certificate)
     */
    public void setActNumber(String actNumber) {
        this.actNumber = actNumber;
    }

    /**
     * Gets infraction date (certificate)
     * @return infraction date (certificate)
     */
    public String getInfractionDate() {
        return infractionDate;
    }

    /**
     * Sets infraction date (certificate)
     * @param infractionDate infraction date (certificate)
     */
    public void setInfractionDate(String infractionDate) {
        this.infractionDate = infractionDate;
    }

    /**
     * Gets infraction time
     * @return infraction time
     */
    public String getInfractionTime() {
        return infractionTime;
    }

    /**
     * Sets infraction time
     * @param infractionTime infraction time
     */
    public void setInfractionTime(String infractionTime) {
        this.infractionTime = infractionTime;
    }

    /**
     * Gets infraction street name
     * @return infraction street name
     */
    public String getInfractionStreetName() {
        return infractionStreetName;
    }

    /**
     * Sets infraction street name
     * @param infractionStreetName infraction street name
     */
    public void setInfractionStreetName(String infractionStreetName) {
        this.infractionStreetName = infractionStreetName;
    }

    /**
     * Gets infraction street number
     * @return infraction street number
     */
    public String getInfractionStreetNumber() {
        return infractionStreetNumber;
    }

    /**
     * Sets infraction street number
     * @param infractionStreetNumber infraction street number
     */
    public void setInfractionStreetNumber(String infractionStreetNumber) {
        this.infractionStreetNumber = infractionStreetNumber;
    }

    /**
     * Gets infraction street corner
     * @return infraction street corner
     */
    public String getInfractionStreetCorner() {
        return infractionStreetCorner;
    }

    /**
     * Sets infraction street corner
     * @param infractionStreetCorner infraction street corner
     */
    public void setInfractionStreetCorner(String infractionStreetCorner) {
        this.infractionStreetCorner = infractionStreetCorner;
    }

    /**
     * Gets vehicle license
     * @return vehicle license
     */
    public String getVehicleLicense() {
        return vehicleLicense;
    }

    /**
     * Sets vehicle license
     * @param vehicleLicense vehicle license
     */
    public void setVehicleLicense(String vehicleLicense) {
        this.vehicleLicense = vehicleLicense;
    }

    /**
     * Gets vehicle brand
     * @return vehicle brand
     */
    public String getVehicleBrand() {
        return vehicleBrand;
    }

    /**
     * Sets vehicle brand
     * @param vehicleBrand vehicle brand
     */
    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    /**
     * Gets vehicle model
     * @return vehicle model
     */
    public String getVehicleModel() {
        return vehicleModel;
    }

    /**
     * Sets vehicle model
     * @param vehicleModel vehicle model
     */
    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    /**
     * Gets vehicle year
     * @return vehicle year
     */
    public String getVehicleYear() {
        return vehicleYear;
    }

    /**
     * Sets vehicle year
     * @param vehicleYear vehicle year
     */
    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    /**
     * Gets vehicle type
     * @return vehicle type
     */
    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Sets vehicle type
     * @param vehicleType vehicle type
     */
    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Gets vehicle motor number
     * @return vehicle motor number
     */
    public String getVehicleMotorNumber() {
        return vehicleMotorNumber;
    }

    /**
     * Sets vehicle motor number
     * @param vehicleMotorNumber vehicle motor number
     */
    public void setVehicleMotorNumber(String vehicleMotorNumber) {
        this.vehicleMotorNumber = vehicleMotorNumber;
    }

    /**
     * Gets vehicle chassis number
     * @return vehicle chassis number
     */
    public String getVehicleChassisNumber() {
        return vehicleChassisNumber;
    }

    /**
     * Sets vehicle chassis number
     * @param vehicleChassisNumber vehicle chassis number
     */
    public void setVehicleChassisNumber(String vehicleChassisNumber) {
        this.vehicleChassisNumber = vehicleChassisNumber;
    }

    /**
     * Gets offender document number
     * @return offender document number
     */
    public String getOffenderDocumentNumber() {
        return offenderDocumentNumber;
    }

    /**
     * Sets offender document number
     * @param offenderDocumentNumber offender document number
     */
    public void setOffenderDocumentNumber(String offenderDocumentNumber) {
        this.offenderDocumentNumber = offenderDocumentNumber;
    }

    /**
     * Gets offender first name
     * @return offender first name
     */
    public String getOffenderFirstName() {
        return offenderFirstName;
    }

    /**
     * Sets offender first name
     * @param offenderFirstName offender first name
     */
    public void setOffenderFirstName(String offenderFirstName) {
        this.offenderFirstName = offenderFirstName;
    }

    /**
     * Gets offender last name
     * @return offender last name
     */
    public String getOffenderLastName() {
        return offenderLastName;
    }

    /**
     * Sets offender last name
     * @param offenderLastName offender last name
     */
    public void setOffenderLastName(String offenderLastName) {
        this.offenderLastName = offenderLastName;
    }

    /**
     * Gets offender email
     * @return offender email
     */
    public String getOffenderEmail() { return offenderEmail; }

    /**
     * Sets offender email
     * @param offenderEmail offender email
     */
    public void setOffenderEmail(String offenderEmail) {
        this.offenderEmail = offenderEmail;
    }

    /**
     * Gets offender phone
     * @return offender phone
     */
    public String getOffenderPhone() {
        return offenderPhone;
    }

    /**
     * Sets offender phone
     * @param offenderPhone offender phone
     */
    public void setOffenderPhone(String offenderPhone) {
        this.offenderPhone = offenderPhone;
    }

    /**
     * Gets offender birthdate
     * @return offender birthdate
     */
    public String getOffenderBirthdate() {
        return offenderBirthdate;
    }

    /**
     * Sets offender birthdate
     * @param offenderBirthdate offender birthdate
     */
    public void setOffenderBirthdate(String offenderBirthdate) {
        this.offenderBirthdate = offenderBirthdate;
    }

    /**
     * Gets offender tax residency address
     * @return offender tax residency address
     */
    public String getOffenderTaxResidenceAddress() {
        return offenderTaxResidenceAddress;
    }

    /**
     * Sets offender tax residency address
     * @param offenderTaxResidenceAddress offender tax residency address
     */
    public void setOffenderTaxResidenceAddress(String offenderTaxResidenceAddress) {
        this.offenderTaxResidenceAddress = offenderTaxResidenceAddress;
    }

    /**
     * Gets offender tax residency postal code
     * @return offender tax residency postal code
     */
    public String getOffenderTaxResidencePostalCode() {
        return offenderTaxResidencePostalCode;
    }

    /**
     * Sets offender tax residency postal code
     * @param offenderTaxResidencePostalCode offender tax residency postal code
     */
    public void setOffenderTaxResidencePostalCode(String offenderTaxResidencePostalCode) {
        this.offenderTaxResidencePostalCode = offenderTaxResidencePostalCode;
    }

    /**
     * Gets offender tax residency city
     * @return offender tax residency city
     */
    public String getOffenderTaxResidenceCity() {
        return offenderTaxResidenceCity;
    }

    /**
     * Sets offender tax residency city
     * @param offenderTaxResidenceCity offender tax residency city
     */
    public void setOffenderTaxResidenceCity(String offenderTaxResidenceCity) {
        this.offenderTaxResidenceCity = offenderTaxResidenceCity;
    }

    /**
     * Gets offender tax residency province
     * @return offender tax residency province
     */
    public String getOffenderTaxResidenceProvince() {
        return offenderTaxResidenceProvince;
    }

    /**
     * Sets offender tax residency province
     * @param offenderTaxResidenceProvince offender tax residency province
     */
    public void setOffenderTaxResidenceProvince(String offenderTaxResidenceProvince) {
        this.offenderTaxResidenceProvince = offenderTaxResidenceProvince;
    }

    /**
     * Gets offender legal residency address
     * @return offender legal residency address
     */
    public String getOffenderLegalResidenceAddress() {
        return offenderLegalResidenceAddress;
    }

    /**
     * Sets offender legal residency address
     * @param offenderLegalResidenceAddress offender legal residency address
     */
    public void setOffenderLegalResidenceAddress(String offenderLegalResidenceAddress) {
        this.offenderLegalResidenceAddress = offenderLegalResidenceAddress;
    }

    /**
     * Gets offender legal residency postal code
     * @return offender legal residency postal code
     */
    public String getOffenderLegalResidencePostalCode() {
        return offenderLegalResidencePostalCode;
    }

    /**
     * Sets offender legal residency postal code
     * @param offenderLegalResidencePostalCode offender legal residency postal code
     */
    public void setOffenderLegalResidencePostalCode(String offenderLegalResidencePostalCode) {
        this.offenderLegalResidencePostalCode = offenderLegalResidencePostalCode;
    }

    /**
     * Gets offender legal residency city
     * @return offender legal residency city
     */
    public String getOffenderLegalResidenceCity() {
        return offenderLegalResidenceCity;
    }

    /**
     * Sets offender legal residency city
     * @param offenderLegalResidenceCity offender legal residency city
     */
    public void setOffenderLegalResidenceCity(String offenderLegalResidenceCity) {
        this.offenderLegalResidenceCity = offenderLegalResidenceCity;
    }

    /**
     * Gets offender legal residency province
     * @return offender legal residency province
     */
    public String getOffenderLegalResidenceProvince() {
        return offenderLegalResidenceProvince;
    }

    /**
     * Sets offender legal residency province
     * @param offenderLegalResidenceProvince offender legal residency province
     */
    public void setOffenderLegalResidenceProvince(String offenderLegalResidenceProvince) {
        this.offenderLegalResidenceProvince = offenderLegalResidenceProvince;
    }

    /**
     * Gets license number
     * @return license number
     */
    public String getLicenseNumber() {
        return licenseNumber;
    }

    /**
     * Sets license number
     * @param licenseNumber license number
     */
    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    /**
     * Gets license control number
     * @return license control number
     */
    public String getLicenseControlNumber() {
        return licenseControlNumber;
    }

    /**
     * Sets license control number
     * @param licenseControlNumber license control number
     */
    public void setLicenseControlNumber(String licenseControlNumber) {
        this.licenseControlNumber = licenseControlNumber;
    }

    /**
     * Gets license issuing
     * @return license issuing
     */
    public String getLicenseIssuing() {
        return licenseIssuing;
    }

    /**
     * Sets license issuing
     * @param licenseIssuing license issuing
     */
    public void setLicenseIssuing(String licenseIssuing) {
        this.licenseIssuing = licenseIssuing;
    }

    /**
     * Gets infractions list (entities)
     * @return infractions list (entities)
     */
    public List<InfractionType> getInfractions() {
        return infractions;
    }

    /**
     * Sets infractions list (entities)
     * @param infractions infractions list (entities)
     */
    public void setInfractions(List<InfractionType> infractions) {
        this.infractions = infractions;
    }

    /**
     * Adds Infraction type (entity)
     * @param infraction Infraction type (entity)
     */
    public void addInfraction(InfractionType infraction) {
        // The list is created on first add, even when the added item is null, so an add call
        // always leaves a non-null list.
        if (infractions == null) {
            infractions = new ArrayList<>();
        }
        // Null entries are ignored, which keeps getInfractionsIdsString from failing on
        // infraction.getId().
        if (infraction != null) {
            infractions.add(infraction);
        }
    }

    /**
     * Gets infractions ids list
     * @return infractions ids list
     */
    public List<Long> getInfractionsIds() {
        // Returns an empty, mutable list when no JSON is stored, so callers do not need a null
        // check for that case.
        List<Long> ids = new ArrayList<>();
        if (StringUtils.isNotEmpty(infractionsIdsString)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Long>>(){}.getType();
            // Gson parses a JSON array of numbers, for example "[3,7]" gives a list holding 3 and
            // 7. A malformed string makes Gson throw here.
            ids = gson.fromJson(infractionsIdsString, listType);
        }
        return ids;
    }

    /**
     * Gets infractions ids JSON serialized
     * @return infractions ids JSON serialized
     */
    public String getInfractionsIdsString() {
        // This local shadows the field. When the infractions list is not loaded, the stored
        // string is returned as is; otherwise the value is derived from the list.
        String infractionsIdsString = infractions == null ? this.infractionsIdsString : null;
        // When the list is empty the result is null, so saving such a record writes null
        // to the column even if a string had been set earlier.
        if (infractions != null && !infractions.isEmpty()) {
            List<Long> ids = new ArrayList<>();
            for (InfractionType infraction : infractions) {
                // Every element's id is copied, duplicates included, in list order. For example,
                // types with ids 3, 7, 3 give "[3,7,3]".
                ids.add(infraction.getId());
            }
            Gson gson = new Gson();
            infractionsIdsString = gson.toJson(ids);
        }
        return infractionsIdsString;
    }

    /**
     * Sets infractions ids JSON serialized
     * @param infractionsIdsString infractions ids JSON serialized
     */
    public void setInfractionsIdsString(String infractionsIdsString) {
        // The value set here is returned by getInfractionIds, and by getInfractionsIdsString only
        // while no infractions list is set, since it otherwise rebuilds its result from the list.
        this.infractionsIdsString = infractionsIdsString;
    }

    /**
     * Gets infraction attachments list
     * @return infraction attachments list
     */
    public List<RecordAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Sets infraction attachments list
     * @param attachments infraction attachments list
     */
    public void setAttachments(List<RecordAttachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Adds attachment (entity)
     * @param att attachment (entity)
     */
    public void addAttachment(RecordAttachment att) {
        // The list is created on first add. Unlike addInfraction, a null attachment is still
        // appended.
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(att);
    }

    /**
     * Is all attachments sent
     * @return true if all attachments sent
     */
    public boolean isAllAttachmentsSent() {
        boolean sent;
        // The loop runs over getAttachments() directly, so the list must be non-null before this
        // is called. An attachment counts as sent once its sent date is set.
        for (RecordAttachment att : getAttachments()) {
            if (att.getSentDate() == null) {
                sent = false;
                return sent;
            }
        }
        // This is also reached for an empty list, which counts as all sent.
        sent = true;
        return sent;
    }

    /**
     * Gets index of first unsent attachment
     * @return -1 if all attachments sent or not present
     */
    public int getFirstAttachmentUnsentIndex(){
        // Null and empty lists are both reported as -1, the same value as when every attachment is
        // sent.
        if (getAttachments() == null || getAttachments().isEmpty()) {
            return -1;
        } else {
            int i=0;
            for ( i=0; i<getAttachments().size(); i++) {
                // The first attachment without a sent date wins. For example, sent dates of set,
                // null, null give index 1.
                if (getAttachments().get(i).getSentDate() == null) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Gets haulage shift id (taxonomy item entity)
     * @return haulage shift id
     */
    public Long getHaulageShiftId() {
        return haulageShiftId;
    }

    /**
     * Sets haulage shift id (taxonomy item entity)
     * @param haulageShiftId haulage shift id
     */
    public void setHaulageShiftId(Long haulageShiftId) {
        this.haulageShiftId = haulageShiftId;
    }

    /**
     * Gets haulage shift taxonomy item entity
     * @return haulage shift taxonomy item entity
     */
    public RecordTaxonomyItem getHaulageShift() {
        return haulageShift;
    }

    /**
     * Sets haulage shift taxonomy item entity
     * @param haulageShift haulage shift taxonomy item entity
     */
    public void setHaulageShift(RecordTaxonomyItem haulageShift) {
        // Keeps the persisted haulageShiftId in step with the non-persisted item. Passing null
        // clears both.
        this.haulageShift = haulageShift;
        if (haulageShift != null) {
            setHaulageShiftId(haulageShift.getId());
        } else {
            setHaulageShiftId(null);
        }
    }

    /**
     * Gets infraction sector id (taxonomy item entity)
     * @return infraction sector id (taxonomy item entity)
     */
    public Long getInfractionSectorId() {
        return infractionSectorId;
    }

    /**
     * Sets infraction sector id (taxonomy item entity)
     * @param infractionSectorId infraction sector id (taxonomy item entity)
     */
    public void setInfractionSectorId(Long infractionSectorId) {
        // Setting only the id leaves any earlier sector item in place, so the two can disagree.
        this.infractionSectorId = infractionSectorId;
    }

    /**
     * Gets infraction sector taxonomy item entity
     * @return infraction sector taxonomy item entity
     */
    public RecordTaxonomyItem getInfractionSector() {
        return infractionSector;
    }

    /**
     * Sets infraction sector taxonomy item entity
     * @param infractionSector infraction sector taxonomy item entity
     */
    public void setInfractionSector(RecordTaxonomyItem infractionSector) {
        // Keeps the persisted infractionSectorId in step with the non-persisted item. Passing null
        // clears both.
        this.infractionSector = infractionSector;
        if (infractionSector != null) {
            setInfractionSectorId(infractionSector.getId());
        } else {
            setInfractionSectorId(null);
        }
    }

    /**
     * Gets haulage tow id (taxonomy item id)
     * @return haulage tow id (taxonomy item id)
     */
    public Long getHaulageTowId() {
        return haulageTowId;
    }

    /**
     * Sets haulage tow id (taxonomy item id)
     * @param haulageTowId haulage tow id (taxonomy item id)
     */
    public void setHaulageTowId(Long haulageTowId) {
        this.haulageTowId = haulageTowId;
    }

    /**
     * Gets haulage tow taxonomy item entity
     * @return haulage tow taxonomy item entity
     */
    public RecordTaxonomyItem getHaulageTow() {
        return haulageTow;
    }

    /**
     * Sets haulage tow taxonomy item
     * @param haulageTow haulage tow taxonomy item
     */
    public void setHaulageTow(RecordTaxonomyItem haulageTow) {
        // Keeps the persisted haulageTowId in step with the non-persisted item. Passing null
        // clears both.
        this.haulageTow = haulageTow;
        if (haulageTow != null) {
            setHaulageTowId(haulageTow.getId());
        } else {
            setHaulageTowId(null);
        }
    }

    /**
     * Gets haulage driver
     * @return haulage driver
     */
    public String getHaulageDriver() {
        return haulageDriver;
    }

    /**
     * Sets haulage driver
     * @param haulageDriver haulage driver
     */
    public void setHaulageDriver(String haulageDriver) {
        this.haulageDriver = haulageDriver;
    }

    /**
     * Gets haulage hooker
     * @return haulage hooker
     */
    public String getHaulageHooker() {
        return haulageHooker;
    }

    /**
     * Sets haulage hooker
     * @param haulageHooker haulage hooker
     */
    public void setHaulageHooker(String haulageHooker) {
        this.haulageHooker = haulageHooker;
    }

    /**
     * Formats entity as string
     * @return entity formatted as string
     */
    @Override
    public String toString() {
        // The output includes the offender's personal fields, so any log of this string carries
        // them too.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("serverId", serverId)
                .append("user", user)
                .append("userId", userId)
                .append("actNumber", actNumber)
                .append("infractionDate", infractionDate)
                .append("infractionTime", infractionTime)
                .append("registryStatus", registryStatus)
                .append("infractionStreetName", infractionStreetName)
                .append("infractionStreetNumber", infractionStreetNumber)
                .append("infractionStreetCorner", infractionStreetCorner)
                .append("infractionSectorId", infractionSectorId)
                .append("infractionSector", infractionSector)
                .append("vehicleLicense", vehicleLicense)
                .append("vehicleBrand", vehicleBrand)
                .append("vehicleModel", vehicleModel)
                .append("vehicleYear", vehicleYear)
                .append("vehicleType", vehicleType)
                .append("vehicleMotorNumber", vehicleMotorNumber)
                .append("vehicleChassisNumber", vehicleChassisNumber)
                .append("offenderDocumentNumber", offenderDocumentNumber)
                .append("offenderFirstName", offenderFirstName)
                .append("offenderLastName", offenderLastName)
                .append("offenderEmail", offenderEmail)
                .append("offenderPhone", offenderPhone)
                .append("offenderBirthdate", offenderBirthdate)
                .append("offenderTaxResidenceAddress", offenderTaxResidenceAddress)
                .append("offenderTaxResidencePostalCode", offenderTaxResidencePostalCode)
                .append("offenderTaxResidenceCity", offenderTaxResidenceCity)
                .append("offenderTaxResidenceProvince", offenderTaxResidenceProvince)
                .append("offenderLegalResidenceAddress", offenderLegalResidenceAddress)
                .append("offenderLegalResidencePostalCode", offenderLegalResidencePostalCode)
                .append("offenderLegalResidenceCity", offenderLegalResidenceCity)
                .append("offenderLegalResidenceProvince", offenderLegalResidenceProvince)
                .append("licenseNumber", licenseNumber)
                .append("licenseControlNumber", licenseControlNumber)
                .append("licenseIssuing", licenseIssuing)
                .append("haulageShiftId", haulageShiftId)
                .append("haulageShift", haulageShift)
                .append("haulageTowId", haulageTowId )
                .append("haulageTow", haulageTow )
                .append("haulageDriver", haulageDriver )
                .append("haulageHooker", haulageHooker )
                .toString();
    }

    //
    // Deliverable entity interface implementation //
    //

    @Override
    public String getTitle(Context context) {
        // The title text comes from the application context held by Galvira, while the type
        // description uses the context passed in. When the act number is empty, a "not available"
        // text is shown instead.
        return MessageFormat.format(Galvira.getContext().getString(R.string.stored_item_report_title), DeliverableItemType.getDescription(context, getDeliverableType()),
                StringUtils.isNotEmpty(getActNumber()) ? getActNumber(): context.getString(R.string.general_not_available));
    }

    /**
     * A sent record shows the sent message, with the modification date or an empty string. An
     * unsent record shows the saved message only if it has a modification date, and otherwise an
     * empty string.
     */
    @Override
    public String getDescription(Context context) {
        if (getSentDate() != null) {
            return MessageFormat.format(Galvira.getContext().getString(R.string.sent_item_report_description), getModificationDate() != null
                    ? FormatUtils.getFullDateFormat().format(getModificationDate()) : "");
        } else {
            if (getModificationDate() != null) {
                return MessageFormat.format(Galvira.getContext().getString(R.string.saved_item_report_description), getModificationDate() != null
                        ? FormatUtils.getFullDateFormat().format(getModificationDate()) : "");
            }
        }
        // Reached only for a record that is unsent and has no modification date.
        return "";
    }

    /**
     * The icon is chosen by the deliverable type, tinted with R.color.galvira_blue.
     */
    @Override
    public Object getDrawable(Context context) {
        return DeliverableItemType.getDrawable(context, getDeliverableType(), R.color.galvira_blue);
    }

    /**
     * True as soon as any user-entered field holds a non-empty value, or any list has items. Shift
     * and tow count by their id, while the sector counts by its item, so a sector id set without
     * the item does not mark the record dirty. Neither serverId nor userId is checked.
     */
    @Override
    public boolean isDirty() {
        return !StringUtils.isEmpty(actNumber) || !StringUtils.isEmpty(infractionDate)
                || !StringUtils.isEmpty(infractionTime) || !StringUtils.isEmpty(infractionStreetName)
                || !StringUtils.isEmpty(infractionStreetNumber)
                || !StringUtils.isEmpty(infractionStreetCorner)
                || !StringUtils.isEmpty(vehicleLicense)
                || !StringUtils.isEmpty(vehicleBrand)
                || !StringUtils.isEmpty(vehicleModel)
                || !StringUtils.isEmpty(vehicleYear)
                || !StringUtils.isEmpty(vehicleType)
                || !StringUtils.isEmpty(vehicleMotorNumber)
                || !StringUtils.isEmpty(vehicleChassisNumber)
                || !StringUtils.isEmpty(offenderDocumentNumber)
                || !StringUtils.isEmpty(offenderFirstName)
                || !StringUtils.isEmpty(offenderLastName)
                || !StringUtils.isEmpty(offenderEmail)
                || !StringUtils.isEmpty(offenderPhone)
                || !StringUtils.isEmpty(offenderBirthdate)
                || !StringUtils.isEmpty(offenderTaxResidenceAddress)
                || !StringUtils.isEmpty(offenderTaxResidencePostalCode)
                || !StringUtils.isEmpty(offenderTaxResidenceCity)
                || !StringUtils.isEmpty(offenderTaxResidenceProvince)
                || !StringUtils.isEmpty(offenderLegalResidenceAddress)
                || !StringUtils.isEmpty(offenderLegalResidencePostalCode)
                || !StringUtils.isEmpty(offenderLegalResidenceCity)
                || !StringUtils.isEmpty(offenderLegalResidenceProvince)
                || !StringUtils.isEmpty(licenseNumber)
                || !StringUtils.isEmpty(licenseControlNumber)
                || !StringUtils.isEmpty(licenseIssuing)
                || !StringUtils.isEmpty(haulageDriver)
                || !StringUtils.isEmpty(haulageHooker)
                || haulageShiftId != null
                || haulageTowId != null
                || infractionSector != null
                || (infractions != null && !infractions.isEmpty())
                || (attachments != null && !attachments.isEmpty());
    }

    @Override
    public int getDeliverableType() {
        // This fixed value identifies infractions among deliverable types. getTitle and
        // getDrawable pass it to DeliverableItemType.
        return 4;
    }

    //
    // Custom methods //
    //

    /**
     * Validates infraction object
     * @return field number that is not valid, or INFRACTION_VALID
     */
    public int isValid() {
        // Only act number, date and time are required, and they are checked in that order, so only
        // the first missing one is reported. For example, with both the number and the time empty,
        // ACT_NUMBER_FORM_FIELD (1) is returned.
        if (StringUtils.isEmpty(getActNumber())) {
            return ACT_NUMBER_FORM_FIELD;
        } else if (StringUtils.isEmpty(getInfractionDate())) {
            return ACT_DATE_FORM_FIELD;
        } else if (StringUtils.isEmpty(getInfractionTime())) {
            return ACT_TIME_FROM_FIELD;
        }
        // 0 means valid. The non-zero codes 1 to 3 identify which form field failed.
        return INFRACTION_VALID;
    }
}
