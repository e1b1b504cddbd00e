/*
 * Defines six int codes for deliverable kinds and maps each code to a localized label and to a
 * 56dp icon. Codes run 0 to 5. Both lookups use the same switch shape, so a new kind needs a
 * constant, an entry in getAll, and a case in each switch. Without the cases it silently falls
 * back to the defaults.
 */
package com.galvira.base.support.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.IconDrawable;
import com.galvira.base.R;
import com.galvira.base.support.view.GalviraIcons;

import java.util.ArrayList;
import java.util.List;

public class DeliverableItemType {

    public static final int REPORT = 0;
    public static final int MANAGEMENT_UNIT_REQUEST = 1;
    public static final int WORK_ORDER = 2;
    public static final int APPOINTMENT = 3;
    public static final int INFRACTION = 4;
    public static final int HAULAGE = 5;

    /**
     * Builds a new list on every call, so callers may change it freely; the order is ascending by
     * code, REPORT (0) first and HAULAGE (5) last.
     */
    public static List<Integer> getAll(){
        List<Integer> items = new ArrayList<>();
        items.add(REPORT);
        items.add(MANAGEMENT_UNIT_REQUEST);
        items.add(WORK_ORDER);
        items.add(APPOINTMENT);
        items.add(INFRACTION);
        items.add(HAULAGE);
        return items;
    }

    /**
     * Any int outside 0..5, for example 9, reaches the default branch and gets the generic
     * not-available string instead of an exception; the context must be non-null because every
     * branch calls getString on it.
     */
    public static String getDescription(Context context, int deliverableItemType){
        String description;
        switch (deliverableItemType){
            case REPORT:
                description = context.getString(R.string.deliverable_type_report);
                break;
            case MANAGEMENT_UNIT_REQUEST:
                description = context.getString(R.string.deliverable_type_management_unit_request);
                break;
            case WORK_ORDER:
                description = context.getString(R.string.deliverable_type_work_order);
                break;
            case APPOINTMENT:
                description = context.getString(R.string.deliverable_type_appointment);
                break;
            case INFRACTION:
                description = context.getString(R.string.deliverable_type_infraction);
                break;
            case HAULAGE:
                description = context.getString(R.string.deliverable_type_haulage);
                break;
            default:
                description = context.getString(R.string.general_description_not_available);
        }
        return description;
    }

    /**
     * colorId is passed to colorRes, so it must be a color resource id rather than a packed ARGB
     * value. Every branch sizes the icon to 56dp, and an unknown code such as -1 gets the logo
     * icon.
     */
    public static Drawable getDrawable(Context context, int deliverableItemType, int colorId){
        Drawable drawable;
        switch (deliverableItemType){
            case REPORT:
                drawable = new IconDrawable(context, GalviraIcons.mm_galvira_reports).colorRes(colorId).sizeDp(56);
                break;
            case MANAGEMENT_UNIT_REQUEST:
                drawable = new IconDrawable(context, GalviraIcons.mm_galvira_management_units).colorRes(colorId).sizeDp(56);
                break;
            case WORK_ORDER:
                drawable = new IconDrawable(context, GalviraIcons.mm_galvira_works).colorRes(colorId).sizeDp(56);
                break;
            case APPOINTMENT:
                drawable = new IconDrawable(context, GalviraIcons.mm_galvira_appointments).colorRes(colorId).sizeDp(56);
                break;
            case INFRACTION:
                drawable = new IconDrawable(context, GalviraIcons.mm_galvira_infractions).colorRes(colorId).sizeDp(56);
                break;
            case HAULAGE:
                drawable = new IconDrawable(context, GalviraIcons.mm_galvira_haulage).colorRes(colorId).sizeDp(56);
                break;
            default:
                drawable = new IconDrawable(context, GalviraIcons.mm_galvira_logo).colorRes(colorId).sizeDp(56);
        }

        return drawable;
    }

}
