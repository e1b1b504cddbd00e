/*
 * Int request codes for flows such as taking a picture or selecting a file. Each value must stay
 * unique so a returning result can be matched to its flow.
 */
package com.galvira.base.support.model;

public class GalviraRequestCode {

    public static final int TAKE_PICTURE = 1;
    public static final int SELECT_FILE = 2;
    public static final int PLACE_COORDS_IN_MAP = 3;
    public static final int APPLICATION_SETTINGS = 4;
    public static final int STORED_ITEM = 5;
    public static final int EXTENDED_FORM = 6;

}
