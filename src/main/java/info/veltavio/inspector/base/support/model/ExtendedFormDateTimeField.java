/*
 * A read-only form field that differs only by reporting the date_time tag.
 */
package info.veltavio.inspector.base.support.model;

public class ExtendedFormDateTimeField extends ExtendedFormReadOnlyField {
    @Override
    public String getType(){
        return ExtendedFormFieldType.DATE_TIME;
    }
}
