/*
 * End-to-end Robolectric tests of the infraction act and haulage screens, run against TownServer
 * on port 8089. setUp starts the server, calls StartTest.closeDatabaseHelper, logs a user in and
 * runs the catalogue update synchronously, so the data exists before any screen opens. The helpers
 * follow the user's path: open picks an infraction menu item, type and pickDateAndTime fill
 * fields, and attachPicture returns a gallery result. saveAndReopen stores the draft and rebuilds
 * the screen from a parceled intent. send and awaitDialog wait for the server's answer. tearDown
 * stops the server and closes both helpers.
 */
package info.veltavio.inspector.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvira.base.support.model.Deliverable;
import com.karumi.dexter.DexterActivity;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.fragment.InfractionMenuFragment;
import info.veltavio.inspector.base.model.Haulage;
import info.veltavio.inspector.base.model.Infraction;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.support.navigator.Navigator;
import info.veltavio.inspector.server.TownServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static info.veltavio.inspector.base.StartTest.launch;
import static info.veltavio.inspector.base.StartTest.nextKey;
import static info.veltavio.inspector.base.StartTest.runUntil;
import static info.veltavio.inspector.base.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Infraction acts and haulages from the home menu's INFRACTION item: filled, saved, reopened from
 * the stored items and sent with their photos to the town's server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class InfractionTest {

    private final Inspector app = Inspector.getInstance();
    private TownServer server;
    private InspectorDatabaseHelper dbHelper;

    @Before
    public void setUp() throws Exception {
        // ManagementUnitTest uses port 8089 too. Stopping the server in tearDown frees the port
        // for the next test.
        server = TownServer.start(8089);
        // The same call in tearDown means each test's screens start with the helper that the
        // fragments' presenters share already closed.
        StartTest.closeDatabaseHelper();
        dbHelper = new InspectorDatabaseHelper(app);
        StartTest.logIn(dbHelper);
        // The infraction types and the record taxonomies come with the catalogue update.
        Intent update = new Intent(app, DatabaseUpdateIntentService.class).setAction(DatabaseUpdateIntentService.UPDATE_DATABASE);
        // handleIntent runs the service's work on the test thread, so the catalogues are stored
        // before setUp returns.
        Robolectric.buildIntentService(DatabaseUpdateIntentService.class, update).create().handleIntent();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        dbHelper.close();
        StartTest.closeDatabaseHelper();
    }

    private static AlertDialog dialog() {
        // Returns the last AlertDialog that Robolectric recorded, without waiting. Callers use it
        // right after a click that opens a dialog at once.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Sets the date and the time through their pickers, as the user does.
     */
    private static void pickDateAndTime(Activity activity, int dateId, int timeId) {
        StartTest.click(activity, dateId);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's months are zero-based, so (2024, 4, 3) is 3 May 2024. The time (9, 5) shows
        // as "09:05", which the first act test reads back.
        date.updateDate(2024, 4, 3);
        // updateDate alone only changes the dialog; clicking the positive button delivers the date
        // to the form.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTest.click(activity, timeId);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Picks the document type, then the gallery, and hands the form a picture as the gallery
     * does.
     */
    private void attachPicture(Activity activity, int buttonId) throws Exception {
        StartTest.click(activity, buttonId);
        // Item 0 of the first list picks the document type and item 1 of the next picks the
        // gallery. The forms then list the picture as "1. DNI" for acts and "1. Cédula verde" for
        // haulages.
        shadowOf(dialog()).clickOnItem(0);
        shadowOf(dialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(app.getFilesDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 40×30 PNG written to the app's files dir gives the form a real image file behind
            // the file Uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult answers the gallery intent with RESULT_OK and the file Uri, as
        // onActivityResult would get it. The idle that follows runs the work the form posted.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves through the form's button and opens the stored draft the way the stored items list
     * does: the navigator's intent with the saved item, passed through a parcel as the system
     * passes it.
     */
    private FragmentContainerActivity saveAndReopen(Activity form, int saveId) {
        StartTest.click(form, saveId);
        // The positive button confirms the save. The form must then finish, and user 1 must have
        // exactly one unsent item.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        List<Deliverable> stored = dbHelper.getStoredItems(1L, 0);
        assertEquals(1, stored.size());
        // Deliverable type 4 goes through navigateToInfractionScreen; any other type goes through
        // navigateToHaulageScreen.
        if (stored.get(0).getDeliverableType() == 4) {
            new Navigator().navigateToInfractionScreen(form, stored.get(0));
        } else {
            new Navigator().navigateToHaulageScreen(form, stored.get(0));
        }
        // Writing the intent to a Parcel and reading it back runs its extras through their
        // Parcelable code, as a real activity start does. The reopened screen therefore gets a
        // copy of the stored item, not the same object.
        Parcel parcel = Parcel.obtain();
        shadowOf(form).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    /**
     * Runs the looper until a dialog with a message starting with the text shows.
     */
    private static AlertDialog awaitDialog(final String text) throws Exception {
        return runUntil(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                // The callable returns null until a matching dialog shows. isShowing skips a
                // dismissed dialog that is still the latest one. The prefix match lets callers
                // pass only the fixed start of the message.
                AlertDialog dialog = dialog();
                return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().startsWith(text) ? dialog : null;
            }
        });
    }

    /**
     * Sends, and answers yes to sending the pictures over the mobile network.
     */
    private static void send(Activity form, int sendId, String record) throws Exception {
        StartTest.click(form, sendId);
        // The message starts with "Los datos del " and the record's name, for example "acta
        // A-100".
        awaitDialog("Los datos del " + record).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Opens a form from the infraction menu.
     */
    private static FragmentContainerActivity open(int item) throws Exception {
        // The menu opens under its fragment key. The item's click handler is called directly with
        // the recycler view and position. The screen that the click starts is then launched
        // through StartTest's nextKey and launch.
        FragmentContainerActivity menu = launch("info.veltavio.inspector.fragment.infractionMenu");
        InfractionMenuFragment fragment = (InfractionMenuFragment) menu.getSupportFragmentManager().findFragmentById(R.id.root);
        fragment.onItemClick(menu.findViewById(R.id.recycler_view), item);
        return launch(nextKey(menu));
    }

    @Test
    public void infractionFromTheHomeMenuListsTheActAndHaulageForms() throws Exception {
        // The permissions are granted before the home menu opens. The INFRACTION item first starts
        // a DexterActivity, which is built from that intent so the permission check runs before
        // the infraction menu is launched.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentContainerActivity home = launch("info.veltavio.inspector.fragment.mainMenu");
        MenuTest.tap(home, "INFRACTION");
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        FragmentContainerActivity menu = launch(nextKey(home));

        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recycler_view);
        // The menu must hold exactly two entries: a new act and a new haulage.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Nueva acta de infracción"));
        assertTrue(shows(list, "Nuevo acarreo"));
    }

    @Test
    public void anActIsFilledSavedReopenedAndSentWithItsPhoto() throws Exception {
        FragmentContainerActivity form = open(0);
        type(form, R.id.infraction_act_number, "A-100");
        pickDateAndTime(form, R.id.infraction_act_date, R.id.infraction_act_time);
        StartTest.click(form, R.id.infraction_type_button);
        // Item 2 of the type dialog adds the first infraction, read back later as "1. Exceso de
        // carga". The search then adds "2. Estacionamiento prohibido".
        shadowOf(dialog()).clickOnItem(2);
        final AutoCompleteTextView search = (AutoCompleteTextView) form.findViewById(R.id.infraction_fault_search);
        search.setText("estacion");
        // The suggestions are filtered off the test thread's direct path, so the looper runs until
        // exactly one entry matches "estacion".
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.getAdapter().getCount() == 1;
            }
        });
        // The item click is made with a null parent and a null view, passing position 0 and that
        // entry's adapter id.
        search.getOnItemClickListener().onItemClick(null, null, 0, search.getAdapter().getItemId(0));
        type(form, R.id.infraction_offender_document_number, "20123456");
        attachPicture(form, R.id.infraction_attachment);
        assertTrue(shows(form.findViewById(R.id.attachment_list), "1. DNI"));

        // The reopened act must show the number, the time, the offender's document, both
        // infractions and the photo, all read from the stored draft.
        FragmentContainerActivity act = saveAndReopen(form, R.id.infraction_save);
        assertEquals("A-100", ((TextView) act.findViewById(R.id.infraction_act_number)).getText().toString());
        assertEquals("09:05", ((TextView) act.findViewById(R.id.infraction_act_time)).getText().toString());
        assertEquals("20123456", ((TextView) act.findViewById(R.id.infraction_offender_document_number)).getText().toString());
        assertTrue(shows(act.findViewById(R.id.infraction_list), "1. Exceso de carga"));
        assertTrue(shows(act.findViewById(R.id.infraction_list), "2. Estacionamiento prohibido"));
        assertTrue(shows(act.findViewById(R.id.attachment_list), "1. DNI"));

        // The final dialog, both sent flags, a server id above 0 and a sent date on the first
        // attachment together show that the data and the photo went out.
        send(act, R.id.infraction_send, "acta A-100");
        awaitDialog("El acta A-100 fue enviada.");
        Infraction sent = dbHelper.getInfractionDao().queryForAll().get(0);
        assertTrue(sent.isDataSent() && sent.isAttachmentSent());
        assertTrue(sent.getServerId() > 0);
        assertNotNull(dbHelper.loadRecordAttachments(sent.getId()).get(0).getSentDate());
    }

    @Test
    public void anActNumberAlreadyUsedIsMarkedWhenTheFieldLosesFocus() throws Exception {
        FragmentContainerActivity form = open(0);
        type(form, R.id.infraction_act_number, "A-200");
        pickDateAndTime(form, R.id.infraction_act_date, R.id.infraction_act_time);
        // The first act is sent without being saved and without photos, so "A-200" is already in
        // use when the next form opens.
        StartTest.click(form, R.id.infraction_send);
        awaitDialog("El acta A-200 fue enviada.");

        final FragmentContainerActivity next = open(0);
        final View marker = next.findViewById(R.id.infraction_act_number_already_exists);
        // A-200 must show the marker and A-201 must hide it (GONE).
        for (String number : new String[] {"A-200", "A-201"}) {
            final int expected = number.equals("A-200") ? View.VISIBLE : View.GONE;
            next.findViewById(R.id.infraction_act_number).requestFocus();
            type(next, R.id.infraction_act_number, number);
            // Resetting the marker to INVISIBLE, which neither expected value is, means the wait
            // only ends once the check has run for this number, not an earlier one.
            marker.setVisibility(View.INVISIBLE);
            // Moving focus to the street field is what triggers the check on the act number.
            next.findViewById(R.id.infraction_street_name).requestFocus();
            runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return marker.getVisibility() == expected;
                }
            });
        }
    }

    @Test
    public void aHaulageIsFilledSavedReopenedAndSentWithItsPhoto() throws Exception {
        // The toolbar's discard on a form with no pictures.
        FragmentContainerActivity blank = open(1);
        shadowOf(blank).clickMenuItem(R.id.menu_deliverable_discard);
        // Discard finishes the blank form at once, with no dialog to answer.
        assertTrue(blank.isFinishing());

        FragmentContainerActivity form = open(1);
        type(form, R.id.haulage_number, "G-7");
        pickDateAndTime(form, R.id.haulage_date, R.id.haulage_time);
        type(form, R.id.haulage_public_comment, "Retirado de la vía pública");
        attachPicture(form, R.id.haulage_attachment);
        // The haulage lists its picture under the document type "Cédula verde".
        assertTrue(shows(form.findViewById(R.id.attachment_list), "1. Cédula verde"));

        FragmentContainerActivity haulage = saveAndReopen(form, R.id.haulage_save);
        assertEquals("G-7", ((TextView) haulage.findViewById(R.id.haulage_number)).getText().toString());
        assertEquals("Retirado de la vía pública", ((TextView) haulage.findViewById(R.id.haulage_public_comment)).getText().toString());
        assertTrue(shows(haulage.findViewById(R.id.attachment_list), "1. Cédula verde"));

        // The haulage's message says "acarreo G-7", and the final dialog uses "enviado".
        send(haulage, R.id.haulage_send, "acarreo G-7");
        awaitDialog("El acarreo G-7 fue enviado.");
        Haulage sent = dbHelper.getHaulageDao().queryForAll().get(0);
        assertTrue(sent.isDataSent() && sent.isAttachmentSent());
        assertNotNull(dbHelper.loadRecordAttachments(sent.getId()).get(0).getSentDate());
    }
}
