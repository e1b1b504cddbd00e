/*
 * Menu entry that pairs a name with the string id it inherits from IdentificableString. The name
 * is serialized to JSON under the key "name" and parcelled after the parent's fields. Lists of
 * entries are decoded from a JSON array with Gson, and the name serves as both title and
 * description when the entry is shown.
 */
package com.galvira.base.support.menu;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.model.IdentificableString;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GenericMenuItem extends IdentificableString implements PropertiesFileListDelegate, Adaptable {

    public static final String NAME_FIELD_KEY = "name";
    @SerializedName(NAME_FIELD_KEY)
    private String name;

    public GenericMenuItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields; the Parcel constructor must read them back in this
        // same order.
        dest.writeString(this.name);
    }

    protected GenericMenuItem(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    public static final Parcelable.Creator<GenericMenuItem> CREATOR = new Parcelable.Creator<GenericMenuItem>() {
        public GenericMenuItem createFromParcel(Parcel source) {
            return new GenericMenuItem(source);
        }

        public GenericMenuItem[] newArray(int size) {
            return new GenericMenuItem[size];
        }
    };

    /**
     * Decodes a JSON array such as [{"name":"Home"}] into GenericMenuItem objects. The TypeToken
     * keeps the element type, which a raw List.class would lose, and Gson returns null for a null
     * input.
     */
    @Override
    public List getList(String stringList) {
        Gson gson = new Gson();
        Type menuListType = new TypeToken<List<GenericMenuItem>>() {
        }.getType();
        return gson.fromJson(stringList, menuListType);
    }

    @Override
    public List createEmptyList() {
        return new ArrayList<GenericMenuItem>();
    }

    @Override
    public String getTitle(Context context) {
        return getName();
    }

    @Override
    public String getDescription(Context context) {
        return getName();
    }

    @Override
    public Object getDrawable(Context context) {
        return null;
    }
}
