/*
 * Drives the report screens end to end under Robolectric against a local TownServer. Before each
 * test, the update service fills the catalogue tables from that server, user 1 is marked logged in
 * and the needed permissions are granted. Each test then opens screens from their started intents,
 * answers dialogs and activity results by hand, and checks what the database or the server holds
 * afterwards. The private helpers share the app's shadow: every next() call consumes one started
 * intent, so the helpers must run in the same order the screens start activities.
 */
package info.veltavio.inspector.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.galvira.base.activities.StoredItemsActivity;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.PublicInteraction;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.karumi.dexter.DexterActivity;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.activities.MapActivity;
import info.veltavio.inspector.base.fragment.ReportFragment;
import info.veltavio.inspector.base.fragment.StoredItemsFragment;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.server.TownServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static info.veltavio.inspector.base.StartTest.click;
import static info.veltavio.inspector.base.StartTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports: a new one from the home menu, filled with a map pick, a gallery and a camera photo and
 * saved; a saved one delivered from the stored items; a sent one given a comment and a photo;
 * against the town's server replacement, with the catalogues its update service downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * The application singleton; its shadow records started activities and granted permissions for
     * every helper below.
     */
    private final Inspector app = Inspector.getInstance();
    private TownServer server;
    private InspectorDatabaseHelper dbHelper;
    private User user;

    @Before
    public void setUp() throws Exception {
        // Started on port 8089 for each test and stopped in tearDown, so every test gets a fresh
        // server on the same port.
        server = TownServer.start(8089);
        // Called here before the update service runs, and again in tearDown after this test's own
        // helper is closed.
        StartTest.closeDatabaseHelper();
        // handleIntent runs the update synchronously, so the catalogues (types of service, claim
        // issues, streets) are in the database before setUp goes on.
        Robolectric.buildIntentService(DatabaseUpdateIntentService.class, new Intent(app, DatabaseUpdateIntentService.class)
                .setAction(DatabaseUpdateIntentService.UPDATE_DATABASE)).create().handleIntent();
        dbHelper = new InspectorDatabaseHelper(app);
        // User 1 is read back from the freshly updated tables. The logged-in flag is then written
        // through the DAO, because the activities read it from the database and not from this
        // object.
        user = dbHelper.getUserDao().queryForId(1L);
        user.setLoggedIn(true);
        dbHelper.getUserDao().update(user);
        // Where the splash keeps the town's position; the map opens there when there is no fix.
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_CLIENT_LATITUDE, -34.605f);
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_CLIENT_LONGITUDE, -58.38f);
        // Granted up front so the permission request that the home menu sends through
        // DexterActivity finds nothing left to ask.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        dbHelper.close();
        StartTest.closeDatabaseHelper();
    }

    @Test
    public void newReportFromTheMenuTakesAnIssueCommentsAPhotoAndAMapPickAndIsSaved() throws Exception {
        // The first selection dialog offers the types of service; choose(0) below taps its first
        // row.
        fromMenu("NEW_REPORT");
        choose(0); // Alumbrado público, the first type of service by title
        // next() returns the intent the selection started; building it by hand is how the new
        // screen comes up in Robolectric.
        FragmentContainerActivity report = Robolectric.buildActivity(FragmentContainerActivity.class, next()).setup().get();
        assertEquals("Reclamo de Alumbrado público", report.getTitle().toString());

        // Opens the list of claim issues for the chosen type. The save check below shows the first
        // row is claim issue 20.
        click(report, R.id.report_claim_issue);
        choose(0);
        ((EditText) report.findViewById(R.id.report_public_comment)).setText("La luminaria no enciende");
        ((EditText) report.findViewById(R.id.report_private_comment)).setText("Cable cortado");
        // Two photos, one per source, which is why exactly two attachment rows are expected after
        // saving.
        addGalleryPhoto(report);
        addCameraPhoto(report);

        click(report, R.id.report_location);
        // Kept so the map's result can be handed back against the same request below.
        Intent showMap = next();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, showMap).setup().get();
        // Taken right after setup; the markers only appear once the server's answer arrives, hence
        // the wait that follows.
        final GoogleMap googleMap = map(map);
        // The units of the type of service around the town's position come from the server.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !googleMap.getMarkers().isEmpty();
            }
        });
        // Tapping a marker brings up a confirmation; accepting it sets the map's result and
        // finishes the map activity.
        googleMap.clickMarker(googleMap.getMarkers().get(0));
        accept(dialog());
        assertTrue(map.isFinishing());
        // The map's result has to be delivered by hand to the report screen. The button then shows
        // the picked unit's address.
        shadowOf(report).receiveResult(showMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("Mitre 200", ((Button) report.findViewById(R.id.report_location)).getText().toString());

        click(report, R.id.report_save);
        // Only one report exists at this point, so the first row is the one just saved.
        Report saved = dbHelper.getReportDao().queryForAll().get(0);
        assertEquals(Long.valueOf(20), saved.getClaimIssueId());
        assertEquals(Long.valueOf(4), saved.getManagementUnit().getId());
        assertEquals(2, dbHelper.getAttachmentsDao().queryForEq("rid", saved.getId()).size());
        // getComments with false returns the private comment and with true the public one, as the
        // two texts typed above show.
        assertEquals("Cable cortado", dbHelper.getComments(saved.getId(), false).get(0).getComment());
        assertEquals("La luminaria no enciende", dbHelper.getComments(saved.getId(), true).get(0).getComment());
    }

    @Test
    public void savedReportIsListedReopenedAndDeliveredWithItsPhotoOffWifiThenListedAsSent() throws Exception {
        // An unsent report with one local photo, so it is listed in tab 0 and tab 1 is empty.
        storedReport(false);
        // Kept so the stored items screen can be rebuilt at the end to re-read both lists.
        Intent storedItems = storedItems();
        StoredItemsActivity stored = Robolectric.buildActivity(StoredItemsActivity.class, storedItems).setup().get();
        assertEquals(1, count(stored, 0));
        assertEquals(0, count(stored, 1));

        FragmentContainerActivity report = Robolectric.buildActivity(FragmentContainerActivity.class, tap(stored, 0)).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile (not Wi-Fi) network makes sending ask before uploading photos.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        click(report, R.id.report_send);
        // The report goes first; on a mobile network the photos wait for the user's answer.
        AlertDialog question = dialog();
        assertTrue(shadowOf(question).getMessage().toString().contains("Wi-Fi"));
        accept(question);
        // Waits until the server has numbered the report, after the photos were allowed on mobile
        // data.
        delivered();

        // The server id is written back to the local report on delivery, and is then used to ask
        // the server for its history.
        Long claimId = dbHelper.getReportDao().queryForAll().get(0).getServerId();
        // The server's first listed file for the claim wraps as an Attachment that reports itself
        // remote.
        assertTrue(new Attachment(serverFiles(claimId).get(0)).isRemote());
        // A new activity from the same intent re-queries the lists: the report moved from tab 0 to
        // tab 1.
        stored = Robolectric.buildActivity(StoredItemsActivity.class, storedItems).setup().get();
        assertEquals(0, count(stored, 0));
        assertEquals(1, count(stored, 1));
    }

    @Test
    public void sentReportFromTheStoredItemsSendsACommentAndAPhoto() throws Exception {
        // Marked as sent with server id 5, so it appears in tab 1 and the send goes to the
        // server's report 5.
        storedReport(true);
        StoredItemsActivity stored = Robolectric.buildActivity(StoredItemsActivity.class, storedItems()).setup().get();
        FragmentContainerActivity sent = Robolectric.buildActivity(FragmentContainerActivity.class, tap(stored, 1)).setup().get();
        ((EditText) sent.findViewById(R.id.report_comment)).setText("Sigue apagada");
        addGalleryPhoto(sent);
        click(sent, R.id.report_send);
        delivered();

        boolean commented = false;
        // The server may list other interactions for report 5, so the test only checks that one
        // carries the new comment.
        for (PublicInteraction interaction : interactions(5L)) {
            commented |= "Sigue apagada".equals(interaction.getPublicComment());
        }
        assertTrue(commented);
        // Exactly one picture on record for report 5, the gallery photo sent with the comment.
        assertEquals(1, serverFiles(5L).size());
    }

    @Test
    public void reportIsNotSentWithoutALocationOrAClaimIssue() throws Exception {
        // A blank report with no location and no claim issue.
        FragmentContainerActivity report = newReportScreen();
        click(report, R.id.report_send);
        // The location is checked first; with it missing, the claim issue is not yet flagged.
        assertEquals("Dato obligatorio", ((Button) report.findViewById(R.id.report_location)).getError().toString());

        // A position picked on the map, as the map screen returns it.
        ManagementUnit picked = ManagementUnit.createEmptyManagementUnit();
        picked.getLocation().setLatitude(-34.605f);
        picked.getLocation().setLongitude(-58.3801f);
        // Sets the location through the presenter, as the map screen's result would, without
        // opening the map.
        reportFragment(report).getPresenter().updateManagementUnit(picked);
        click(report, R.id.report_send);
        assertEquals("Dato obligatorio", ((Button) report.findViewById(R.id.report_claim_issue)).getError().toString());
        // A failed check leaves the send button usable, and nothing reaches the database.
        assertTrue(report.findViewById(R.id.report_send).isEnabled());
        assertEquals(0, dbHelper.getReportDao().countOf());
    }

    @Test
    public void attachmentPrivacyToggleMakesThePhotoPrivate() throws Exception {
        FragmentContainerActivity report = newReportScreen();
        addGalleryPhoto(report);
        RecyclerView pictures = (RecyclerView) report.findViewById(R.id.picture_recyclerview);
        // The first row of the picture list holds the one photo; its privacy toggle is clicked
        // directly.
        pictures.getChildAt(0).findViewById(R.id.attachment_private).performClick();
        // Runs the posted UI work so the confirmation text is on screen before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.shows(report.findViewById(R.id.root), "La foto ahora es privada"));

        click(report, R.id.report_save);
        // The privacy choice made before saving is what gets stored with the attachment row.
        assertTrue(dbHelper.getAttachmentsDao().queryForAll().get(0).isPrivate());
    }

    private Intent next() {
        // Pops the next intent started through the app; it returns null when nothing is queued,
        // and each call consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private static AlertDialog dialog() throws Exception {
        // Waits through StartTest.runUntil for an alert dialog to be showing.
        return runUntil(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The progress shown while sending is not a question.
                return dialog instanceof ProgressDialog ? null : dialog;
            }
        });
    }

    /**
     * Waits for the dialog that tells the report's server number.
     */
    private static void delivered() throws Exception {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Matching the message prefix keeps the Wi-Fi question and the progress dialog
                // from counting as the delivery notice.
                return dialog != null && shadowOf(dialog).getMessage().toString().startsWith("Los datos del reclamo");
            }
        });
    }

    private static void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper; idling runs it before the
        // caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a row of the selection dialog on screen.
     */
    private static void choose(int position) throws Exception {
        // Waiting through dialog() first means the list dialog is showing before its row is
        // clicked.
        shadowOf(dialog()).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the item of the home menu; the menu asks for the permissions first.
     */
    private FragmentContainerActivity fromMenu(String item) {
        // Opens the home menu screen by its fragment name.
        FragmentContainerActivity menu = StartTest.launch("info.veltavio.inspector.fragment.mainMenu");
        MenuTest.tap(menu, item);
        // The menu's permission request starts DexterActivity; building it and idling the looper
        // lets the request finish, since setUp already granted everything.
        Robolectric.buildActivity(DexterActivity.class, next()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private Intent storedItems() {
        fromMenu("STORED_ITEMS");
        // The intent the stored items entry starts, returned unbuilt so callers can create the
        // screen more than once.
        return next();
    }

    /**
     * Opens a report screen directly, skipping the menu and the type selection.
     */
    private FragmentContainerActivity newReportScreen() {
        Intent intent = new Intent(app, FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.report");
        // The first type of service from the database, passed as a Parcelable extra.
        intent.putExtra("info.veltavio.works.base.typeOfService", (Parcelable) dbHelper.getTypeOfServices().get(0));
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private static ReportFragment reportFragment(FragmentContainerActivity activity) {
        // The report screen hosts its fragment in R.id.root.
        return (ReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * Picks a picture in the gallery, as the image chooser asks it to.
     */
    private void addGalleryPhoto(Activity activity) throws Exception {
        // A three-byte file in the cache dir stands for the chosen picture; the screen only
        // receives its URI.
        File picture = new File(app.getCacheDir(), "luminaria.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        click(activity, R.id.report_picture);
        // Row 1 of the picture source dialog is the gallery, and row 0 the camera.
        choose(1); // GALLERY
        // The gallery's answer carries the picture's file URI as the result data.
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes a photo with a camera app, which writes it through the content resolver to the URI
     * the screen hands over.
     */
    private void addCameraPhoto(Activity activity) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers an activity that resolves the capture intent; without it the screen's camera
        // intent would have no handler to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(activity, R.id.report_picture);
        choose(0); // CAMERA
        Intent capture = next();
        // Writes the photo into the output URI taken from the capture intent, as a real camera app
        // would.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[] {4, 5, 6});
        }
        // No result data: the photo is already at the URI the screen chose.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap map(MapActivity activity) {
        // The map screen keeps its fragment in R.id.root, and that fragment holds the map fragment
        // in R.id.map_container.
        Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        // A one-element array lets the anonymous callback hand the map out, since it can only
        // capture effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) search.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Read right after getMapAsync, so this is null unless the callback has already run.
        return map[0];
    }

    /**
     * A report of Alumbrado público with a photo and a picked position, as the report screen saves
     * it; a sent one is the server's report 5.
     */
    private Report storedReport(boolean sent) throws Exception {
        Report report = new Report();
        report.setUser(user);
        // Type of service 2 and claim issue 20, the same pair the menu test ends up saving.
        report.setTypeOfService(dbHelper.getTypeOfServiceDao().queryForId(2L));
        report.setClaimIssue(dbHelper.getClaimIssueDao().queryForId(20L));
        report.getManagementUnit().getLocation().setLatitude(-34.605f);
        report.getManagementUnit().getLocation().setLongitude(-58.3801f);
        report.setModificationDate(new Date());
        // Both flags follow the argument, so an unsent report still has its data and its photo to
        // deliver.
        report.setDataSent(sent);
        report.setAttachmentSent(sent);
        if (sent) {
            report.setServerId(5L);
        } else {
            // The unsent report gets a real file and an attachment row, which the send uploads.
            File picture = new File(app.getFilesDir(), "luminaria.jpg");
            Files.write(picture.toPath(), new byte[] {1, 2, 3});
            Attachment attachment = new Attachment(picture.getPath());
            attachment.setReportId(report.getId());
            dbHelper.getAttachmentsDao().create(attachment);
        }
        dbHelper.getReportDao().create(report);
        return report;
    }

    private static RecyclerView list(StoredItemsActivity activity, int tab) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
        // this finds the fragment of that tab.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.report_list_pager + ":" + tab);
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    private static int count(StoredItemsActivity activity, int tab) {
        // Counts the adapter's items, not the views laid out, so rows off screen still count.
        return list(activity, tab).getAdapter().getItemCount();
    }

    /**
     * Taps the first row of the tab and answers the screen it opens.
     */
    private Intent tap(StoredItemsActivity activity, int tab) {
        StoredItemsFragment fragment = (StoredItemsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.report_list_pager + ":" + tab);
        // Clicks the first laid-out row through the fragment's own listener; the intent it starts
        // is returned for the caller to build.
        fragment.onClick(list(activity, tab).getChildAt(0));
        return next();
    }

    private List<? extends PublicInteraction> interactions(Long claimId) {
        // A synchronous REST call for the public history of a single claim.
        return InspectorRestClient.get().getComments(app.getApplicationVersionName(), app.getDeviceManufacturer(), app.getDeviceModel(),
                app.getOsVersion(), app.getDeviceUuid(), app.getSourcePlatform(), Collections.singletonList(claimId)).getInteractions();
    }

    /**
     * The pictures the server keeps for the report, as its history lists them.
     */
    private List<String> serverFiles(Long claimId) {
        List<String> files = new ArrayList<>();
        for (PublicInteraction interaction : interactions(claimId)) {
            // Interactions without an attachment are comments only and are skipped.
            if (interaction.getAttachment() != null) {
                files.add(interaction.getAttachment());
            }
        }
        return files;
    }
}
