/*
 * End-to-end Robolectric tests of management unit requests, run against TownServer on port 8089.
 * setUp starts the server and runs the database update synchronously. It then marks user 1 logged
 * in, stores the client latitude and longitude settings and grants the permissions the screens ask
 * for. The screen field holds the controller of the last screen opened through open, which
 * destroys the previous screen once it is finishing, so screens are walked one at a time. Dialogs
 * are found by polling with runUntil. tearDown stops the server and closes the helpers.
 */
package info.veltavio.inspector.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvira.base.model.ManagementUnit;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.model.Deliverable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;

import info.veltavio.inspector.base.activities.ExtendedFormActivity;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.ManagementUnitRequest;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static info.veltavio.inspector.base.StartTest.click;
import static info.veltavio.inspector.base.StartTest.runUntil;
import static info.veltavio.inspector.base.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Management unit requests: a new one from the home menu, filled with a map pick, photos and its
 * extended form, saved, reopened and sent; a second one for the same place, sent over the first;
 * a sent one given a comment and a photo; against the town's server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagementUnitTest {

    /**
     * Extra that names the fragment a FragmentContainerActivity shows. The tests read it from
     * started intents and set it when they build intents themselves.
     */
    private static final String KEY = "info.veltavio.base.fragment";

    private final Inspector app = Inspector.getInstance();
    private TownServer server;
    private InspectorDatabaseHelper dbHelper;
    /**
     * Controller of the screen last opened through open. It is kept so the next open can destroy
     * that screen, and the third test reopens the stored request from it.
     */
    private ActivityController<FragmentContainerActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = TownServer.start(8089);
        StartTest.closeDatabaseHelper();
        // The catalogues and the extended forms come with the update service.
        Robolectric.buildIntentService(DatabaseUpdateIntentService.class, new Intent(app, DatabaseUpdateIntentService.class)
                .setAction(DatabaseUpdateIntentService.UPDATE_DATABASE)).create().handleIntent();
        dbHelper = new InspectorDatabaseHelper(app);
        // User 1 must exist after the update, or the next line throws. It is marked logged in,
        // matching the getStoredItems(1L, …) calls below.
        User user = dbHelper.getUserDao().queryForId(1L);
        user.setLoggedIn(true);
        dbHelper.getUserDao().update(user);
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_CLIENT_LATITUDE, -34.606f);
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_CLIENT_LONGITUDE, -58.379f);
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
    public void newRequestFromTheMenuIsFilledSavedReopenedAndSentWithItsFormAndPhotos() throws Exception {
        FragmentContainerActivity menu = StartTest.launch("info.veltavio.inspector.fragment.mainMenu");
        MenuTest.tap(menu, "NEW_UG");
        // NEW_UG first starts a DexterActivity, which is built from that intent with the
        // permissions already granted. The idle then runs the posted callbacks before the
        // type-of-service dialog is looked for.
        Robolectric.buildActivity(DexterActivity.class, next()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        choose(1); // Arbolado, the second type of service by title
        Intent requestIntent = next();
        assertEquals("managementUnitCreationRequestFragment", requestIntent.getStringExtra(KEY));
        FragmentContainerActivity form = open(requestIntent);

        click(form, R.id.management_unit_type);
        // Option 0 of the unit type dialog is "Árbol", which the reopened request shows on the
        // type button.
        choose(0);
        ((EditText) form.findViewById(R.id.management_unit_comment)).setText("Árbol nuevo en la vereda");
        addGalleryPhoto(form, form.findViewById(R.id.management_unit_picture));
        // The map pick returns the address, and the location button then reads "Sarmiento 300".
        pickNewUnitOnTheMap(form, "Sarmiento", "300");
        assertEquals("Sarmiento 300", ((Button) form.findViewById(R.id.management_unit_location)).getText().toString());
        fillExtendedForm(form);

        click(form, R.id.management_unit_save);
        accept(dialog());
        assertTrue(form.isFinishing());
        // The only unsent item of user 1 is the request just saved. It is reopened through the
        // navigator, as the stored items list opens it.
        FragmentContainerActivity request = reopen(form, dbHelper.getStoredItems(1L, 0).get(0), false);
        assertEquals("Sarmiento 300", ((Button) request.findViewById(R.id.management_unit_location)).getText().toString());
        assertEquals("Árbol", ((Button) request.findViewById(R.id.management_unit_type)).getText().toString());
        assertEquals("Árbol nuevo en la vereda", ((EditText) request.findViewById(R.id.management_unit_comment)).getText().toString());

        click(request, R.id.management_unit_send);
        // Off WiFi, the photos wait for the user's answer.
        accept(awaitDialog("El pedido se envió con el número"));
        // The first wait matched only the prefix, because the server id was not yet known. This
        // wait builds the full message from the stored serverId, so the id in the dialog must be
        // the one that was saved.
        awaitDialog("El pedido se envió con el número " + dbHelper.getManagementUnitRequestDao().queryForAll().get(0).getServerId() + ".");
        ManagementUnitRequest sent = dbHelper.getManagementUnitRequestDao().queryForAll().get(0);
        // Four separate flags must all be set: request data, extended form data, request photos
        // and extended form photos.
        assertTrue(sent.isDataSent() && sent.isExtendedFormDataSent() && sent.isAttachmentSent() && sent.isExtendedFormAttachmentSent());
        assertNotNull(sent.getExtendedFormSubmitionId());
        JsonObject fields = JsonParser.parseString(sent.getExtendedFormJson()).getAsJsonObject().getAsJsonObject("form")
                .getAsJsonObject("fs1").getAsJsonObject("fields");
        assertEquals(2, fields.getAsJsonObject("f0").get("value").getAsInt());
        // toString reads the raw JSON, so f2 must be an array holding only 2, while f0 must read
        // as the number 2 and f4 as "12".
        assertEquals("[2]", fields.getAsJsonObject("f2").get("value").toString());
        assertEquals("12", fields.getAsJsonObject("f4").get("value").getAsString());
        assertTrue(sent.getExtendedFormJson().contains("Plantado por los vecinos"));
        // Attachments are looked up by the column "rid" equal to the request's local id.
        assertNotNull(dbHelper.getAttachmentsDao().queryForEq("rid", sent.getId()).get(0).getSentDate());
    }

    @Test
    public void aSecondRequestForTheSamePlaceAsksToOverwriteAndIsResent() throws Exception {
        // Sending a request that has no photos leads straight to the sent dialog, which is then
        // accepted.
        request("Mitre", "10");
        accept(awaitDialog("El pedido se envió con el número"));
        request("Mitre", "10");
        // The second request for the same address stops with an overwrite question. While it
        // waits, exactly one unsent item is stored. Accepting sends it, so both rows end up with
        // data sent and different server ids.
        AlertDialog exists = awaitDialog("Ya hay una unidad de gestión activa");
        assertEquals(1, dbHelper.getStoredItems(1L, 0).size());
        accept(exists);
        awaitDialog("El pedido se envió con el número");
        List<ManagementUnitRequest> sent = dbHelper.getManagementUnitRequestDao().queryForAll();
        assertTrue(sent.get(0).isDataSent() && sent.get(1).isDataSent());
        assertNotEquals(sent.get(0).getServerId(), sent.get(1).getServerId());
    }

    @Test
    public void sentRequestFromTheStoredItemsSendsACommentAndAPhoto() throws Exception {
        request("Mitre", "10");
        accept(awaitDialog("El pedido se envió con el número"));
        // Status 1 lists sent items. The cast holds because the only stored item here is this
        // request.
        ManagementUnitRequest stored = (ManagementUnitRequest) dbHelper.getStoredItems(1L, 1).get(0);
        FragmentContainerActivity sent = reopen(screen.get(), stored, true);
        // The sent screen shows the server id as the request number and the address typed in
        // request.
        assertEquals(String.valueOf(stored.getServerId()), ((TextView) sent.findViewById(R.id.sent_management_unit_number)).getText().toString());
        assertEquals("Mitre 10", ((TextView) sent.findViewById(R.id.sent_management_unit_location)).getText().toString());

        ((EditText) sent.findViewById(R.id.sent_management_unit_comment)).setText("Falta la poda");
        addGalleryPhoto(sent, sent.findViewById(R.id.sent_management_unit_picture));
        // The send button keeps the id management_unit_send on this screen too. The confirmation
        // names the request by its server id.
        click(sent, R.id.management_unit_send);
        awaitDialog("Los datos del reclamo " + stored.getServerId() + " se enviaron");
        // The comment gets a server id, and the photo a sent date, once the server has accepted
        // them.
        assertNotNull(dbHelper.getCommentsDao().queryForEq("comment", "Falta la poda").get(0).getServerId());
        assertNotNull(dbHelper.getAttachmentsDao().queryForEq("rid", stored.getId()).get(0).getSentDate());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the screen of the intent; the screen opened before it, finished by now, is destroyed
     * as the system destroys it, which lets go of the shared presenter.
     */
    private FragmentContainerActivity open(Intent intent) {
        // A screen that is still open is left alone. A finishing one goes through pause, stop and
        // destroy in lifecycle order.
        if (screen != null && screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
        // setup runs create, start and resume and makes the activity visible. The idle runs what
        // those steps posted.
        screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Opens a stored request as the stored items list does: an unsent one through the navigator,
     * a sent one under its key; the intent goes through a parcel as the system passes it.
     */
    private FragmentContainerActivity reopen(Activity from, Deliverable item, boolean sent) {
        Intent intent = new Intent(from, FragmentContainerActivity.class);
        if (sent) {
            // Sent items skip the navigator. The intent is built here with the item as a
            // Parcelable extra, so the cast throws ClassCastException if the item is not
            // Parcelable.
            intent.putExtra(KEY, "info.veltavio.inspector.fragment.sentRequest");
            intent.putExtra("info.veltavio.base.sentRequest", (Parcelable) item);
        } else {
            // The navigator starts an activity from the given one, and next() takes the intent it
            // started.
            new Navigator().navigateToManagementUnitCreationRequestScreen(from, item);
            intent = next();
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return open(Intent.CREATOR.createFromParcel(parcel));
    }

    /**
     * Opens a request of Higiene urbana without a network, types the address into the fields the
     * screen shows then, and sends it once the network is back.
     */
    private void request(String street, String number) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // This active network is a disconnected mobile one: state DISCONNECTED, type mobile,
        // subtype 0, not available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra(KEY, "managementUnitCreationRequestFragment");
        // The third type of service from the helper goes in as a Parcelable extra.
        intent.putExtra("info.veltavio.works.base.typeOfService", (Parcelable) dbHelper.getTypeOfServices().get(2));
        FragmentContainerActivity form = open(intent);
        ((EditText) form.findViewById(R.id.management_unit_street_name)).setText(street);
        ((EditText) form.findViewById(R.id.management_unit_street_number)).setText(number);
        // Restoring the saved network before the click means the form was built offline but the
        // send runs online.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(form, R.id.management_unit_send);
    }

    private static AlertDialog dialog() throws Exception {
        // Polls until there is any latest alert dialog. It returns whatever is newest, so callers
        // use it right after an action that opens one.
        return runUntil(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        });
    }

    /**
     * Waits for a dialog on screen whose message starts with the text.
     */
    private static AlertDialog awaitDialog(final String text) throws Exception {
        return runUntil(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // isShowing skips a dismissed dialog that is still the latest one. The prefix
                // match lets callers leave the server id off the end of the message.
                return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().startsWith(text) ? dialog : null;
            }
        });
    }

    private static void accept(AlertDialog dialog) {
        // The positive button runs its listener, and the idle then runs what the listener posted
        // to the main looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(int position) throws Exception {
        // Positions count from 0 in the dialog's list. Waiting through dialog() first lets choose
        // follow a click whose list appears later.
        shadowOf(dialog()).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the picture button, picks the gallery and hands back a picture as the gallery does.
     */
    private void addGalleryPhoto(Activity screen, View button) throws Exception {
        File picture = new File(app.getCacheDir(), "arbol.jpg");
        // The file holds only three bytes and is handed over as a file Uri.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(1); // GALLERY
        // receiveResult answers the intent that the picker started, so the screen gets RESULT_OK
        // with the picture's Uri.
        shadowOf(screen).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the map, taps the marker of the new unit, gives it an address and returns the pick.
     */
    private void pickNewUnitOnTheMap(FragmentContainerActivity form, String street, String number) throws Exception {
        click(form, R.id.management_unit_location);
        Intent showMap = next();
        assertEquals("managementUnitMapFragment", showMap.getStringExtra(KEY));
        FragmentContainerActivity mapScreen = Robolectric.buildActivity(FragmentContainerActivity.class, showMap).setup().get();
        // A one-element array lets the anonymous callback store the map. The poll then waits for a
        // marker whose ManagementUnit tag has id 0, the new unit.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.root).getChildFragmentManager()
                .findFragmentById(R.id.map_container)).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        Marker newUnit = runUntil(new Callable<Marker>() {
            @Override
            public Marker call() {
                for (Marker marker : map[0].getMarkers()) {
                    if (((ManagementUnit) marker.getTag()).getId() == 0) {
                        return marker;
                    }
                }
                return null;
            }
        });
        map[0].clickMarker(newUnit);
        // Clicking the new unit's marker opens an address dialog. Its street name and number are
        // filled before it is accepted, and accepting must finish the map screen.
        AlertDialog address = dialog();
        ((EditText) address.findViewById(R.id.management_unit_search_empty_street_name)).setText(street);
        ((EditText) address.findViewById(R.id.management_unit_search_empty_street_number)).setText(number);
        accept(address);
        assertTrue(mapScreen.isFinishing());
        // The map screen's result goes to the request form as the answer to the showMap intent.
        shadowOf(form).receiveResult(showMap, Activity.RESULT_OK, shadowOf(mapScreen).getResultIntent());
    }

    /**
     * Fills every field of the seed's "ug" form of Arbolado, one of each type, and hands the form
     * back to the request.
     */
    private void fillExtendedForm(FragmentContainerActivity form) throws Exception {
        click(form, R.id.management_unit_extended_form);
        Intent formIntent = next();
        Activity extended = Robolectric.buildActivity(ExtendedFormActivity.class, formIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = extended.getWindow().getDecorView();
        // The seed's form shows "ARB". The values checked in the first test come from the taps
        // below: the second option of Especie and of Problemas, the first of Estado, and the typed
        // text fields.
        assertTrue(shows(root, "ARB"));
        ((ViewGroup) field(root, "Especie")).getChildAt(1).performClick();
        ((ViewGroup) field(root, "Estado")).getChildAt(0).performClick();
        ((ViewGroup) field(root, "Problemas")).getChildAt(1).performClick();
        ((EditText) field(root, "Altura (m)")).setText("4.5");
        ((EditText) field(root, "Edad estimada (años)")).setText("12");
        ((EditText) field(root, "Observaciones")).setText("Plantado por los vecinos");
        field(root, "Fecha de plantación").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's months are zero-based, so (2023, 8, 21) is 21 September 2023.
        date.updateDate(2023, 8, 21);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View photo = field(root, "Foto del árbol");
        addGalleryPhoto(extended, photo);
        // The photo button's text changes to "Foto adjunta" once a picture is attached.
        assertEquals("Foto adjunta", ((Button) photo).getText().toString());

        // Back returns the form, and its valid extra must be true. The result intent then goes to
        // the request form as the answer to formIntent.
        extended.onBackPressed();
        assertTrue(shadowOf(extended).getResultIntent().getBooleanExtra("info.veltavio.inspector.base.extendedForm.valid", false));
        shadowOf(form).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(extended).getResultIntent());
    }

    /**
     * The view of the form's field with the label: the one after the label.
     */
    private static View field(View view, String label) {
        // Depth-first search for a TextView whose text equals the label. The field is the label's
        // next sibling in the same group, so a label that is last in its group is passed over and
        // the search goes on. Returns null when no label matches.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && label.equals(((TextView) child).getText().toString()) && i + 1 < group.getChildCount()) {
                    return group.getChildAt(i + 1);
                }
                View found = field(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
