/*
 * Robolectric tests that start FragmentContainerActivity with a fragment key in its intent and
 * drive each screen through its views, menus and dialogs, against a TownServer on port 8089 that
 * setUp starts and tearDown stops. Progress is checked by the key of the next started activity,
 * read by nextKey, or by text found in the view tree by shows. The helpers that wait for a later
 * state pump the main looper through runUntil. The settings singleton and the shared database
 * helper are dropped before and after each test.
 */
package info.veltavio.inspector.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvira.base.support.config.GalviraApplicationSettings;
import com.karumi.dexter.DexterActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.server.TownServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start as the launcher runs it: splash, permissions, login, password reset, about
 * and web pages, against the town's server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Extra name carrying which fragment FragmentContainerActivity shows; launch puts it and
     * nextKey reads it back from the next started intent.
     */
    private static final String KEY = "info.veltavio.base.fragment";

    private final Inspector app = Inspector.getInstance();
    private TownServer server;

    @Before
    public void setUp() throws Exception {
        server = TownServer.start(8089);
        // Also run before the test, so it starts without a settings instance or helper left over,
        // whatever ran before it.
        closeDatabaseHelper();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        closeDatabaseHelper();
    }

    /**
     * The settings singleton and the presenters' shared database helper outlive a test's
     * application; dropping them lets the next test use the settings and the database of its own
     * application, with no listener of an earlier screen left on them.
     */
    static void closeDatabaseHelper() throws Exception {
        // The singleton sits in a private static field, so it is cleared by reflection; the null
        // target in set is allowed because the field is static.
        Field settings = GalviraApplicationSettings.class.getDeclaredField("mInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        OpenHelperManager.getHelper(Inspector.getContext(), InspectorDatabaseHelper.class).close();
        // Without clearing it, the next getHelper would hand back the closed helper rather than
        // build one for the current application.
        OpenHelperManager.setHelper(null);
    }

    /**
     * Stores the seed's inspector as the logged-in user, as a login would.
     */
    static User logIn(InspectorDatabaseHelper dbHelper) throws SQLException {
        // Uses id 1 and createOrUpdate, so calling it again updates the same row rather than
        // adding a second user.
        User user = new User();
        user.setId(1L);
        user.setFirstName("Ana");
        user.setLoggedIn(true);
        dbHelper.getUserDao().createOrUpdate(user);
        return user;
    }

    /**
     * A null key starts the activity as the launcher does, with no fragment extra. Extras come as
     * name and value pairs: launch(k, "a", "b") puts a=b, and an odd count fails on the missing
     * value.
     */
    static FragmentContainerActivity launch(String key, String... extras) {
        Intent intent = new Intent(Inspector.getContext(), FragmentContainerActivity.class);
        if (key != null) {
            intent.putExtra(KEY, key);
        }
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through its start-up lifecycle to the resumed state before
        // returning it.
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper, where Retrofit delivers its callbacks and the splash posts its next
     * step, until the condition holds.
     */
    static <T> T runUntil(Callable<T> condition) throws Exception {
        // Waits at most 300 rounds, each advancing the looper's clock by 100 ms, so up to 30 s of
        // looper time, then fails. A null or Boolean.FALSE result means keep waiting; any other
        // value is returned, so a Boolean condition returns TRUE.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = condition.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // Gives work on other threads real time to progress between rounds.
            Thread.sleep(10);
        }
        throw new AssertionError("the screen did not get there");
    }

    static String nextKey(final Activity activity) throws Exception {
        return runUntil(new Callable<Intent>() {
            @Override
            public Intent call() {
                // getNextStartedActivity removes the intent it returns, so each call to nextKey
                // consumes one started activity; the result is null if that intent has no key.
                return shadowOf(activity).getNextStartedActivity();
            }
        }).getStringExtra(KEY);
    }

    static boolean shows(View view, String text) {
        // Matches the whole text exactly; buttons and edit texts are TextViews, so their text
        // counts too. The search is depth first and stops at the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static AlertDialog dialog() throws Exception {
        return runUntil(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        });
    }

    /**
     * Runs the looper after the click, so that ButterKnife takes the next click too.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events, so only listeners on text changes see it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void splashChecksTheVersionAndOpensThePermissionsScreenFirst() throws Exception {
        FragmentContainerActivity splash = launch(null);
        assertTrue(shows(splash.findViewById(R.id.root), "Inspector versión 1-0-0 (1)"));

        // With no location answer stored, unlike the next test, the splash opens the permissions
        // screen and finishes itself.
        assertEquals("info.veltavio.inspector.fragment.androidPermissions", nextKey(splash));
        assertTrue(splash.isFinishing());
        // The splash also stores an attachment width of 1024 and a notification channel creation
        // date in the settings.
        assertEquals(Integer.valueOf(1024), GalviraApplicationSettings.getInstance().getInteger(GalviraApplicationSettings.PREFERENCES_ATTACHMENT_WIDTH));
        assertNotNull(GalviraApplicationSettings.getInstance().getDate(GalviraApplicationSettings.PREFERENCES_NOTICATION_CHANNEL_CREATION_DATE));
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateAndSkippingGoesOnToLogin() throws Exception {
        // An installed version of 0-9-0 makes the server's version the newer one, so the splash
        // offers the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0-9-0";
        // With the location answer stored, the splash goes to login rather than to the permissions
        // screen.
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_ANDROID_PERMISSION_LOCATION, true);
        FragmentContainerActivity splash = launch(null);

        AlertDialog update = dialog();
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("info.veltavio.inspector.fragment.login", nextKey(splash));
    }

    @Test
    public void permissionAnswersAreStoredAndTheApplicationOpens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentContainerActivity permissions = launch("info.veltavio.inspector.fragment.androidPermissions");
        click(permissions, R.id.android_permission_request_button);
        // Dexter asks from its own activity, which the system would start.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Delivers Dexter's answer to the permissions screen before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GalviraApplicationSettings.getInstance().getBoolean(GalviraApplicationSettings.PREFERENCES_ANDROID_PERMISSION_STORAGE));
        assertEquals("Permiso concedido", ((TextView) permissions.findViewById(R.id.android_permission_location_status)).getText().toString());
        click(permissions, R.id.open_application_button);
        assertEquals("info.veltavio.inspector.fragment.login", nextKey(permissions));
    }

    @Test
    public void loginStoresTheUserAndOpensTheHomeMenu() throws Exception {
        FragmentContainerActivity login = launch("info.veltavio.inspector.fragment.login");
        type(login, R.id.user_username, "inspector");
        type(login, R.id.user_password, "inspector1");
        click(login, R.id.sign_in_button);

        assertEquals("info.veltavio.inspector.fragment.mainMenu", nextKey(login));
        InspectorDatabaseHelper dbHelper = OpenHelperManager.getHelper(app, InspectorDatabaseHelper.class);
        assertEquals("inspector", dbHelper.getCurrentUser().getUsername());
        // The password is transient and has no column, so the stored user comes back without it.
        assertNull(dbHelper.getCurrentUser().getPassword());
        // Releases the helper taken above, keeping OpenHelperManager's use count balanced.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void loginRefusesEmptyFieldsAndShortPasswordsAndShowsTheServersRefusal() throws Exception {
        final FragmentContainerActivity login = launch("info.veltavio.inspector.fragment.login");
        click(login, R.id.sign_in_button);
        assertEquals("Dato obligatorio", ((EditText) login.findViewById(R.id.user_username)).getError().toString());
        assertEquals("Dato obligatorio", ((EditText) login.findViewById(R.id.user_password)).getError().toString());

        type(login, R.id.user_username, "inspector");
        type(login, R.id.user_password, "corta");
        // corta has 5 characters, under the 8 the error asks for.
        click(login, R.id.sign_in_button);
        assertEquals("La contraseña debe tener al menos 8 caracteres", ((EditText) login.findViewById(R.id.user_password)).getError().toString());

        // equivocada has 10 characters, so it passes the length check and the server's refusal is
        // shown instead.
        type(login, R.id.user_password, "equivocada");
        click(login, R.id.sign_in_button);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(login.findViewById(R.id.root), "Usuario o contraseña incorrectos");
            }
        });
        // A refused login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordResetFromTheOptionsMenuShowsTheServersAnswer() throws Exception {
        FragmentContainerActivity login = launch("info.veltavio.inspector.fragment.login");
        shadowOf(login).clickMenuItem(R.id.action_menu_password_reset);
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_reset_layout).getVisibility());
        type(login, R.id.user_username_or_mail_address, "inspector");
        click(login, R.id.password_reset_button);

        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Le enviamos a "));
    }

    @Test
    public void aboutFromTheLoginMenuShowsTheVersionAndOpensTheWebSite() throws Exception {
        FragmentContainerActivity login = launch("info.veltavio.inspector.fragment.login");
        shadowOf(login).clickMenuItem(R.id.action_menu_about);
        // The about screen is opened by launching a new activity with the key the login screen
        // started.
        FragmentContainerActivity about = launch(nextKey(login));

        assertEquals("Inspector versión 1-0-0 (1)", ((TextView) about.findViewById(R.id.about_application_version)).getText().toString());
        click(about, R.id.about_contact_web);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web address comes from a string resource, so the test follows it if it changes.
        assertEquals(about.getString(R.string.about_contact_web_address), web.getDataString());
    }

    @Test
    public void webPageKeyLoadsTheGivenUrl() {
        FragmentContainerActivity page = launch("info.veltavio.fragment.webView", "com.galvira.base.webViewUrl", "http://127.0.0.1:8089/inspector/ayuda");
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.root)).getChildAt(0);
        assertEquals("http://127.0.0.1:8089/inspector/ayuda", shadowOf(webView).getLastLoadedUrl());
    }
}
