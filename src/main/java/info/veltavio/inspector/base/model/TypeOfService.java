/*
 * Adds only a table name and a CREATOR to AbstractTypeOfService. createFromParcel hands the parcel
 * to the parent's Parcel constructor, which does all the reading.
 */
package info.veltavio.inspector.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;
import com.galvira.base.model.AbstractTypeOfService;

/**
 * The types of service of the town, as the server lists them.
 */
@DatabaseTable(tableName = "type_of_service")
public class TypeOfService extends AbstractTypeOfService {

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    public TypeOfService() {
        super();
    }

    protected TypeOfService(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TypeOfService> CREATOR = new Parcelable.Creator<TypeOfService>() {
        @Override
        public TypeOfService createFromParcel(Parcel source) {
            return new TypeOfService(source);
        }

        @Override
        public TypeOfService[] newArray(int size) {
            return new TypeOfService[size];
        }
    };
}
