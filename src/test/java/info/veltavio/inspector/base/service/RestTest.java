/*
 * Calls the app's REST client and its update service against a TownServer started on port 8089 for
 * each test. into() turns a Retrofit callback into a write to an AtomicReference, storing either
 * the response or the RetrofitError. await() then idles the main looper until something is stored,
 * so every asynchronous call in these tests goes through that pair. The catalogue test runs the
 * update service synchronously and reads the tables it filled through an InspectorDatabaseHelper.
 */
package info.veltavio.inspector.base.service;

import android.content.Intent;
import android.os.Looper;

import com.galvira.base.model.Street;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;
import info.veltavio.inspector.base.service.rest.response.UserLoginResponse;
import info.veltavio.inspector.server.TownServer;

import com.galvira.base.service.api.response.ReportDeliveryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own REST client and update service against the town's server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

    private final Inspector app = Inspector.getInstance();
    private TownServer server;

    @Before
    public void setUp() throws Exception {
        server = TownServer.start(8089);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the main looper, where Retrofit delivers its callbacks, until the callback has run.
     */
    private static <T> Callback<T> into(final AtomicReference<Object> result) {
        // Either outcome is stored, so await stops waiting on a failure as well as on success.
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(AtomicReference<Object> result) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, then the reference is returned as it
        // is, possibly still null.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The unchecked cast means a stored RetrofitError only fails at the caller, as a
        // ClassCastException when the caller assigns it to a response type.
        return (T) result.get();
    }

    private UserLoginResponse login(String password) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        InspectorRestClient.get().login(app.getApplicationVersionName(), app.getDeviceManufacturer(), app.getDeviceModel(),
                app.getOsVersion(), app.getDeviceUuid(), app.getSourcePlatform(), "inspector",
                FormatUtils.getMD5Hash(password), null, RestTest.<UserLoginResponse>into(result));
        return await(result);
    }

    @Test
    public void loginAcceptsOnlyTheRightPassword() throws Exception {
        UserLoginResponse accepted = login("inspector1");
        assertFalse(accepted.isError());
        assertEquals(Long.valueOf(1), accepted.getUserId());
        // User 1 from the server, with level 3 on its claim_management permission.
        assertEquals(3, accepted.getPermissions().get("claim_management").getLevel().intValue());

        UserLoginResponse refused = login("wrong-password");
        assertTrue(refused.isError());
        // A refused login is an error response with a message, not a Retrofit failure.
        assertFalse(refused.getMessage().isEmpty());
    }

    @Test
    public void catalogueUpdateFillsTheTablesAndPrunesWhatTheServerNoLongerLists() throws Exception {
        InspectorDatabaseHelper dbHelper = new InspectorDatabaseHelper(app);
        User user = new User();
        user.setId(1L);
        user.setLoggedIn(true);
        // User 1 exists and is logged in before the update; the notification count below is read
        // for this user.
        dbHelper.getUserDao().createOrUpdate(user);
        Street stale = new Street();
        stale.setId(999L);
        stale.setName("Calle cerrada");
        // Street 999 is not on the server's list, so the update must delete it.
        dbHelper.getStreetDao().createOrUpdate(stale);

        Intent intent = new Intent(app, DatabaseUpdateIntentService.class)
                .setAction(DatabaseUpdateIntentService.UPDATE_DATABASE);
        Robolectric.buildIntentService(DatabaseUpdateIntentService.class, intent).create().handleIntent();

        // Three types of service, and five streets once the stale one is gone.
        assertEquals(3, dbHelper.getTypeOfServices().size());
        assertEquals(5, dbHelper.getStreetDao().countOf());
        assertNull(dbHelper.getStreetDao().queryForId(999L));
        assertTrue(dbHelper.getExtendedFormDao().countOf() > 0);
        assertTrue(dbHelper.getNotificationsCount(1L) > 0);
        // The update records its "DB" check time.
        assertTrue(dbHelper.getLastCheck("DB") != null);
    }

    @Test
    public void aDeliveredReportIsFoundBySearch() throws Exception {
        long timeStamp = System.currentTimeMillis();
        // The key hashes the timestamp sent with the report, joined with 1 written in FormatUtils'
        // long format.
        String authKey = FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(1L));
        AtomicReference<Object> sent = new AtomicReference<>();
        InspectorRestClient.get().sendReport(app.getApplicationVersionName(), app.getDeviceManufacturer(), app.getDeviceModel(),
                app.getOsVersion(), app.getDeviceUuid(), app.getSourcePlatform(), 0L, 2L, 20L,
                "privado", "Luminaria apagada", 3L, null, "1234", null, -34.6f, -58.38f, 1L, timeStamp, authKey, 0,
                RestTest.<ReportDeliveryResponse>into(sent));
        ReportDeliveryResponse delivery = await(sent);
        // The server's message becomes the assertion text if the delivery is refused.
        assertFalse(delivery.getMessage(), delivery.isError());

        AtomicReference<Object> found = new AtomicReference<>();
        InspectorRestClient.get().searchReports(app.getApplicationVersionName(), app.getDeviceManufacturer(), app.getDeviceModel(),
                app.getOsVersion(), app.getDeviceUuid(), app.getSourcePlatform(), 1L, null, null, 3L, "1000", "2000",
                2L, null, null, null, null, null, null, null, null, null, 1, RestTest.<ReportSearchResponse>into(found));
        ReportSearchResponse search = await(found);
        assertEquals(1, search.getReports().size());
        // Exactly one match, whose server id is the claim id the delivery returned.
        assertEquals(delivery.getClaimId(), search.getReports().get(0).getServerId());
    }
}
