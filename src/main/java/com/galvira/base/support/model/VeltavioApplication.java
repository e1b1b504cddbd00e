/*
 * Maps each of the four application keys (claim, appointments, legmis, recs) to a display name,
 * title, description, toolbar icon and menu item name. Every lookup is a separate String switch,
 * so a new key needs a case in each method or it gets that method's fallback. Matching uses
 * equals, so keys are case-sensitive, and a null key throws NullPointerException. Text comes from
 * string resources, and unknown keys get general_description_not_available.
 */
package com.galvira.base.support.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.galvira.base.R;
import com.galvira.base.support.view.GalviraIcons;

public class VeltavioApplication {

    public static final String CLAIM = "claim";
    public static final String APPOINTMENTS = "appointments";
    public static final String LEGMIS = "legmis";
    public static final String RECS = "recs";

    /**
     * Resolves through context.getString, so the name follows the device's resource locale.
     */
    public static String getName(Context context, String veltavioApplication) {
        String applicationName;
        switch (veltavioApplication) {
            case CLAIM: {
                applicationName = context.getString(R.string.veltavio_application_claim_name);
                break;
            }
            case LEGMIS: {
                applicationName = context.getString(R.string.veltavio_application_legmis_name);
                break;
            }
            case APPOINTMENTS: {
                applicationName = context.getString(R.string.veltavio_application_appointments_name);
                break;
            }
            case RECS: {
                applicationName = context.getString(R.string.veltavio_application_recs_name);
                break;
            }
            default:
                applicationName = context.getString(R.string.general_description_not_available);
        }
        return applicationName;
    }

    /**
     * Uses the same key-to-resource scheme as getName, with the _title strings.
     */
    public static String getTitle(Context context, String veltavioApplication) {
        String applicationTitle;
        switch (veltavioApplication) {
            case CLAIM: {
                applicationTitle = context.getString(R.string.veltavio_application_claim_title);
                break;
            }
            case LEGMIS: {
                applicationTitle = context.getString(R.string.veltavio_application_legmis_title);
                break;
            }
            case APPOINTMENTS: {
                applicationTitle = context.getString(R.string.veltavio_application_appointments_title);
                break;
            }
            case RECS: {
                applicationTitle = context.getString(R.string.veltavio_application_recs_title);
                break;
            }
            default:
                applicationTitle = context.getString(R.string.general_description_not_available);
        }
        return applicationTitle;
    }

    /**
     * Uses the same scheme again with the _description strings; an unknown key yields the same
     * not-available text as getName and getTitle.
     */
    public static String getDescription(Context context, String veltavioApplication) {
        String applicationDescription;
        switch (veltavioApplication) {
            case CLAIM: {
                applicationDescription = context.getString(R.string.veltavio_application_claim_description);
                break;
            }
            case LEGMIS: {
                applicationDescription = context.getString(R.string.veltavio_application_legmis_description);
                break;
            }
            case APPOINTMENTS: {
                applicationDescription = context.getString(R.string.veltavio_application_appointments_description);
                break;
            }
            case RECS: {
                applicationDescription = context.getString(R.string.veltavio_application_recs_description);
                break;
            }
            default:
                applicationDescription = context.getString(R.string.general_description_not_available);
        }
        return applicationDescription;
    }

    /**
     * Builds an Iconify IconDrawable in white at action-bar size. Claim, legmis and appointments
     * use glyphs from GalviraIcons, while recs and any unknown key both use the Material delete
     * glyph.
     */
    public static Drawable getIcon(Context context, String veltavioApplication) {
        IconDrawable iconDrawable;
        switch (veltavioApplication) {
            case CLAIM : {
                iconDrawable = new IconDrawable(context, GalviraIcons.mm_galvira_reports)
                        .colorRes(android.R.color.white).actionBarSize();
                break;
            }
            case LEGMIS: {
                iconDrawable = new IconDrawable(context, GalviraIcons.mm_galvira_legmis)
                        .colorRes(android.R.color.white).actionBarSize();
                break;
            }
            case APPOINTMENTS: {
                iconDrawable = new IconDrawable(context, GalviraIcons.mm_galvira_appointments)
                        .colorRes(android.R.color.white).actionBarSize();
                break;
            }
            case RECS: {
                iconDrawable = new IconDrawable(context, MaterialIcons.md_delete)
                        .colorRes(android.R.color.white).actionBarSize();
                break;
            }
            default:
                iconDrawable = new IconDrawable(context, MaterialIcons.md_delete)
                        .colorRes(android.R.color.white).actionBarSize();
        }
        // A new IconDrawable is created on every call, so each caller gets its own instance.
        return iconDrawable;
    }

    /**
     * Returns a menu item name for the key: claim gives "NEW_REPORT" and appointments gives
     * "APPOINTMENTS", while legmis, recs and any unknown key all give "LEGMIS".
     */
    public static String getApplicationMenuItem(String veltavioApplication) {
        String applicationMenuItem;
        switch (veltavioApplication) {
            case CLAIM : {
                applicationMenuItem = "NEW_REPORT";
                break;
            }
            case LEGMIS: {
                applicationMenuItem = "LEGMIS";
                break;
            }
            case APPOINTMENTS: {
                applicationMenuItem = "APPOINTMENTS";
                break;
            }
            case RECS: {
                applicationMenuItem = "LEGMIS";
                break;
            }
            default:
                applicationMenuItem = "LEGMIS";
        }
        return applicationMenuItem;
    }
}
