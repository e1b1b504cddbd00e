/*
 * Keeps the app's local ORMLite database in step with the REST server by handling intents, one at
 * a time on the IntentService worker thread, and switching on their action string. A full database
 * sync pulls each reference category using its last sync date, then chains on to extended forms
 * and then notifications. A work order sync replaces the stored work orders inside one transaction
 * and, when any arrived, fetches comments for their claims. Every step shares the database helper
 * opened in onCreate and the device details read from Inspector, and most steps record their
 * completion time as a DatabaseVersion row or an application setting.
 */
package info.veltavio.inspector.base.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.Sector;
import com.galvira.base.model.Street;
import com.galvira.base.service.api.response.NotificationsResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.model.DatabaseVersion;
import com.galvira.base.support.model.Notification;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.model.PrivateInteraction;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.model.WorkOrderType;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.CommentSearchResponse;
import info.veltavio.inspector.base.service.rest.response.DatabaseUpdateResponse;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormResponse;
import info.veltavio.inspector.base.service.rest.response.WorkOrderResponse;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseUpdateIntentService extends IntentService {
    /**
     * Action names that onHandleIntent matches case-insensitively, so "update_database" selects
     * the same branch as UPDATE_DATABASE.
     */
    public static final String UPDATE_DATABASE = "UPDATE_DATABASE";
    public static final String UPDATE_REPORTS = "UPDATE_REPORTS";
    public static final String UPDATE_NOTIFICATIONS = "UPDATE_NOTIFICATIONS";
    public static final String UPDATE_WORK_ORDERS = "UPDATE_WORK_ORDERS";
    public static final String UPDATE_INTERACTIONS = "UPDATE_INTERACTIONS";

    /**
     * Boolean extra read only for UPDATE_DATABASE; when true the full sync runs whatever the age
     * of the last "DB" stamp.
     */
    public static final String FORCED_UPDATE = "FORCED_UPDATE";
    /**
     * Extra key for the serializable List<Long> of claim ids that UPDATE_INTERACTIONS passes
     * straight to updateInteractions.
     */
    public static final String CLAIM_ID_LIST = "CLAIM_ID_LIST";

    private static final int NOTIFY_ID_UPDATING = 0;

    /**
     * Helper set in onCreate; every update method reads and writes through it, so none may run
     * before onCreate.
     */
    private InspectorDatabaseHelper dbHelper;
    /**
     * Assigned in onCreate and used for logging only in updateNotifications.
     */
    protected Logger log;

    public DatabaseUpdateIntentService() {
        // IntentService uses this name for its worker thread.
        super("DatabaseUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper comes from OpenHelperManager rather than being constructed here.
        dbHelper = OpenHelperManager.getHelper(getApplicationContext(), InspectorDatabaseHelper.class);
        log = LoggerFactory.getLogger(this.getClass());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // An intent whose action matches none of the branches below is ignored.
        String action = intent.getAction();

        if (action.equalsIgnoreCase(UPDATE_DATABASE)) {
            boolean forced = intent.getBooleanExtra(FORCED_UPDATE, false);
            Date dbLastCheck = dbHelper.getLastCheck("DB");
            long currentTime = System.currentTimeMillis();
            long updateWindow = getResources().getInteger(R.integer.cfg_update_check_interval);
            // The full sync runs when forced, when no "DB" stamp exists yet, or when the stamp is
            // older than the configured window in milliseconds. Example: with a window of 3600000
            // and a stamp 7200000 ms old, 7200000 > 3600000 so updateDatabase runs; at 1800000 ms
            // old the cheaper work order sync runs instead. The "DB" stamp is written only after a
            // non-error response, so a failed sync is retried on the next request.
            if (forced || ( dbLastCheck == null || (currentTime - dbLastCheck.getTime()) > updateWindow)) {
                updateDatabase();
            } else {
                updateWorkOrders();
            }
        } else if (action.equalsIgnoreCase(UPDATE_REPORTS)) {
            updateReports();
        } else if (action.equalsIgnoreCase(UPDATE_NOTIFICATIONS)) {
            updateNotifications();
        } else if (action.equalsIgnoreCase(UPDATE_WORK_ORDERS)) {
            updateWorkOrders();
        } else if (action.equalsIgnoreCase(UPDATE_INTERACTIONS)) {
            // Unchecked cast: the extra must have been stored as a Serializable list of Long, such
            // as an ArrayList, or the cast fails here.
            List<Long> claimIdList = (List<Long>) intent.getSerializableExtra(CLAIM_ID_LIST);
            updateInteractions(claimIdList);
        }
    }

    private void updateDatabase() {
        // Each stored stamp is the time of that category's last applied update. A category that
        // has never synced yields null, and null is sent for it in the request below.
        Date tosLastCheck = dbHelper.getLastCheck("TOS");
        Date ciLastCheck = dbHelper.getLastCheck("CI");
        Date sectorLastCheck = dbHelper.getLastCheck("SECTOR");
        Date streetLastCheck = dbHelper.getLastCheck("STREET");
        Date managementUnitTypeLastCheck = dbHelper.getLastCheck("MANAGEMENT_UNIT_TYPE");
        Date infractionTypeLastCheck = dbHelper.getLastCheck("INFRACTION_TYPE");
        Date recordTaxonomyLastCheck = dbHelper.getLastCheck("RECORD_TAXONOMY");

        try {
            DatabaseUpdateResponse databaseUpdateResponse = InspectorRestClient.get().getDatabaseUpdates(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    tosLastCheck != null ? FormatUtils.getServerDateFormat().format(tosLastCheck) : null,
                    ciLastCheck != null ? FormatUtils.getServerDateFormat().format(ciLastCheck) : null,
                    sectorLastCheck != null ? FormatUtils.getServerDateFormat().format(sectorLastCheck) : null,
                    streetLastCheck != null ? FormatUtils.getServerDateFormat().format(streetLastCheck) : null,
                    managementUnitTypeLastCheck != null ? FormatUtils.getServerDateFormat().format(managementUnitTypeLastCheck) : null,
                    infractionTypeLastCheck != null ? FormatUtils.getServerDateFormat().format(infractionTypeLastCheck) : null,
                    recordTaxonomyLastCheck != null ? FormatUtils.getServerDateFormat().format(recordTaxonomyLastCheck) : null);

            // Each category block below runs only when its update list is non-empty. It upserts
            // the rows, hands the id list to the helper when one is present, and then writes that
            // category's stamp. A category with no changes keeps its older stamp, so the next
            // request asks again from that same date.
            if (databaseUpdateResponse != null && !databaseUpdateResponse.isError()) {
                if (databaseUpdateResponse.getTosUpdateList() != null && !databaseUpdateResponse.getTosUpdateList().isEmpty()) {
                    for (TypeOfService tos : databaseUpdateResponse.getTosUpdateList()) {
                        dbHelper.getTypeOfServiceDao().createOrUpdate(tos);
                    }

                    if (databaseUpdateResponse.getTosIdList() != null && !databaseUpdateResponse.getTosIdList().isEmpty()) {
                        dbHelper.updateAvailableTypeOfServices(databaseUpdateResponse.getTosIdList());
                    }

                    // The stamp uses the device clock at the moment of writing, not a time
                    // supplied by the server.
                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("TOS", new Date()));
                }

                if (databaseUpdateResponse.getCiUpdateList() != null && !databaseUpdateResponse.getCiUpdateList().isEmpty()) {
                    for (ClaimIssue ci : databaseUpdateResponse.getCiUpdateList()) {
                        dbHelper.getClaimIssueDao().createOrUpdate(ci);
                    }

                    if (databaseUpdateResponse.getCiIdList() != null && !databaseUpdateResponse.getCiIdList().isEmpty()) {
                        dbHelper.updateAvailableClaimIssues(databaseUpdateResponse.getCiIdList());
                    }

                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("CI", new Date()));
                }

                if (databaseUpdateResponse.getSectorUpdateList() != null && !databaseUpdateResponse.getSectorUpdateList().isEmpty()) {
                    for (Sector sec : databaseUpdateResponse.getSectorUpdateList()) {
                        dbHelper.getSectorDao().createOrUpdate(sec);
                    }

                    if (databaseUpdateResponse.getSectorIdList() != null && !databaseUpdateResponse.getSectorIdList().isEmpty()) {
                        dbHelper.updateAvailableSectors(databaseUpdateResponse.getSectorIdList());
                    }

                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("SECTOR", new Date()));
                }

                if (databaseUpdateResponse.getStreetUpdateList() != null && !databaseUpdateResponse.getStreetUpdateList().isEmpty()) {
                    for (Street st : databaseUpdateResponse.getStreetUpdateList()) {
                        dbHelper.getStreetDao().createOrUpdate(st);
                    }

                    if (databaseUpdateResponse.getStreetIdList() != null && !databaseUpdateResponse.getStreetIdList().isEmpty()) {
                        dbHelper.updateAvailableStreets(databaseUpdateResponse.getStreetIdList());
                    }

                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("STREET", new Date()));
                }

                if (databaseUpdateResponse.getUgTypeUpdateList() != null && !databaseUpdateResponse.getUgTypeUpdateList().isEmpty()) {
                    for (ManagementUnitType type : databaseUpdateResponse.getUgTypeUpdateList()) {
                        dbHelper.getManagementUnitTypeDao().createOrUpdate(type);
                    }

                    if (databaseUpdateResponse.getUgTypeIdList() != null && !databaseUpdateResponse.getUgTypeIdList().isEmpty()) {
                        dbHelper.updateAvailableManagementUnitType(databaseUpdateResponse.getUgTypeIdList());
                    }

                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("MANAGEMENT_UNIT_TYPE", new Date()));
                }

                if (databaseUpdateResponse.getWorkOrderUpdateList() != null && !databaseUpdateResponse.getWorkOrderUpdateList().isEmpty()) {
                    for (WorkOrderType wo : databaseUpdateResponse.getWorkOrderUpdateList()) {
                        dbHelper.getWorkOrderTypeDao().createOrUpdate(wo);
                    }

                    if (databaseUpdateResponse.getWorkOrderIdList() != null && !databaseUpdateResponse.getWorkOrderIdList().isEmpty()) {
                        dbHelper.updateAvailableWorkOrderType(databaseUpdateResponse.getWorkOrderIdList());
                    }

                    // Work order types are stamped under "WOR", a key that is not among the stamps
                    // read at the start of this method.
                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("WOR", new Date()));
                }

                if (databaseUpdateResponse.getUserUpdateList() != null && !databaseUpdateResponse.getUserUpdateList().isEmpty()) {
                    // Users are handled differently from the other categories: stored users are
                    // removed through deleteOldUsers, then each received user is inserted only if
                    // absent, and no version row is written.
                    dbHelper.deleteOldUsers();

                    for (User user : databaseUpdateResponse.getUserUpdateList()) {
                        dbHelper.getUserDao().createIfNotExists(user);
                    }
                }

                if (databaseUpdateResponse.getInfractionUpdateList() != null && !databaseUpdateResponse.getInfractionUpdateList().isEmpty()) {
                    for (InfractionType it : databaseUpdateResponse.getInfractionUpdateList()) {
                        dbHelper.getInfractionTypeDao().createOrUpdate(it);
                    }

                    if (databaseUpdateResponse.getInfractionIdList() != null && !databaseUpdateResponse.getInfractionIdList().isEmpty()) {
                        dbHelper.updateAvailableInfractionType(databaseUpdateResponse.getInfractionIdList());
                    }

                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("INFRACTION_TYPE", new Date()));
                }

                if (databaseUpdateResponse.getRecordTaxonomyItemList() != null && !databaseUpdateResponse.getRecordTaxonomyItemList().isEmpty()) {
                    for (RecordTaxonomyItem rt : databaseUpdateResponse.getRecordTaxonomyItemList()) {
                        dbHelper.getRecordTaxonomyItemDao().createOrUpdate(rt);
                    }

                    if (databaseUpdateResponse.getRecordTazonomyIdList() != null && !databaseUpdateResponse.getRecordTazonomyIdList().isEmpty()) {
                        dbHelper.updateAvailableRecordTaxonomyItem(databaseUpdateResponse.getRecordTazonomyIdList());
                    }

                    dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("RECORD_TAXONOMY", new Date()));
                }
                // The overall "DB" stamp is written for any non-error response, even one where
                // every list was empty, which resets the time window checked in onHandleIntent.
                dbHelper.getDBVersionDao().createOrUpdate(new DatabaseVersion("DB", new Date()));
            }
        } catch (Exception e) {
            // A failure anywhere above ends the category loop, but rows already upserted stay. The
            // extended form sync below still runs.
            System.out.println(e.getStackTrace());
        }

        // Fixed chain for a full sync: reference data, then extended forms, then notifications.
        updateExtendedForms();
    }

    private void updateExtendedForms() {
        try {
            ExtendedFormResponse extendedFormResponse = InspectorRestClient.get().getExtendedFormsUpdate(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform());

            if (extendedFormResponse != null && !extendedFormResponse.isError()) {
                // Forms are upserted one by one. A null form list throws, and that is caught
                // below, leaving the stored forms as they were.
                for (ExtendedForm form : extendedFormResponse.getForm()) {
                    dbHelper.getExtendedFormDao().createOrUpdate(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called whether or not the form request succeeded.
        updateNotifications();
    }

    /**
     * Makes no network call and touches no table; it only records the current time, in the full
     * date format, under the stored items setting.
     */
    private void updateReports () {
        GalviraApplicationSettings.getInstance().set(
                "com.galvira.update.storedItems",
                FormatUtils.getFullDateFormat().format(new Date()));
    }

    private void updateNotifications() {
        try {
            // If there is no current user, the getId call below throws, and the catch only logs
            // it.
            User currentUser = dbHelper.getCurrentUser();

            NotificationsResponse notificationsResponse = InspectorRestClient.get().getNotifications(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    currentUser.getId());

            // The notifications timestamp setting is updated only when at least one notification
            // arrived; an empty or failed response leaves the previous time.
            if (notificationsResponse != null && !notificationsResponse.isError() &&
                    !notificationsResponse.getNotifications().isEmpty()) {
                for (Notification notification : notificationsResponse.getNotifications()) {
                    dbHelper.getNotificationDao().createOrUpdate(notification);
                }

                GalviraApplicationSettings.getInstance().set(
                        "com.galvira.update.notifications",
                        FormatUtils.getFullDateFormat().format(new Date()));
            }

        } catch (Exception e) {
            log.error(e.toString());
        }
    }

    private void updateWorkOrders () {
        try {
            final User currentUser = dbHelper.getCurrentUser();

            final WorkOrderResponse workOrderResponse = InspectorRestClient.get().getWorkOrders(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    currentUser.getId());

            if (workOrderResponse != null && !workOrderResponse.isError()) {
                // Saved before the transaction so it can decide afterwards whether comments are
                // fetched. It stays 0 for a null or empty list.
                int count = 0;
                if (workOrderResponse.getWorkOrders() != null && !workOrderResponse.getWorkOrders().isEmpty()) {
                    count = workOrderResponse.getWorkOrders().size();
                }

                final Long userId = currentUser.getId();

                final List<Long> claimIdList = new ArrayList<Long>();
                // The truncate and all inserts run as one transaction. If any step throws, ORMLite
                // rolls back and the previously stored work orders remain.
                TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                dbHelper.truncateWorkOrderTable();
                // This loop reads getWorkOrders() without the null check used for count. A null
                // list or a failed write throws here and the transaction restores the old rows.
                for (WorkOrder wo : workOrderResponse.getWorkOrders()) {
                    // Each order is tied to the current user before saving. Only a positive type
                    // id triggers the extended form lookup by "workorder"/"type_id". Example: type
                    // id 4 with no stored form gives null JSON. A null or 0 type id skips the
                    // lookup and leaves the order's JSON field as received.
                    wo.setUserId(currentUser.getId());
                        if (wo.getWoTypeId() != null && wo.getWoTypeId() > 0) {
                            ExtendedForm form = dbHelper.getExtendedForm("workorder", "type_id", wo.getWoTypeId());
                            wo.setExtendedFormJson(form != null ? form.getJson() : null);
                        }
                    dbHelper.getWorkOrderDao().createOrUpdate(wo);
                    // One claim id is collected per order in response order, so orders sharing a
                    // claim add the same id more than once.
                    claimIdList.add(wo.getClaimId());

                    dbHelper.updateAvailableWorkOrders(userId, workOrderResponse.getWorkOrdersIds());
                }
                        return null;
                    }
                });

                // Runs only after the transaction has committed. Example: 3 received orders give
                // count 3 and a three-entry claim list sent to updateInteractions. An empty
                // response sends nothing.
                if (count > 0) {
                    updateInteractions(claimIdList);
                }

            }
        } catch (Exception e) {
        }

        // Sits outside the try, so the work orders timestamp is refreshed even when the request or
        // the transaction failed.
        GalviraApplicationSettings.getInstance().set(
                "com.galvira.update.workOrders",
                FormatUtils.getFullDateFormat().format(new Date()));
    }

    /**
     * The list is forwarded as given, including a null list from an intent without CLAIM_ID_LIST.
     * Failures are swallowed, so callers never learn whether comments were stored.
     */
    private void updateInteractions (List<Long> claimIdList) {
        try {
            CommentSearchResponse commentSearchResponse = InspectorRestClient.get().getComments(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    claimIdList);

            if (commentSearchResponse != null && !commentSearchResponse.isError()) {
                // Each interaction is upserted without clearing old ones, so interactions missing
                // from the response stay in the database.
                for (PrivateInteraction it : commentSearchResponse.getInteractions()) {
                    dbHelper.getInteractionDao().createOrUpdate(it);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // No cleanup beyond the superclass; the helper obtained in onCreate is not touched here.
        super.onDestroy();
    }
}
