/*
 * A menu entry identified by a single name string, resolved through string switches into a
 * localized title, a localized description, a mipmap resource id and a white font-icon drawable.
 * Gson builds items from JSON entries of the form {"n": NAME}, and a Parcel round trip keeps the
 * name. Each lookup is computed on every call from the current name, so nothing is cached. Keys
 * that a switch does not know fall back to a shared not-available text, a placeholder image or the
 * logo icon.
 */
package com.galvira.base.support.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.galvira.base.R;
import com.galvira.base.support.model.Adaptable;
import com.galvira.base.support.view.GalviraIcons;

/**
 * The overriding getTitle, getDescription and getDrawable are the lookups Adaptable declares;
 * getIcon is an extra method of this class.
 */
public class ApplicationMenuItem implements Adaptable {

    /**
     * JSON key Gson maps onto name. The menu strings ApplicationMenuBuilder parses therefore look
     * like [{"n":"HELP"}], which yields one item named HELP.
     */
    public static final String ITEM_NAME = "n";

    /**
     * Main-menu keys. Each value equals its constant's name, and the switches below compare with
     * equals, so a lowercase "help" matches nothing and falls to every default.
     */
    public static final String WORK_ORDERS = "WORK_ORDERS";
    public static final String APPOINTMENTS = "APPOINTMENTS";
    public static final String NEW_REPORT = "NEW_REPORT";
    public static final String SCAN_QR_CODE = "SCAN_QR_CODE";
    public static final String STORED_ITEMS = "STORED_ITEMS";
    public static final String NEW_UG = "NEW_UG";
    public static final String NEW_INFRACTION = "NEW_INFRACTION";
    public static final String NEW_HAULAGE = "NEW_HAULAGE";
    public static final String INFRACTION = "INFRACTION";
    public static final String INFRACTION_SEARCH = "INFRACTION_SEARCH";
    public static final String HAULAGE_SEARCH = "HAULAGE_SEARCH";
    public static final String USER_DATA = "USER_DATA";
    public static final String LEGMIS = "LEGMIS";
    public static final String HELP = "HELP";
    public static final String WEB_SITE = "WEB_SITE";
    public static final String SEARCH_REPORT = "SEARCH_REPORT";
    public static final String SALTA_RECORD_QUERY = "SALTA_RECORD_QUERY";
    public static final String EXIT = "EXIT";
    public static final String LDC_SELF_MANAGEMENT_SYSTEM = "LDC_SELF_MANAGEMENT_SYSTEM";
    public static final String SALTA_TRAFFIC_MAP = "SALTA_TRAFFIC_MAP";
    public static final String SALTA_WHYLINE = "SALTA_WHYLINE";
    public static final String SAN_ISIDRO_TRAFFIC_MAP = "SAN_ISIDRO_TRAFFIC_MAP";

    /**
     * CAMERA and GALLERY use picture_menu resources and CANCEL uses general_menu ones, while
     * MOBILE_EQUIPMENT_AUDIT, listed with them, takes its title and description from main_menu
     * resources.
     */
    public static final String CAMERA = "CAMERA";
    public static final String GALLERY = "GALLERY";
    public static final String CANCEL = "CANCEL";
    public static final String MOBILE_EQUIPMENT_AUDIT = "MOBILE_EQUIPMENT_AUDIT";

    /**
     * Location-menu keys. They have titles and descriptions but no getDrawable or getIcon case, so
     * they get the placeholder image and the logo icon.
     */
    public static final String INTERNET = "INTERNET";
    public static final String GPS = "GPS";
    public static final String SECTOR = "SECTOR";

    /**
     * The only state of the item. All four lookups switch on it, and a switch on a null String
     * throws NullPointerException, so a null name breaks every lookup.
     */
    @SerializedName(ITEM_NAME)
    private String name;

