/*
 * Holds a form definition whose full structure travels as a JSON string. ORMLite stores the json
 * text, version, type and ids in columns, while the fieldset list is kept only in memory and
 * rebuilt from json. serializeExtendedForm writes the current fieldsets back into json,
 * deserializeCompleteExtendedForm fills empty fieldsets from json, and
 * deserializeBasicExtendedForm builds a new instance from a JSON string. The object also crosses
 * Android component boundaries as a Parcelable. It offers checks over its fieldsets: overall
 * validity, finding the fieldset named log, and writing attachment file extensions into fields.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.kbeanie.imagechooser.api.FileUtils;
import com.galvira.base.model.Attachment;
import com.galvira.base.support.model.IdentificableNumber;

import info.veltavio.inspector.base.support.deserializer.ExtendedFormBasicDeserializer;
import info.veltavio.inspector.base.support.deserializer.ExtendedFormCompleteDeserializer;
import info.veltavio.inspector.base.support.model.ExtendedFormField;
import info.veltavio.inspector.base.support.model.ExtendedFormFieldset;
import info.veltavio.inspector.base.support.serializer.ExtendedFormSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ExtendedForm extends IdentificableNumber {

    public static final String JSON_COLUMN_NAME = "json";
    public static final String JSON_FIELD_KEY = "json";
    public static final String VERSION_COLUMN_NAME = "version";
    public static final String VERSION_FIELD_KEY = "version";
    public static final String FORM_TYPE_COLUMN_NAME = "type";
    /**
     * The JSON key and the database column differ here: Gson reads and writes form_type while
     * ORMLite uses the type column.
     */
    public static final String FORM_TYPE_FIELD_KEY = "form_type";
    public static final String TYPE_ID_COLUMN_NAME = "type_id";
    public static final String TYPE_ID_FIELD_KEY = "type_id";
    public static final String TOS_ID_COLUMN_NAME = "tos_id";
    public static final String TOS_ID_FIELD_KEY = "tos_id";
    /**
     * Only a JSON key exists for the fieldsets and no column, so after loading from the database
     * they exist only once json is parsed again.
     */
    public static final String FIELDSETS_FIELD_KEY = "form";

    @SerializedName(JSON_FIELD_KEY)
    @DatabaseField(columnName = JSON_COLUMN_NAME)
    private String json;

    /**
     * DATE_STRING makes ORMLite store the date as formatted text rather than as a number.
     */
    @SerializedName(VERSION_FIELD_KEY)
    @DatabaseField(columnName = VERSION_COLUMN_NAME, dataType = DataType.DATE_STRING)
    private Date version;

    @SerializedName(TOS_ID_FIELD_KEY)
    @DatabaseField(columnName = TOS_ID_COLUMN_NAME)
    private Long tosId;

    /**
     * Not persisted; deserializeCompleteExtendedForm refills it from json and
     * serializeExtendedForm folds it back into json.
     */
    @SerializedName(FIELDSETS_FIELD_KEY)
    @DatabaseField(persisted = false)
    private List<ExtendedFormFieldset> fieldset;

    @SerializedName(FORM_TYPE_FIELD_KEY)
    @DatabaseField(columnName = FORM_TYPE_COLUMN_NAME)
    private String formType;

    @SerializedName(TYPE_ID_FIELD_KEY)
    @DatabaseField(columnName = TYPE_ID_COLUMN_NAME)
    private Long typeId;

    public static final Parcelable.Creator<ExtendedForm> CREATOR = new Parcelable.Creator<ExtendedForm>() {
        public ExtendedForm createFromParcel(Parcel source) {
            return new ExtendedForm(source);
        }

        public ExtendedForm[] newArray(int size) {
            return new ExtendedForm[size];
        }
    };

    /**
     * Starts with an empty list so addFieldset and isValid can work on a new form right away.
     */
    public ExtendedForm() {
        super();
        this.fieldset = new ArrayList<ExtendedFormFieldset>();
    }

    public List<ExtendedFormFieldset> getFieldset() {
        return fieldset;
    }

    public void setFieldset(List<ExtendedFormFieldset> fieldset) {
        this.fieldset = fieldset;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Long getTosId() {
        return tosId;
    }

    public void setTosId(Long tosId) {
        this.tosId = tosId;
    }

    public Date getVersion() {
        return version;
    }

    public void setVersion(Date version) {
        this.version = version;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor exactly, since a Parcel carries no
        // field names; the superclass part comes first in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.json);
        dest.writeString(this.formType);
        // -1 stands for a null version, and the reading constructor turns -1 back into null.
        dest.writeLong(this.version != null ? this.version.getTime() : -1);
        // writeValue lets a null id travel as null, which writeLong could not do.
        dest.writeValue(this.tosId);
        // A null list is written as null and comes back as null from createTypedArrayList.
        dest.writeTypedList(fieldset);
        dest.writeValue(this.typeId);
    }

    protected ExtendedForm(Parcel in) {
        super(in);
        this.json = in.readString();
        this.formType = in.readString();
        long tmpVersion = in.readLong();
        this.version = tmpVersion == -1 ? null : new Date(tmpVersion);
        this.tosId = (Long) in.readValue(Long.class.getClassLoader());
        this.fieldset = in.createTypedArrayList(ExtendedFormFieldset.CREATOR);
        this.typeId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public void addFieldset(ExtendedFormFieldset fs) {
        // The list can be null after setFieldset(null) or after unparcelling a null list, so it is
        // created on demand.
        if (this.fieldset == null)
            this.fieldset = new ArrayList<ExtendedFormFieldset>();
        this.fieldset.add(fs);
    }

    /**
     * Does nothing when fieldsets are already present, so a second call does not parse json again;
     * json must hold the form JSON for the parse to give a form.
     */
    public void deserializeCompleteExtendedForm() {
        if (getFieldset() == null || getFieldset().isEmpty()) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            // The deserializer is handed this instance, which is why the fieldset list is checked
            // again after parsing.
            gsonBuilder.registerTypeAdapter(ExtendedForm.class, new ExtendedFormCompleteDeserializer(this));
            Gson gson = gsonBuilder.create();

            ExtendedForm completeForm = gson.fromJson(
                    this.getJson(), ExtendedForm.class);

            // Copies the parsed fieldsets only when the list is still null or empty after parsing,
            // so a list that got filled in the meantime stays in place.
            if (getFieldset() == null || getFieldset().isEmpty()) {

                this.setFieldset(completeForm
                        .getFieldset());
            }
        }
    }

    public String serializeExtendedForm() {

        // Serialize the form to JSON string.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ExtendedForm.class, new ExtendedFormSerializer());

        Gson gson = gsonBuilder.create();
        // The result is also kept in json, so getJson, and the json column once the object is
        // saved, reflect the current fieldsets.
        this.json = gson.toJson(this);

        return this.json;
    }

    /**
     * Builds a new instance instead of changing an existing one; which fields get filled depends
     * on ExtendedFormBasicDeserializer.
     */
    public static ExtendedForm deserializeBasicExtendedForm(String jsonString) {
        // Deserialize the form.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ExtendedForm.class, new ExtendedFormBasicDeserializer());
        Gson gson = gsonBuilder.create();

        ExtendedForm basicForm = gson.fromJson(jsonString,
                ExtendedForm.class);

        return basicForm;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
                .append("fieldset", fieldset).append("json", json).append("version", version)
                .append("tosId", tosId).append("formType", formType).append("typeId", typeId)
                .toString();
    }

    public boolean isValid() {
        // Starts as true, so an empty fieldset list counts as valid.
        boolean returnValue = true;

        for (ExtendedFormFieldset fs : getFieldset()) {

            // Once one fieldset fails, the && short-circuit skips isValid on the rest and the
            // result stays false; for example results true, false, true give false, and the third
            // fieldset is never checked.
            if (returnValue && fs.isValid()) {
                returnValue = true;
            } else {
                returnValue = false;
            }
        }
        return returnValue;
    }

    public void updateAttachmentsFields(HashMap<String, Attachment> efAttachments) {
        // Put all form attachments back in the extended form fields.
        if (efAttachments != null) {

            for (String key : efAttachments.keySet()) {

                // A key like fs2.f3 splits into fs2 and f3, giving fieldset number 2 and field
                // number 3; a key without a dot or with non-numeric parts throws here.
                String[] keyArr = key.split("\\.");
                int fieldSet = Integer.valueOf(keyArr[0].replace("fs", ""));
                // The fieldset number is 1-based and the field number 0-based: fs2.f3 sets field
                // index 3 of fieldset index 1 to the file extension of that attachment's path.
                int field = Integer.valueOf(keyArr[1].replace("f", ""));

                ((ExtendedFormField) this
                        .getFieldset().get(fieldSet - 1)
                        .getFields().get(field))
                        .setValue(FileUtils.getFileExtension(efAttachments.get(key).getPath()));

            }
        }
    }

    public ExtendedFormFieldset getLogFieldset() {
        ExtendedFormFieldset returnFieldset = null;
        for (ExtendedFormFieldset fs : getFieldset()) {

            // Matching ignores case and the loop does not break, so with several log fieldsets the
            // last one wins; if none matches the result is null.
            if (fs.getName().equalsIgnoreCase("log")) {
                returnFieldset = fs;
            }
        }
        return returnFieldset;
    }
}
