/*
 * Drives the work-order screens end to end under Robolectric against a local TownServer, with a
 * logged-in user, granted permissions and a fixed GPS position. Each test moves between screens
 * the way the system would: a tap queues an intent on the application's shadow, then next() pulls
 * it and the helper builds that activity by hand. The queues are first in, first out, so every
 * next() must follow directly after the tap that queued its intent. runServices drains the queued
 * service intents synchronously, so the database is filled before the screens read it. The main
 * looper is idled after each step so that posted work runs before assertions.
 */
package info.veltavio.inspector.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.karumi.dexter.DexterActivity;

import info.veltavio.inspector.base.activities.ExtendedFormActivity;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.fragment.WorkOrderListFragment;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.UserPermissions;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.server.TownServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import static info.veltavio.inspector.base.StartTest.runUntil;
import static info.veltavio.inspector.base.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work orders from the home menu: download, list, the work order with its details, finishing it
 * through the actions screen and rejecting it, against the town's server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    /**
     * Intent extra that carries the name of the fragment FragmentContainerActivity should host;
     * tests read it to check which screen a tap asked for.
     */
    private static final String KEY = "info.veltavio.base.fragment";

    /**
     * The application whose shadow collects started activities and services for next() and
     * runServices.
     */
    private final Inspector app = Inspector.getInstance();
    /**
     * Each test starts its own server in setUp and stops it in tearDown, so port 8089 is free
     * again for the next test.
     */
    private TownServer server;
    private InspectorDatabaseHelper dbHelper;

    @Before
    public void setUp() throws Exception {
        server = TownServer.start(8089);
        // Closes any helper left over from an earlier test before this test opens its own.
        StartTest.closeDatabaseHelper();
        dbHelper = new InspectorDatabaseHelper(app);
        User user = StartTest.logIn(dbHelper);
        UserPermissions workOrders = new UserPermissions();
        // The user gets a single permission entry, "workorder_management" at level 3; the
        // singleton map replaces whatever permissions logIn left on the user.
        workOrders.setLevel(3);
        user.setPermissions(Collections.singletonMap("workorder_management", workOrders));
        // Writes the changed user back so that screens loading the user from the database see the
        // new permission.
        dbHelper.getUserDao().update(user);
        // Granted up front so the Dexter check in tapWorkOrders and the camera, gallery and
        // location steps run without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fixed last-known GPS fix stamped with the current time; the finished-order test looks
        // for its latitude, -34.6041, in the form JSON that is sent.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-34.6041);
        here.setLongitude(-58.3809);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server first, then closes this test's helper, then the shared one StartTest
        // keeps.
        server.stop();
        dbHelper.close();
        StartTest.closeDatabaseHelper();
    }

    private static FragmentContainerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; idling afterwards runs
        // fragment work posted to the main looper before callers look up views.
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent next() {
        // Removes and returns the oldest activity intent started since the last call, or null if
        // none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Runs the update service for every intent started so far, as the system would.
     */
    private void runServices() {
        // Keeps going until the queue is empty; each intent is handled synchronously in the order
        // it was started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(DatabaseUpdateIntentService.class, intent).create().handleIntent();
        }
    }

    /**
     * Taps the menu's work orders item and lets Dexter's activity answer the permission check.
     */
    private void tapWorkOrders(FragmentContainerActivity menu) {
        // The tap queues Dexter's permission activity; building it lets the check finish, since
        // setUp already granted the permissions.
        MenuTest.tap(menu, "WORK_ORDERS");
        Robolectric.buildActivity(DexterActivity.class, next()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Downloads the catalogues, forms and work orders and opens the first work order of the list.
     */
    private FragmentContainerActivity openWorkOrder() {
        // UPDATE_DATABASE is queued before UPDATE_WORK_ORDERS, and runServices handles them in
        // that order.
        app.startService(new Intent(app, DatabaseUpdateIntentService.class).setAction(DatabaseUpdateIntentService.UPDATE_DATABASE));
        app.startService(new Intent(app, DatabaseUpdateIntentService.class).setAction(DatabaseUpdateIntentService.UPDATE_WORK_ORDERS));
        runServices();
        // Clicking position 0 queues the work order's screen, which open(next()) then builds.
        FragmentContainerActivity list = StartTest.launch("info.veltavio.inspector.fragment.workOrderList");
        ((WorkOrderListFragment) list.getSupportFragmentManager().findFragmentById(R.id.root)).onItemClick(null, 0);
        return open(next());
    }

    /**
     * Waits for a dialog before clicking so the click never lands on a missing or stale dialog.
     */
    private static void accept(final int button) throws Exception {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The condition holds only when the latest dialog is showing and the requested
                // button exists and is visible.
                return dialog != null && dialog.isShowing() && dialog.getButton(button) != null && dialog.getButton(button).getVisibility() == View.VISIBLE;
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles so that whatever the click posts runs before the next dialog is looked for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the order's extended form, fills its first field and hands the form back.
     */
    private void fillExtendedForm(FragmentContainerActivity actions) {
        StartTest.click(actions, R.id.extended_form_button);
        // The intent is kept because receiveResult below needs the same intent to route the result
        // to the waiting activity.
        Intent formIntent = next();
        Activity form = Robolectric.buildActivity(ExtendedFormActivity.class, formIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExtendedFormTest.firstEditText(form.getWindow().getDecorView()).setText("Poda de ramas");
        // Back leaves the form with its result intent, which is then handed to the actions screen
        // as a RESULT_OK result.
        form.onBackPressed();
        shadowOf(actions).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    /**
     * No work order stored: the menu item downloads them; then its badge counts the one still due
     * and the item opens the list, whose order shows with its details.
     */
    @Test
    public void menuDownloadsTheOrdersListsTheOnesDueAndOpensOneWithItsDetails() throws Exception {
        // No work orders are stored yet, so the first tap starts the download and runServices
        // performs it.
        FragmentContainerActivity menu = StartTest.launch("info.veltavio.inspector.fragment.mainMenu");
        tapWorkOrders(menu);
        runServices();
        assertTrue(dbHelper.getInteractionDao().countOf() > 0);
        // After the download the menu's work-order item shows a badge of 1.
        assertTrue(shows(menu.findViewById(R.id.recycler_view), "1"));

        // The second tap, with orders now stored, queues the list screen instead.
        tapWorkOrders(menu);
        Intent listIntent = next();
        assertEquals("info.veltavio.inspector.fragment.workOrderList", listIntent.getStringExtra(KEY));
        FragmentContainerActivity list = open(listIntent);
        // The seed's second order is overdue.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ((WorkOrderListFragment) list.getSupportFragmentManager().findFragmentById(R.id.root)).onItemClick(null, 0);

        FragmentContainerActivity workOrder = open(next());
        View screen = workOrder.findViewById(R.id.root);
        // Number, category, service and inspector name come from the server's seed data.
        assertTrue(shows(screen, "5") && shows(screen, "Arbolado") && shows(screen, "Poda") && shows(screen, "Ana Inspectora"));
        assertTrue(shows(screen, "Ubicación: Belgrano 120 Frente a la escuela"));
        // The header shows the id of the user's first listed order, read back from the database.
        assertTrue(shows(screen, "Orden de trabajo: " + dbHelper.getWorkOrders(1L).get(0).getId()));
        StartTest.click(workOrder, R.id.work_order_details_button);
        View details = open(next()).findViewById(R.id.root);
        assertTrue(shows(details, "Poda") && shows(details, "Arbolado") && shows(details, "Belgrano 120 Frente a la escuela"));

        StartTest.click(workOrder, R.id.work_order_interactions_button);
        Intent interactions = next();
        assertEquals("info.veltavio.inspector.fragment.interactions", interactions.getStringExtra(KEY));
        // The interactions screen is opened for claim 5, the same number the order screen shows.
        assertEquals(5L, interactions.getLongExtra("info.veltavio.inspector.claimId", 0));

        // Installs the maps package so the directions intent has a target; the assertion checks
        // that the intent is aimed at that package.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        StartTest.click(workOrder, R.id.work_order_directions_button);
        assertEquals("com.google.android.apps.maps", next().getPackage());
    }

    /**
     * Finished with comments, a gallery photo, the extended form and the report closed, the order
     * is sent with them, the screens close and the order leaves the list.
     */
    @Test
    public void finishedOrderIsSentWithFormAndPhotoAndLeavesTheList() throws Exception {
        FragmentContainerActivity workOrder = openWorkOrder();
        StartTest.click(workOrder, R.id.work_order_actions_button);
        Intent actionsIntent = next();
        FragmentContainerActivity actions = open(actionsIntent);
        // The close-report switch is visible for this user and order.
        assertEquals(View.VISIBLE, actions.findViewById(R.id.close_report_button).getVisibility());
        ((EditText) actions.findViewById(R.id.work_order_action_private_comment)).setText("Poda terminada");

        StartTest.click(actions, R.id.work_order_action_picture_button);
        // Item 1 of the picture chooser is the option whose intent next() takes as the gallery
        // request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = next();
        // A three-byte temporary file stands in as the picked image; its file URI is returned as
        // the gallery result.
        File picture = File.createTempFile("foto", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        shadowOf(actions).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        // The picture list becomes visible once the returned image is attached.
        assertEquals(View.VISIBLE, actions.findViewById(R.id.picture_recyclerview).getVisibility());

        fillExtendedForm(actions);

        ((SwitchCompat) actions.findViewById(R.id.close_report_button)).setChecked(true);
        ((SwitchCompat) actions.findViewById(R.id.work_order_action_finish)).setChecked(true);
        StartTest.click(actions, R.id.work_order_action_send);
        // Away from WiFi the photos are sent only when the user says so.
        accept(DialogInterface.BUTTON_POSITIVE);
        // A second confirmation follows before the send completes and the actions screen finishes.
        accept(DialogInterface.BUTTON_POSITIVE);
        assertTrue(actions.isFinishing());

        WorkOrder sent = dbHelper.getWorkOrderDao().queryForAll().get(0);
        // Form data, extended form and attachments are all flagged as sent on the stored order.
        assertTrue(sent.isDataSent() && sent.isExtendedFormDataSent() && sent.isAttachmentSent());
        // The form goes with the "log" fieldset's end position filled in.
        assertTrue(sent.getExtendedFormJson().contains("Poda de ramas") && sent.getExtendedFormJson().contains("-34.6041"));
        // Hands the actions screen's result code back to the order screen, which then finishes
        // too.
        shadowOf(workOrder).receiveResult(actionsIntent, shadowOf(actions).getResultCode(), null);
        assertTrue(workOrder.isFinishing());
        // Relaunching the list gives an activity that is already finishing, which the test takes
        // to mean no order remains to show.
        assertTrue(StartTest.launch("info.veltavio.inspector.fragment.workOrderList").isFinishing());
    }

    /**
     * Before any location fix the order is still sent with its form, the end position left out.
     */
    @Test
    public void finishedOrderIsSentWithItsFormBeforeAnyLocationFix() throws Exception {
        // Clearing the last-known fix means no position is available when the form is sent.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        FragmentContainerActivity workOrder = openWorkOrder();
        StartTest.click(workOrder, R.id.work_order_actions_button);
        FragmentContainerActivity actions = open(next());
        fillExtendedForm(actions);
        ((SwitchCompat) actions.findViewById(R.id.work_order_action_finish)).setChecked(true);
        StartTest.click(actions, R.id.work_order_action_send);
        // One confirmation suffices here; the test sends no photo.
        accept(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dbHelper.getWorkOrderDao().queryForAll().get(0).isExtendedFormDataSent());
    }

    @Test
    public void rejectedOrderIsSentAndLeavesTheList() throws Exception {
        FragmentContainerActivity workOrder = openWorkOrder();
        StartTest.click(workOrder, R.id.work_order_reject_button);
        accept(DialogInterface.BUTTON_POSITIVE);
        accept(DialogInterface.BUTTON_POSITIVE);
        assertTrue(workOrder.isFinishing());
        // A rejected order is stored with action id -1.
        assertEquals(Long.valueOf(-1), dbHelper.getWorkOrderDao().queryForAll().get(0).getActionId());
        assertTrue(StartTest.launch("info.veltavio.inspector.fragment.workOrderList").isFinishing());
    }

    /**
     * The list holds the user's orders that are still due and not yet sent with their photos.
     */
    @Test
    public void listHoldsOnlyOrdersStillDueAndNotFullySent() throws Exception {
        // One day in milliseconds, 86,400,000, used as a due-date offset from now.
        long day = 24 * 60 * 60 * 1000L;
        // Only orders 1 and 3 qualify: 2 is overdue, 4 has both data and attachments sent, and 5
        // belongs to user 2. The list keeps them in order, 1 then 3.
        store("1", 1L, day, false, false);
        store("2", 1L, -day, false, false);
        store("3", 1L, day, true, false);
        store("4", 1L, day, true, true);
        store("5", 2L, day, false, false);
        assertEquals(2, dbHelper.getWorkOrderCount(1L));
        assertEquals("1", dbHelper.getWorkOrders(1L).get(0).getId());
        assertEquals("3", dbHelper.getWorkOrders(1L).get(1).getId());
    }

    /**
     * due is an offset from the current time; negative means already past due. Every order gets
     * service type 1.
     */
    private void store(String id, Long userId, long due, boolean dataSent, boolean attachmentSent) throws Exception {
        WorkOrder wo = new WorkOrder();
        wo.setId(id);
        wo.setUserId(userId);
        wo.setTypeOfServiceId(1L);
        wo.setDueDate(new Date(System.currentTimeMillis() + due));
        wo.setDataSent(dataSent);
        wo.setAttachmentSent(attachmentSent);
        dbHelper.getWorkOrderDao().create(wo);
    }
}