    /**
     * Accepts any string. An unknown name still renders, through the not-available text, the
     * placeholder image and the logo.
     */
    public ApplicationMenuItem(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Because nothing is cached, a new name changes what every later lookup returns.
     */
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getTitle(final Context context) {
        final String title;

        switch (name) {
            case WORK_ORDERS: {
                title = context.getString(R.string.main_menu_item_work_orders_title);
                break;
            }
            case APPOINTMENTS: {
                title = context.getString(R.string.main_menu_item_appointments_title);
                break;
            }
            case NEW_REPORT: {
                title = context.getString(R.string.main_menu_item_new_report_title);
                break;
            }
            case SCAN_QR_CODE: {
                title = context.getString(R.string.main_menu_item_scan_qr_code_title);
                break;
            }
            case STORED_ITEMS: {
                title = context.getString(R.string.main_menu_item_stored_items_title);
                break;
            }
            case NEW_UG: {
                title = context.getString(R.string.main_menu_item_new_ug_title);
                break;
            }
            case NEW_INFRACTION: {
                title = context.getString(R.string.main_menu_item_new_infraction_title);
                break;
            }
            case INFRACTION_SEARCH: {
                title = context.getString(R.string.main_menu_item_infraction_search_title);
                break;
            }
            case NEW_HAULAGE: {
                title = context.getString(R.string.main_menu_item_new_haulage_title);
                break;
            }
            case HAULAGE_SEARCH: {
                title = context.getString(R.string.main_menu_item_haulage_search_title);
                break;
            }
            case INFRACTION: {
                title = context.getString(R.string.main_menu_item_infraction_title);
                break;
            }
            case USER_DATA: {
                title = context.getString(R.string.main_menu_item_user_data_title);
                break;
            }
            case LEGMIS: {
                title = context.getString(R.string.main_menu_item_legmis_title);
                break;
            }
            case HELP: {
                title = context.getString(R.string.main_menu_item_help_title);
                break;
            }
            case WEB_SITE: {
                title = context.getString(R.string.main_menu_item_web_site_title);
                break;
            }
            case SEARCH_REPORT: {
                title = context.getString(R.string.main_menu_item_search_report_title);
                break;
            }
            case SALTA_RECORD_QUERY: {
                title = context.getString(R.string.main_menu_item_salta_record_query_title);
                break;
            }
            case EXIT: {
                title = context.getString(R.string.main_menu_item_exit_title);
                break;
            }
            case LDC_SELF_MANAGEMENT_SYSTEM: {
                title = context.getString(R.string.main_menu_item_ldc_self_management_system_title);
                break;
            }
            case SALTA_TRAFFIC_MAP: {
                title = context.getString(R.string.main_menu_item_salta_traffic_map_title);
                break;
            }
            case SALTA_WHYLINE: {
                title = context.getString(R.string.main_menu_item_salta_whyline_title);
                break;
            }
            case SAN_ISIDRO_TRAFFIC_MAP: {
                title = context.getString(R.string.main_menu_item_san_isidro_traffic_map_title);
                break;
            }
            // Picture and location keys share this switch with the main-menu keys, so one item
            // type serves every menu built from the properties file.
            case CAMERA: {
                title = context.getString(R.string.picture_menu_item_camera_title);
                break;
            }
            case GALLERY: {
                title = context.getString(R.string.picture_menu_item_gallery_title);
                break;
            }
            // CANCEL takes a general_menu resource rather than a picture-menu one, so its text can
            // be shared by any menu that offers it.
            case CANCEL: {
                title = context.getString(R.string.general_menu_item_cancel_title);
                break;
            }
            case INTERNET: {
                title = context.getString(R.string.location_menu_item_internet_title);
                break;
            }
            case GPS: {
                title = context.getString(R.string.location_menu_item_gps_title);
                break;
            }
            case SECTOR: {
                title = context.getString(R.string.location_menu_item_sector_title);
                break;
            }
            case MOBILE_EQUIPMENT_AUDIT: {
                title = context.getString(R.string.main_menu_item_mobile_equipment_audit_title);
                break;
            }
            // Unmatched names share general_description_not_available, the same fallback string
            // ApplicationMenu uses for unknown menu types.
            default: {
                title = context.getString(R.string.general_description_not_available);
            }
        }

        return title;
    }

    @Override
    public String getDescription(final Context context) {
        final String description;

        switch (name) {
            case WORK_ORDERS: {
                description = context.getString(R.string.main_menu_item_work_orders_description);
                break;
            }
            case APPOINTMENTS: {
                description = context.getString(R.string.main_menu_item_appointments_description);
                break;
            }
            case NEW_REPORT: {
                description = context.getString(R.string.main_menu_item_new_report_description);
                break;
            }
            case SCAN_QR_CODE: {
                description = context.getString(R.string.main_menu_item_scan_qr_code_description);
                break;
            }
            case STORED_ITEMS: {
                description = context.getString(R.string.main_menu_item_stored_items_description);
                break;
            }
            case NEW_UG: {
                description = context.getString(R.string.main_menu_item_new_ug_description);
                break;
            }
            case NEW_INFRACTION: {
                description = context.getString(R.string.main_menu_item_new_infraction_description);
                break;
            }
            case INFRACTION_SEARCH: {
                description = context.getString(R.string.main_menu_item_infraction_search_description);
                break;
            }
            case NEW_HAULAGE: {
                description = context.getString(R.string.main_menu_item_new_haulage_description);
                break;
            }
            case HAULAGE_SEARCH: {
                description = context.getString(R.string.main_menu_item_haulage_search_description);
                break;
            }
            case INFRACTION: {
                description = context.getString(R.string.main_menu_item_infraction_description);
                break;
            }
            case USER_DATA: {
                description = context.getString(R.string.main_menu_item_user_data_description);
                break;
            }
            case LEGMIS: {
                description = context.getString(R.string.main_menu_item_legmis_description);
                break;
            }
            case HELP: {
                description = context.getString(R.string.main_menu_item_help_description);
                break;
            }
            case WEB_SITE: {
                description = context.getString(R.string.main_menu_item_web_site_description);
                break;
            }
            case SEARCH_REPORT: {
                description = context.getString(R.string.main_menu_item_search_report_description);
                break;
            }
            case SALTA_RECORD_QUERY: {
                description = context.getString(R.string.main_menu_item_salta_record_query_description);
                break;
            }
            case EXIT: {
                description = context.getString(R.string.main_menu_item_exit_description);
                break;
            }
            case LDC_SELF_MANAGEMENT_SYSTEM: {
                description = context.getString(R.string.main_menu_item_ldc_self_management_system_description);
                break;
            }
            case SALTA_TRAFFIC_MAP: {
                description = context.getString(R.string.main_menu_item_salta_traffic_map_description);
                break;
            }
            case SALTA_WHYLINE: {
                description = context.getString(R.string.main_menu_item_salta_whyline_description);
                break;
            }
            case SAN_ISIDRO_TRAFFIC_MAP: {
                description = context.getString(R.string.main_menu_item_san_isidro_traffic_map_description);
                break;
            }
            case CAMERA: {
                description = context.getString(R.string.picture_menu_item_camera_description);
                break;
            }
            case GALLERY: {
                description = context.getString(R.string.picture_menu_item_gallery_description);
                break;
            }
            case CANCEL: {
                description = context.getString(R.string.general_menu_item_cancel_description);
                break;
            }
            // The three location keys are matched here even though they have no image case below.
            case INTERNET: {
                description = context.getString(R.string.location_menu_item_internet_description);
                break;
            }
            case GPS: {
                description = context.getString(R.string.location_menu_item_gps_description);
                break;
            }
            case SECTOR: {
                description = context.getString(R.string.location_menu_item_sector_description);
                break;
            }
            case MOBILE_EQUIPMENT_AUDIT: {
                description = context.getString(R.string.main_menu_item_mobile_equipment_audit_description);
                break;
            }
            default: {
                description = context.getString(R.string.general_description_not_available);
            }
        }

        return description;
    }

    @Override
    public Object getDrawable(final Context context) {
        final Object drawable;

        // Braced and unbraced cases behave the same. Stacked labels fall through to the one
        // assignment below them, so several keys share an image.
        switch (name) {
            case WORK_ORDERS: {
                drawable = R.mipmap.ic_work_order;
                break;
            }
            case NEW_REPORT: {
                drawable = R.mipmap.ic_new_report;
                break;
            }
            case STORED_ITEMS: {
                drawable = R.mipmap.ic_my_reports;
                break;
            }
            case HELP: {
                drawable = R.mipmap.ic_help;
                break;
            }
            // WEB_SITE, SALTA_TRAFFIC_MAP and LDC_SELF_MANAGEMENT_SYSTEM share ic_web_site, which
            // SAN_ISIDRO_TRAFFIC_MAP also gets from its own case further down.
            case WEB_SITE:
            case SALTA_TRAFFIC_MAP:
            case LDC_SELF_MANAGEMENT_SYSTEM: {
                drawable = R.mipmap.ic_web_site;
                break;
            }
            case SALTA_WHYLINE: {
                drawable = R.mipmap.ic_whyline;
                break;
            }
            case LEGMIS:
                drawable = R.mipmap.ic_legmis;
                break;
            // Both search-style keys show the same search-report image.
            case SEARCH_REPORT:
            case SALTA_RECORD_QUERY:
                drawable = R.mipmap.ic_search_report;
                break;
            case EXIT:
                drawable = R.mipmap.ic_logout;
                break;
            case NEW_UG:
                drawable = R.mipmap.ic_mu_request;
                break;
            // The infraction entry and the new-infraction entry share one image.
            case INFRACTION:
            case NEW_INFRACTION:
                drawable = R.mipmap.ic_infraction;
                break;
            case INFRACTION_SEARCH:
                drawable = R.mipmap.ic_infraction_search;
                break;
            case NEW_HAULAGE:
                drawable = R.mipmap.ic_new_haulage;
                break;
            case HAULAGE_SEARCH:
                drawable = R.mipmap.ic_haulage_search;
                break;
            case SCAN_QR_CODE:
                drawable = R.mipmap.ic_scan_qr_code;
                break;
            case USER_DATA:
                drawable = R.mipmap.ic_user_data;
                break;
            // A separate case, but it returns the same image as the web-site group above.
            case SAN_ISIDRO_TRAFFIC_MAP:
                drawable = R.mipmap.ic_web_site;
                break;
            case MOBILE_EQUIPMENT_AUDIT:
                drawable = R.mipmap.ic_mobile_equipment_audit;
                break;
            // APPOINTMENTS, CAMERA, GALLERY, CANCEL, INTERNET, GPS and SECTOR have no case, so
            // they get tos_drawable_missing.
            default: {
                drawable = R.mipmap.tos_drawable_missing;
            }
        }

        return drawable;
    }

    /**
     * Builds a new font-glyph drawable on each call, tinted white and sized to 50 dp. Its key set
     * is independent of getDrawable's. APPOINTMENTS has a glyph here but the placeholder there,
     * while WORK_ORDERS, HELP and NEW_INFRACTION have images there but get the logo here.
     */
    public Drawable getIcon(final Context context) {
        final Drawable icon;

        switch (name) {
            case NEW_REPORT: {
                // colorRes and sizeDp each return the IconDrawable, so the configured chain can be
                // assigned directly.
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_reports)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case LEGMIS: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_legmis)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case APPOINTMENTS: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_appointments)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case SALTA_WHYLINE: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_bullies)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case STORED_ITEMS: {
                // STORED_ITEMS and SALTA_TRAFFIC_MAP take glyphs from MaterialIcons,
                // SALTA_RECORD_QUERY and SCAN_QR_CODE from MaterialCommunityIcons, and the
                // remaining cases from GalviraIcons.
                icon = new IconDrawable(context, MaterialIcons.md_folder_special)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case SALTA_TRAFFIC_MAP: {
                icon = new IconDrawable(context, MaterialIcons.md_traffic)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case SAN_ISIDRO_TRAFFIC_MAP: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_men_at_work)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case SALTA_RECORD_QUERY: {
                icon = new IconDrawable(context, MaterialCommunityIcons.mdi_file_find)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case NEW_UG: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_new_management_unit)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case SEARCH_REPORT: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_search_report)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case EXIT: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_logout)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case SCAN_QR_CODE: {
                icon = new IconDrawable(context, MaterialCommunityIcons.mdi_qrcode)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            case INFRACTION: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_infractions)
                        .colorRes(android.R.color.white).sizeDp(50);
                break;
            }
            // Every key without a glyph of its own, including all picture and location keys, shows
            // the GalviraIcons logo.
            default: {
                icon = new IconDrawable(context, GalviraIcons.mm_galvira_logo)
                        .colorRes(android.R.color.white).sizeDp(50);
            }
        }

        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.name);
    }

    /**
     * Counterpart of writeToParcel; it reads the single string in the order it was written and is
     * reached through CREATOR.
     */
    protected ApplicationMenuItem(Parcel in) {
        this.name = in.readString();
    }

    /**
     * Android finds this static field by its name when it rebuilds items from a Parcel.
     */
    public static final Parcelable.Creator<ApplicationMenuItem> CREATOR = new Parcelable.Creator<ApplicationMenuItem>() {
        @Override
        public ApplicationMenuItem createFromParcel(Parcel source) {
            return new ApplicationMenuItem(source);
        }

        @Override
        public ApplicationMenuItem[] newArray(int size) {
            return new ApplicationMenuItem[size];
        }
    };
}
