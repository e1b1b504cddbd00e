/*
 * String tags naming each field kind; subclasses write them first into a parcel, and
 * ExtendedFormField's switch matches them to pick the class to rebuild.
 */
package info.veltavio.inspector.base.support.model;

public class ExtendedFormFieldType {
    public static final String TEXT = "text";
    public static final String CHECK = "check";
    public static final String RADIO = "radio";
    public static final String DATE = "date";
    public static final String FLOAT = "float";
    public static final String IMG = "img";
    public static final String INT = "int";
    public static final String READ_ONLY = "read_only";
    public static final String COORD = "coord";
    public static final String DATE_TIME = "date_time";
    public static final String SELECT = "select";
}
