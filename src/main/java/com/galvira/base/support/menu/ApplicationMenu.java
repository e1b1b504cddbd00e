/*
 * Defines the menu-type keys as string constants and turns a key into a localized description read
 * from the app's string resources.
 */
package com.galvira.base.support.menu;

import android.content.Context;

import com.galvira.base.R;

public class ApplicationMenu {

    /**
     * Each value equals its constant's name, and getDescription matches it verbatim.
     */
    public static final String MAIN_MENU = "MAIN_MENU";
    public static final String ALTERNATIVE_MENU = "ALTERNATIVE_MENU";
    public static final String PICTURE_MENU = "PICTURE_MENU";
    public static final String LOCATION_MENU = "LOCATION_MENU";
    public static final String DATE_TYPE = "DATE_TYPE";
    public static final String USER_ACTION = "USER_ACTION";
    public static final String INFRACTION_MENU = "INFRACTION_MENU";
    public static final String CLAIM_PRIORITY = "CLAIM_PRIORITY";

    /**
     * Matching is exact and case-sensitive. A null menuType throws NullPointerException from the
     * string switch, and any unmatched key gets the not-available text.
     */
    public static String getDescription(final Context context, final String menuType) {
        final String description;

        switch (menuType) {
            case MAIN_MENU: {
                description = context.getString(R.string.menu_type_main);
                break;
            }
            // Uses the same string resource as MAIN_MENU, so both types show identical text.
            case ALTERNATIVE_MENU: {
                description = context.getString(R.string.menu_type_main);
                break;
            }
            case PICTURE_MENU: {
                description = context.getString(R.string.menu_type_picture);
                break;
            }
            case LOCATION_MENU: {
                description = context.getString(R.string.menu_type_location);
                break;
            }
            case DATE_TYPE: {
                description = context.getString(R.string.menu_type_date);
                break;
            }
            case USER_ACTION: {
                description = context.getString(R.string.menu_type_user_action);
                break;
            }
            case INFRACTION_MENU: {
                description = context.getString(R.string.menu_type_infraction);
                break;
            }
            // CLAIM_PRIORITY has no case of its own, so it also lands here.
            default: {
                description = context.getString(R.string.general_description_not_available);
            }
        }

        return description;
    }
}
