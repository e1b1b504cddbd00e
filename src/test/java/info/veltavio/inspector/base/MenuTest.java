/*
 * Drives the post-login menus through Robolectric against a local TownServer, with a user logged
 * in before each test. Tests launch a menu screen, then check what it lists, the options menu it
 * offers and the intents or services it starts. The tap helper selects a home-menu entry by its
 * name, not its position. Each test starts from a new TownServer and a new
 * InspectorDatabaseHelper, and both are closed in tearDown so no state carries over to the next
 * test.
 */
package info.veltavio.inspector.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.menu.ApplicationMenuItem;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.fragment.MainMenuFragment;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.server.TownServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static info.veltavio.inspector.base.StartTest.launch;
import static info.veltavio.inspector.base.StartTest.nextKey;
import static info.veltavio.inspector.base.StartTest.runUntil;
import static info.veltavio.inspector.base.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home menus after login: items and badges, the options menu, logout and the web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Shared application instance, used as the Context for the helper and for reading strings and
     * started services.
     */
    private final Inspector app = Inspector.getInstance();
    private TownServer server;
    private InspectorDatabaseHelper dbHelper;

    @Before
    public void setUp() throws Exception {
        // Started before logIn, so any request made while logging in or on launch has a server to
        // answer it.
        server = TownServer.start(8089);
        // Called on both sides of each test, so this test's own helper is the only one left open
        // while it runs.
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
     * Taps the menu item with that name, as the list's click listener hands it to the fragment.
     */
    static void tap(FragmentContainerActivity activity, String name) {
        // The menu fragment sits in the R.id.root container of the launched activity.
        MainMenuFragment menu = (MainMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
        // Read from the presenter, so positions match the order the list was built in.
        List<?> items = menu.getPresenter().getMainMenu();
        for (int i = 0; i < items.size(); i++) {
            if (((ApplicationMenuItem) items.get(i)).getName().equals(name)) {
                // Hands the click over with the matching index and the list view itself, not the
                // row, just as the list's listener would.
                menu.onItemClick(activity.findViewById(R.id.recycler_view), i);
                return;
            }
        }
        // An AssertionError makes a missing name fail the test instead of silently doing nothing.
        throw new AssertionError(name + " is not in the menu");
    }

    @Test
    public void homeMenuListsItsItemsWithTheStoredItemsBadgeAndUpdatesTheCatalogues() throws Exception {
        // A stored report for the current user gives the stored-items row a badge to show.
        Report saved = new Report();
        saved.setUser(dbHelper.getCurrentUser());
        dbHelper.getReportDao().createOrUpdate(saved);

        FragmentContainerActivity activity = launch("info.veltavio.inspector.fragment.mainMenu");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Ten rows are expected in the main menu; this count changes if the menu's properties
        // change.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(shows(list.getChildAt(4), app.getString(R.string.main_menu_item_stored_items_title)));
        // The badge reads 1 because exactly one report was saved above.
        assertTrue(shows(list.getChildAt(4), "1"));
        assertTrue(shows(list, "Nuevo reclamo"));

        // Launching the home menu starts the catalogue update by itself.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(DatabaseUpdateIntentService.UPDATE_DATABASE, update.getAction());
        // The default of true means this passes only if the extra is present and set to false: a
        // non-forced update.
        assertFalse(update.getBooleanExtra(DatabaseUpdateIntentService.FORCED_UPDATE, true));
    }

    @Test
    public void optionsMenuForcesAnUpdateResetsTheDatabaseAndOpensAbout() throws Exception {
        FragmentContainerActivity activity = launch("info.veltavio.inspector.fragment.mainMenu");
        // Drops the non-forced update started by the launch, so the next started service read
        // below is the one the menu item triggered.
        shadowOf(app).clearStartedServices();

        shadowOf(activity).clickMenuItem(R.id.action_menu_update_database);
        // The default of false means this proves the extra was set to true.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(DatabaseUpdateIntentService.FORCED_UPDATE, false));

        shadowOf(activity).clickMenuItem(R.id.action_menu_reset_database);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm button posted to the main thread before the user and the
        // started services are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dbHelper.getCurrentUser());
        // The reset ends with a forced update as well as the cleared user.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(DatabaseUpdateIntentService.FORCED_UPDATE, false));

        shadowOf(activity).clickMenuItem(R.id.action_menu_about);
        assertEquals("info.veltavio.inspector.fragment.about", nextKey(activity));
    }

    @Test
    public void alternativeMenuListsItsOwnItems() {
        FragmentContainerActivity activity = launch("info.veltavio.inspector.fragment.alternativeMenu");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(shows(list, app.getString(R.string.main_menu_item_new_report_title)));
    }

    @Test
    public void helpAndWebSiteOpenTheirPages() throws Exception {
        FragmentContainerActivity activity = launch("info.veltavio.inspector.fragment.mainMenu");
        tap(activity, "HELP");
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("info.veltavio.fragment.webView", help.getStringExtra("info.veltavio.base.fragment"));
        assertEquals(app.getString(R.string.help_url), help.getStringExtra("com.galvira.base.webViewUrl"));

        tap(activity, "WEB_SITE");
        assertEquals(app.getString(R.string.about_contact_web_address),
                shadowOf(activity).getNextStartedActivity().getStringExtra("com.galvira.base.webViewUrl"));
    }

    @Test
    public void logoutClearsTheUserAndTheNextStartAsksForLogin() throws Exception {
        final FragmentContainerActivity activity = launch("info.veltavio.inspector.fragment.mainMenu");
        tap(activity, "EXIT");
        // Waits until the logout flow finishes the activity before the database is checked.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertNull(dbHelper.getCurrentUser());

        // With the permission setting already set and the user cleared, launching with a null key
        // is expected to route to login.
        GalviraApplicationSettings.getInstance().set(GalviraApplicationSettings.PREFERENCES_ANDROID_PERMISSION_LOCATION, true);
        assertEquals("info.veltavio.inspector.fragment.login", nextKey(launch(null)));
    }
}
