package info.veltavio.inspector.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The permission level a user has on one type of service. It is Serializable so that the
 * permission list travels in a parcel.
 */
public class TypeOfServicePermision implements Serializable {

    /**
     * JSON keys Gson maps onto id and level.
     */
    public static final String ID_FIELD_KEY = "id";
    public static final String LEVEL_FIELD_KEY = "level";

    @SerializedName(ID_FIELD_KEY)
    private Long id;

    @SerializedName(LEVEL_FIELD_KEY)
    private Integer level;

    /**
     * Lets Gson create the object before filling its fields.
     */
    public TypeOfServicePermision() {
    }

    public TypeOfServicePermision(Long id, Integer level) {
        this.id = id;
        this.level = level;
    }

    public Long getId() {
        return id;
    }

    public Integer getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", getId())
                .append("level", getLevel())
                .toString();
    }
}
