/*
 * Defines the integer status codes a management unit carries and turns a code into user-facing
 * text, looking each one up through the given Context's string resources. A code without a
 * matching case gets a generic not-available string.
 */
package com.galvira.base.model;

import android.content.Context;

import com.galvira.base.R;

public class ManagementUnitStatus {
    public static final int FINISHED = 1;
    public static final int IN_PROGRESS = 2;
    public static final int EXPIRED = 3;
    public static final int CLEAN = 4;
    public static final int CHECKING = 5;
    public static final int REISSUE = 6;
    public static final int NEW = 7;
    public static final int CENTER = 8;

    public static String getDescription(Context context, int value) {
        String description = null;

        switch (value) {
            case FINISHED:
                description = context.getString(R.string.management_unit_status_finished);
                break;
            case IN_PROGRESS:
                description = context.getString(R.string.management_unit_status_in_progress);
                break;
            case EXPIRED:
                description = context.getString(R.string.management_unit_status_expired);
                break;
            case CLEAN:
                description = context.getString(R.string.management_unit_status_clean);
                break;
            case CHECKING:
                description = context.getString(R.string.management_unit_status_checking);
                break;
            case REISSUE:
                description = context.getString(R.string.management_unit_status_reissue);
                break;
            case NEW:
                description = context.getString(R.string.management_unit_status_new);
                break;
            // CENTER (8) has no case of its own, so 8 lands here with every unlisted code, such as
            // ManagementUnit's initial status of -1, and gets the generic not-available text.
            default:
                description = context.getString(R.string.general_description_not_available);
        }

        return description;
    }
}
