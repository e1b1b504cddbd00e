/*
 * Holds an inspector's request about a management unit: its location (street, number, alternative
 * address, coordinates), sector, type, type of service, user, attachments, comments and an
 * extended form kept as JSON. ORMLite stores it in columns, where related objects are kept only as
 * their ids. It moves between Android components as a Parcelable, and the parcel constructor must
 * read fields in the same order writeToParcel writes them. The object setters keep those ids in
 * step with the objects, isDirty and isValid decide whether there is anything to send and whether
 * it may be sent, and getTitle and getDescription supply list display text.
 */
package info.veltavio.inspector.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.galvira.base.Galvira;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.Comment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Sector;
import com.galvira.base.model.Street;
import com.galvira.base.support.model.DeliverableItemType;
import com.galvira.base.support.model.ExtendedFormDeliverable;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class ManagementUnitRequest extends ExtendedFormDeliverable {

	/**
	 * Codes returned by isValid: zero means valid, and the others name the form field the user
	 * must fix. MANAGEMENT_UNIT_TYPE_BUTTON_FIELD is also the key isValid looks up in its
	 * requirements map.
	 */
	public static final int VALID_REQUEST = 0;
	public static final int LOCATION_BUTTON_FIELD = 3;
	public static final int MANAGEMENT_UNIT_TYPE_BUTTON_FIELD = 4;
	public static final int MANAGEMENT_UNIT_IDENTIFICATION_FORM_FIELD = 5;
	public static final int MANAGEMENT_UNIT_FORM_FIELD = 6;



    public static final String SECTOR_ID_COLUMN_NAME = "sid";
    public static final String MANAGEMENT_UNIT_TYPE_ID_COLUMN_NAME = "mut_id";
    public static final String LATITUDE_COLUMN_NAME = "lat";
    public static final String LONGITUDE_COLUMN_NAME = "lng";
    public static final String ALTERNATIVE_ADDRESS_COLUMN_NAME = "at";
    public static final String EXTENDED_FORM_COLUMN_NAME = "ef";
    public static final String SERVER_ID_COLUMN_NAME = "srvr_id";
    public static final String USER_ID_COLUMN_NAME = "uid";
    public static final String TYPE_OF_SERVICE_ID_COLUMN_NAME = "tid";
    public static final String STREET_ID_COLUMN_NAME = "st_id";
    public static final String STREET_NAME_COLUMN_NAME = "st_nme";
    public static final String STREET_NUMBER_COLUMN_NAME = "st_nbr";
    public static final String IDENTIFICATION_COLUMN_NAME = "identification";
    public static final String FUNCTIONAL_UNIT_COLUMN_NAME = "fu";
    
    // Sentinel written to the parcel in place of a null coordinate
    private static final float DEFAULT_NULL_LAT_LONG = -9999;

    @DatabaseField(columnName = SERVER_ID_COLUMN_NAME)
    private Long serverId;

    @DatabaseField(columnName = USER_ID_COLUMN_NAME)
    private Long userId;
    
    @DatabaseField(columnName = SECTOR_ID_COLUMN_NAME)
    private Long sectorId;
    
    /**
     * Related objects here are not persisted; only their ids are stored, so after a database load
     * these references stay null until set again.
     */
    @DatabaseField(persisted = false)
    private User user;
    
    /**
     * Not stored in the database, but carried through the parcel as a 1 or 0 int.
     */
    @DatabaseField(persisted = false)
    private boolean overwrite = false;

    @DatabaseField(persisted = false)
    private Sector sector;

    @DatabaseField(persisted = false)
    private List<Attachment> attachments;

    @DatabaseField(persisted = false)
    private List<Comment> comments;

    @DatabaseField(columnName = TYPE_OF_SERVICE_ID_COLUMN_NAME)
    private Long typeOfServiceId;

    @DatabaseField(persisted = false)
    private TypeOfService typeOfService;

    @DatabaseField(persisted = false)
    private ManagementUnitType managementUnitType;

    @DatabaseField(columnName = MANAGEMENT_UNIT_TYPE_ID_COLUMN_NAME)
    private Long managementUnitTypeId;

    @DatabaseField(columnName = STREET_ID_COLUMN_NAME)
    private Long streetId;

    @DatabaseField(columnName = STREET_NUMBER_COLUMN_NAME)
    private String streetNumber;

    @DatabaseField(columnName = STREET_NAME_COLUMN_NAME)
	private String streetName;

    @DatabaseField(columnName = LATITUDE_COLUMN_NAME)
    protected Float latitude;

    @DatabaseField(columnName = LONGITUDE_COLUMN_NAME)
    protected Float longitude;

    @DatabaseField(columnName = IDENTIFICATION_COLUMN_NAME)
    private String identification;

    @DatabaseField(columnName = FUNCTIONAL_UNIT_COLUMN_NAME)
    private String functionalUnit;

    /**
     * useGetSet makes ORMLite go through getExtendedFormJson and setExtendedFormJson, so loading a
     * row with an empty form also runs the sent-flag logic in the setter.
     */
    @DatabaseField(columnName = EXTENDED_FORM_COLUMN_NAME, useGetSet = true)
    private String extendedFormJson;

    @DatabaseField(columnName = ALTERNATIVE_ADDRESS_COLUMN_NAME)
    private String alternativeAddress;

    /**
     * A new request gets a random UUID string as the key passed to the superclass, and starts with
     * empty, non-null attachment and comment lists.
     */
    public ManagementUnitRequest() {
        super(UUID.randomUUID().toString());
        attachments = new ArrayList<>();
        comments = new ArrayList<>();
    }

    /**
     * Ids were written as -1 for null, and any value not above zero comes back as null, so an id
     * of 0 also becomes null. Any change here must be mirrored in writeToParcel.
     */
    protected ManagementUnitRequest(Parcel in) {
        super(in);
        Long tmpServerId = in.readLong();
        setServerId(tmpServerId > 0 ? tmpServerId : null);
        // setUser also sets userId from the user, or to null, but the id read next overwrites it,
        // so the parceled id wins even when no User was written; sector, type and type of service
        // work the same way.
        this.setUser((User) in.readParcelable(User.class.getClassLoader()));
        Long tmpUserId = in.readLong();
        setUserId(tmpUserId > 0 ? tmpUserId : null);
        this.setSector((Sector) in.readParcelable(Sector.class.getClassLoader()));
        Long tmpSectorId = in.readLong();
        setSectorId(tmpSectorId > 0 ? tmpSectorId : null);
        this.setManagementUnitType((ManagementUnitType) in.readParcelable(ManagementUnitType.class.getClassLoader()));
        Long tmpManagementUnitId = in.readLong();
        setManagementUnitTypeId(tmpManagementUnitId > 0 ? tmpManagementUnitId : null);
        this.setTypeOfService((TypeOfService) in.readParcelable(TypeOfService.class.getClassLoader()));
        long tmpTypeOfServiceId = in.readLong();
        setTypeOfServiceId(tmpTypeOfServiceId > 0 ? tmpTypeOfServiceId : null);
        this.attachments = new ArrayList<>();
        in.readTypedList(this.attachments, Attachment.CREATOR);
        this.comments = new ArrayList<>();
        in.readTypedList(this.comments, Comment.CREATOR);
        long tmpStreetId = in.readLong();
        this.setStreetId(tmpStreetId > 0 ? tmpStreetId : null);
        this.setStreetName(in.readString());
        this.setStreetNumber(in.readString());
        this.setIdentification(in.readString());
        this.setFunctionalUnit(in.readString());
        this.setAlternativeAddress(in.readString());
        float tmpLat = in.readFloat();
        // -9999 marks a null coordinate; real latitudes and longitudes never reach it, so any
        // other value is kept as is.
        setLatitude(tmpLat == DEFAULT_NULL_LAT_LONG ? null : tmpLat);
        float tmpLng = in.readFloat();
        setLongitude(tmpLng == DEFAULT_NULL_LAT_LONG ? null : tmpLng);
        setExtendedFormJson(in.readString());
        setOverwrite(in.readInt() == 1);
    }

    public Long getServerId() {
        return this.serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getUserId() {
        return this.userId;
    }

    protected void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSectorId() {
        return this.sectorId;
    }

    protected void setSectorId(Long sectorId) {
        this.sectorId = sectorId;
    }

    public User getUser() {
        return this.user;
    }

    /**
     * Keeps userId in step with the object, and null clears it; the protected setUserId changes
     * only the id and leaves user as it was.
     */
    public void setUser(User user) {
        this.user = user;
        if (user != null)
            setUserId(user.getId());
        else
            setUserId(null);
    }
    
    public Sector getSector() {
        return this.sector;
    }

    public void setSector(Sector sector) {
        this.sector = sector;
        if (sector != null)
            setSectorId(sector.getId());
        else
            setSectorId(null);
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Creates the list on demand, because setAttachments may have been given null.
     */
    public void addAttachment(Attachment att) {
        if (attachments == null)
            attachments = new ArrayList<>();
        attachments.add(att);
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void addComment(Comment cmt) {
        if (comments == null)
            comments = new ArrayList<>();
        comments.add(cmt);
    }

    public Long getTypeOfServiceId() {
        return typeOfServiceId;
    }

    protected void setTypeOfServiceId(Long typeOfServiceId) {
        this.typeOfServiceId = typeOfServiceId;
    }

    public TypeOfService getTypeOfService() {
        return typeOfService;
    }

    /**
     * Same id syncing as setUser: a null type of service clears typeOfServiceId.
     */
    public void setTypeOfService(TypeOfService typeOfService) {
        this.typeOfService = typeOfService;
        if (typeOfService != null)
            setTypeOfServiceId(typeOfService.getId());
        else
            setTypeOfServiceId(null);
    }

    public ManagementUnitType getManagementUnitType() {
        return managementUnitType;
    }

    /**
     * A null type clears managementUnitTypeId, which isValid checks when the type is required.
     */
    public void setManagementUnitType(ManagementUnitType managementUnitType) {
        this.managementUnitType = managementUnitType;
        if (managementUnitType != null)
            setManagementUnitTypeId(managementUnitType.getId());
        else
            setManagementUnitTypeId(null);
    }

    public Long getManagementUnitTypeId() {
        return managementUnitTypeId;
    }

    public void setManagementUnitTypeId(Long managementUnitTypeId) {
        this.managementUnitTypeId = managementUnitTypeId;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        System.out.println("latitude: "+latitude);
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getExtendedFormJson() {
        return extendedFormJson;
    }

    /**
     * An empty or null form has nothing to send, so both the form-data and form-attachment sent
     * flags are set; a non-empty value leaves the flags unchanged.
     */
    public void setExtendedFormJson(String extendedFormJson) {
        this.extendedFormJson = extendedFormJson;
        if (StringUtils.isEmpty(extendedFormJson)) {
            setExtendedFormDataSent(true);
            setExtendedFormAttachmentSent(true);
        }
    }

    public String getAlternativeAddress() {
        return alternativeAddress;
    }

    public void setAlternativeAddress(String alternativeAddress) {
        this.alternativeAddress = alternativeAddress;
    }

    @Override
    public boolean isDirty() {
        // True when any location, type or text field is filled in, when some attachment or comment
        // is unsent, or when the form JSON contains the substring "value" anywhere. For example, a
        // request holding only two sent comments is not dirty.
        return getSectorId() != null || getManagementUnitTypeId() != null || getStreetId() != null
                || getLatitude() != null || getLongitude() != null
                || StringUtils.isNotEmpty(getStreetName()) || StringUtils.isNotEmpty(getAlternativeAddress())
                || StringUtils.isNotEmpty(getStreetNumber())
                || StringUtils.isNotEmpty(getIdentification())
                || StringUtils.isNotEmpty(getFunctionalUnit())
                || (attachments != null && !attachments.isEmpty() && !isAllAttachmentsSent())
                || (comments != null && !comments.isEmpty() && !isAllCommentsSent())
                || (StringUtils.isNotEmpty(extendedFormJson) && extendedFormJson.contains("value"));
    }

    /**
     * Expects a non-null comments list, and isDirty checks for one before calling. An empty list
     * counts as all sent.
     */
    public boolean isAllCommentsSent() {
        boolean allSent = true;
        for (Comment cmt : getComments()) {
            if (cmt.getSentDate() == null) {
                allSent = false;
                break;
            }
        }
        return allSent;
    }

    /**
     * A null or empty list counts as all sent; the loop stops at the first attachment with no sent
     * date.
     */
    public boolean isAllAttachmentsSent() {
        boolean allSent = true;
        if (getAttachments() != null && !getAttachments().isEmpty()) {
            for (Attachment att : getAttachments()) {
                if (att.getSentDate() == null) {
                    allSent = false;
                    break;
                }
            }
        }
        return allSent;
    }

    // Returns the first form field that fails validation, or VALID_REQUEST
    public int isValid(Map<Integer, Integer> reqs) {
                  // The location check passes when an alternative address is given, or when both
                  // street name and number are. For example, name "Main" with no number and no
                  // alternative address returns LOCATION_BUTTON_FIELD. This check does not depend
                  // on reqs.
                  if (((StringUtils.isEmpty(getStreetName()) && StringUtils.isEmpty(getAlternativeAddress())) || (StringUtils.isEmpty(getStreetNumber()) && StringUtils.isEmpty(getAlternativeAddress()))))
                      return LOCATION_BUTTON_FIELD;

          // The type is only required when reqs maps this key to a value above zero; a missing key
          // or a 0 skips the check.
          if (reqs.containsKey(MANAGEMENT_UNIT_TYPE_BUTTON_FIELD) && reqs.get(MANAGEMENT_UNIT_TYPE_BUTTON_FIELD) > 0 && getManagementUnitTypeId() == null)
                     return MANAGEMENT_UNIT_TYPE_BUTTON_FIELD;

                  // The superclass validates the extended form, and only when form JSON is
                  // present.
                  if (StringUtils.isNotEmpty(getExtendedFormJson()) && !isExtendedFormValid())
                      return MANAGEMENT_UNIT_FORM_FIELD;

                  return VALID_REQUEST;
    }

    /**
     * Returns null rather than throwing when the list is null or empty; removeLastAttachment drops
     * the same element.
     */
    public Attachment getLastAttachment() {
        return attachments != null && !attachments.isEmpty() ? attachments.get(attachments.size() - 1) : null;
    }

    public Long getStreetId() {
        return streetId;
    }

    public void setStreetId(Long streetId) {
        this.streetId = streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    /**
     * Copies only the id and name; the street number keeps its old value. The street must not be
     * null.
     */
    public void setStreet(Street street) {
        setStreetId(street.getId());
        setStreetName(street.getName());
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getFunctionalUnit() {
        return functionalUnit;
    }

    public void setFunctionalUnit(String functionalUnit) {
        this.functionalUnit = functionalUnit;
    }

    /**
     * Does nothing on a null or empty list.
     */
    public void removeLastAttachment() {
        if (attachments != null && !attachments.isEmpty())
            attachments.remove(attachments.size() - 1);
    }

    /**
     * Copies the location only when the unit has one with a street or an alternative address;
     * otherwise every field keeps its old value. When it copies, the street id and name become
     * null if there is no street, and number, alternative address and coordinates are overwritten,
     * nulls included.
     */
    public void setManagementUnit(ManagementUnit managementUnit) {
        if (managementUnit != null && managementUnit.getLocation() != null && (managementUnit.getLocation().getStreet() != null || managementUnit.getLocation().getAlternativeAddress() != null)) {
            this.setStreetId(managementUnit.getLocation().getStreet() != null ? managementUnit.getLocation().getStreet().getId(): null);
            this.setStreetName(managementUnit.getLocation().getStreet() != null ? managementUnit.getLocation().getStreet().getName(): null);
            this.setStreetNumber(managementUnit.getLocation().getStreetNumber());
            this.setAlternativeAddress(managementUnit.getLocation().getAlternativeAddress());
            this.setLatitude(managementUnit.getLocation().getLatitude());
            this.setLongitude(managementUnit.getLocation().getLongitude());
        }
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null ids go out as -1, which the parcel constructor reads back as null.
        dest.writeLong(this.getServerId() != null ? this.getServerId() : -1);
        dest.writeParcelable(this.getUser(), flags);
        dest.writeLong(this.getUserId() != null ? this.getUserId() : -1);
        dest.writeParcelable(this.getSector(), flags);
        dest.writeLong(this.getSectorId() != null ? this.getSectorId() : -1);
        dest.writeParcelable(this.getManagementUnitType(), flags);
        dest.writeLong(this.getManagementUnitTypeId() != null ? this.getManagementUnitTypeId() : -1);
        dest.writeParcelable(this.getTypeOfService(), flags);
        dest.writeLong(this.getTypeOfServiceId() != null ? this.getTypeOfServiceId() : -1);
        dest.writeTypedList(this.getAttachments());
        dest.writeTypedList(this.getComments());
        dest.writeLong(this.getStreetId() != null ? this.getStreetId() : -1);
        dest.writeString(this.getStreetName());
        dest.writeString(this.getStreetNumber());
        dest.writeString(this.getIdentification());
        dest.writeString(this.getFunctionalUnit());
        dest.writeString(this.getAlternativeAddress());
        // Null coordinates are written as the -9999 sentinel, since writeFloat takes only a
        // primitive.
        dest.writeFloat(getLatitude() != null ? getLatitude() : DEFAULT_NULL_LAT_LONG);
        dest.writeFloat(getLongitude() != null ? getLongitude() : DEFAULT_NULL_LAT_LONG);
        dest.writeString(getExtendedFormJson());
        dest.writeInt(isOverwrite() ? 1 : 0);
    }

    public static final Parcelable.Creator<ManagementUnitRequest> CREATOR = new Parcelable.Creator<ManagementUnitRequest>() {
        public ManagementUnitRequest createFromParcel(Parcel source) {
            return new ManagementUnitRequest(source);
        }

        public ManagementUnitRequest[] newArray(int size) {
            return new ManagementUnitRequest[size];
        }
    };
    
    /**
     * For example, name "Main", number "12", functional unit "3B" and identification "A7" give
     * "Main 12 (3B) [A7]". With no name or number but alternative address "Rear lot", the result
     * is "Rear lot (3B) [A7]". The alternative address is used only when name and number are both
     * empty.
     */
    public String getFullStreet() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(getStreetName()) || StringUtils.isNotEmpty(getStreetNumber())) {
            sb.append(getStreetName()).append(" ").append(getStreetNumber());
        } else if (StringUtils.isNotEmpty(getAlternativeAddress())) {
            sb.append(getAlternativeAddress());
        }

        if (StringUtils.isNotEmpty(getFunctionalUnit()))
            sb.append(" (").append(getFunctionalUnit()).append(")");

        if (StringUtils.isNotEmpty(getIdentification()))
            sb.append(" [").append(getIdentification()).append("]");

        return sb.toString();
    }
    
    @Override
    public String getTitle(Context context) {
        // The pattern comes from Galvira.getContext() and is filled with the type description and
        // getFullStreet(); the passed context is used only for the type description.
        return MessageFormat.format(
                Galvira.getContext().getString(R.string.stored_item_report_title), DeliverableItemType.getDescription(context, getDeliverableType()), getFullStreet());
    }

    @Override
    public String getDescription(Context context) {
        // A sent request uses the sent template with the formatted modification date, or empty
        // text if there is none. An unsent request uses the saved template only when a
        // modification date exists, and otherwise gets an empty string.
        return getSentDate() != null ? MessageFormat.format(Galvira.getContext().getString(R.string.sent_item_report_description),
                getModificationDate() != null ? FormatUtils.getFullDateFormat().format(getModificationDate()) : "") :
                getModificationDate() != null ? MessageFormat.format(Galvira.getContext().getString(R.string.saved_item_report_description),
                        getModificationDate() != null ? FormatUtils.getFullDateFormat().format(getModificationDate()) : "") : "";
    }

    @Override
    public Object getDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_mu_request);
    }

    @Override
    public int getDeliverableType() {
        // Fixed type code; getTitle passes it to DeliverableItemType.getDescription.
        return 1;
    }

    /**
     * Returns the index of the first attachment with no sent date, or -1 when there are none or
     * all are sent. For example, [sent, unsent, unsent] gives 1.
     */
    public int getFirstAttachmentUnsentIndex() {
        if (getAttachments() != null && !getAttachments().isEmpty()) {
            for (int i = 0; i < getAttachments().size(); i++) {
                if (getAttachments().get(i).getSentDate() == null)
                    return i;
            }
            return -1;
        } else
            return -1;
    }
}
