/*
 * A read-only form field that differs only by reporting the coord type tag.
 */
package info.veltavio.inspector.base.support.model;

public class ExtendedFormCoordField extends ExtendedFormReadOnlyField {
    @Override
    public String getType(){
        return ExtendedFormFieldType.COORD;
    }
}
