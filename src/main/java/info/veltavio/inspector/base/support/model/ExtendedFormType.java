/*
 * String keys that identify the two extended form kinds.
 */
package info.veltavio.inspector.base.support.model;

public class ExtendedFormType {

    public static final String WORK_ORDER = "workorder";

    public static final String MANAGEMENT_UNIT = "ug";
}
