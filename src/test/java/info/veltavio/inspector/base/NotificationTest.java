/*
 * Covers the notification flows against a local TownServer with a logged-in user. Data reaches the
 * database through update, which runs DatabaseUpdateIntentService synchronously for one action, so
 * later asserts see the download finished. Screens are then launched by fragment key, and tap
 * clicks a notification row and drains the main looper so the dialog or activity it opens exists
 * afterwards. One test reads what the server received through reflection. Another sends a Firebase
 * message to InspectorMessagingService and follows the update service it starts.
 */
package info.veltavio.inspector.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.google.gson.JsonObject;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.fragment.NotificationsFragment;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.InspectorMessagingService;
import info.veltavio.inspector.server.TownServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static info.veltavio.inspector.base.StartTest.click;
import static info.veltavio.inspector.base.StartTest.launch;
import static info.veltavio.inspector.base.StartTest.nextKey;
import static info.veltavio.inspector.base.StartTest.runUntil;
import static info.veltavio.inspector.base.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications: downloaded, listed, read and deleted; one answered; a work order rejected from
 * its notification; a push message.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Fragment key for the notification list, launched directly by the tests that don't go through
     * the home menu.
     */
    private static final String NOTIFICATIONS = "info.veltavio.inspector.fragment.notifications";

    private final Inspector app = Inspector.getInstance();
    private TownServer server;
    private InspectorDatabaseHelper dbHelper;

    @Before
    public void setUp() throws Exception {
        server = TownServer.start(8089);
        StartTest.closeDatabaseHelper();
        dbHelper = new InspectorDatabaseHelper(app);
        StartTest.logIn(dbHelper);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        dbHelper.close();
        StartTest.closeDatabaseHelper();
    }

    /**
     * handleIntent runs the service on the test thread, so the download is complete when this
     * returns.
     */
    private void update(String action) {
        Robolectric.buildIntentService(DatabaseUpdateIntentService.class,
                new Intent(app, DatabaseUpdateIntentService.class).setAction(action)).create().handleIntent();
    }

    /**
     * Passes the row view at that position together with its index, as the list's click listener
     * would.
     */
    private static void tap(FragmentContainerActivity list, int position) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view);
        ((NotificationsFragment) list.getSupportFragmentManager().findFragmentById(R.id.root))
                .onItemClick(recycler.getChildAt(position), position);
        // Lets the work posted by the click run before the caller looks for a dialog or a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedNotificationsAreListedNewestFirstWithTheBadgeThenReadAndDeleted() throws Exception {
        update(DatabaseUpdateIntentService.UPDATE_NOTIFICATIONS);
        FragmentContainerActivity home = launch("info.veltavio.inspector.fragment.mainMenu");
        // The toolbar badge shows 2 after the download, one for each notification fetched.
        assertTrue(shows(shadowOf(home).getOptionsMenu().findItem(34535).getActionView(), "2"));
        shadowOf(home).clickMenuItem(34535);

        // Opens the screen that the options-menu click started, found through its fragment key.
        FragmentContainerActivity list = launch(nextKey(home));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Row 0 holds the ordinance and row 1 holds the work-order notice, the newest-first order
        // named in the test.
        assertTrue(shows(recycler.getChildAt(0), "Nueva ordenanza de arbolado"));
        assertTrue(shows(recycler.getChildAt(1), "Orden de trabajo asignada"));

        shadowOf(list).clickMenuItem(R.id.menu_notifications_mark_read);
        // After mark-read the count for 1L drops from 2 to 0.
        assertEquals(0, dbHelper.getNotificationsCount(1L));
        shadowOf(list).clickMenuItem(R.id.menu_notifications_delete_read);
        // Every notification was marked read just before, so deleting read ones empties the list.
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    @Test
    public void aWorkOrderIsRejectedFromItsNotification() throws Exception {
        // Work orders are downloaded first, so the store holds work order 1005 before the
        // notification about it is tapped.
        update(DatabaseUpdateIntentService.UPDATE_WORK_ORDERS);
        update(DatabaseUpdateIntentService.UPDATE_NOTIFICATIONS);
        final FragmentContainerActivity list = launch(NOTIFICATIONS);
        // Row 1 is the work-order notice; tapping it opens a confirm dialog instead of a new
        // screen.
        tap(list, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Rejecting goes to the server in the background, so the test polls until the confirmation
        // text appears.
        runUntil(() -> shows(list.findViewById(R.id.root), "Orden de trabajo rechazada"));
        update(DatabaseUpdateIntentService.UPDATE_WORK_ORDERS);
        // A fresh download after the rejection should no longer bring back work order 1005.
        assertNull("the server closed it", dbHelper.getWorkOrderDao().queryForId("1005"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNotificationIsAnsweredWithAgreementTextAndAPhotoThatTheServerStores() throws Exception {
        update(DatabaseUpdateIntentService.UPDATE_NOTIFICATIONS);
        FragmentContainerActivity list = launch(NOTIFICATIONS);
        tap(list, 0);
        // Row 0 starts an activity; building it from that intent gives the answer screen.
        final FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        ((SwitchCompat) screen.findViewById(R.id.notification_agreement)).setChecked(true);
        ((EditText) screen.findViewById(R.id.notification_response)).setText("Conforme");
        click(screen, R.id.notification_picture_button);
        // Picks the second choice of the picture dialog, which starts an activity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri picture = Uri.parse("content://gallery/pictures/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG gives the screen real image bytes to read from the picked URI.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers those bytes as the content of the picked URI, so the screen can open it
        // through its ContentResolver.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Returns RESULT_OK with the picture URI to the exact request the screen started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        // Lets the result be processed before send is clicked, so the photo is attached.
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, R.id.notification_send);

        // Sending happens in the background; the test polls until the success dialog's title
        // appears.
        runUntil(() -> "Respuesta enviada".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // The server's answers field is private, so it is read by reflection.
        Field answers = TownServer.class.getDeclaredField("answers");
        answers.setAccessible(true);
        JsonObject answer = ((List<JsonObject>) answers.get(server)).get(0);
        assertTrue(answer.get("agreement").getAsBoolean());
        assertEquals("Conforme", answer.get("response").getAsString());
        assertEquals(1, answer.getAsJsonArray("files").size());
        assertEquals("it stays read", 1, dbHelper.getNotificationsCount(1L));
    }

    @Test
    public void aPushMessageUpdatesTheNotificationsAndShowsOneThatOpensTheApplication() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Tiene una notificación nueva");
        // Delivers the push as a service command, the way a Firebase message arrives.
        Robolectric.buildService(InspectorMessagingService.class, push).create().startCommand(0, 1);

        // The messaging service only starts the notification update; the test runs it by hand on
        // the next line.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(DatabaseUpdateIntentService.UPDATE_NOTIFICATIONS, update.getAction());
        Robolectric.buildIntentService(DatabaseUpdateIntentService.class, update).create().handleIntent();
        // Two notifications are stored, the same two that the plain download fetches.
        assertEquals(2, dbHelper.getNotificationsCount(1L));

        android.app.Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Tiene una notificación nueva", shadowOf(shown).getContentText().toString());
        // The saved intent is the one that tapping the notification would start.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FragmentContainerActivity.class.getName(), opens.getComponent().getClassName());
        // Robolectric runs the application in the foreground, so the home menu opens.
        assertEquals("info.veltavio.inspector.fragment.mainMenu", opens.getStringExtra("info.veltavio.base.fragment"));
    }
}
