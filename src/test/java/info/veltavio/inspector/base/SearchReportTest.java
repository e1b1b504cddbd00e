/*
 * Robolectric tests for searching reports and working on a found one: search results and paging,
 * assigning a work order and sending a comment, repeating a closed report, and loading its
 * interactions. Before each test, setUp starts a local TownServer on port 8089, logs a user in
 * through StartTest, grants that user claim and work order permissions, and runs the database
 * update service once. Helper methods walk from the main menu to the search form, submit a search
 * and open a result. Each opened screen is built from the intent the previous activity started.
 * call sends requests straight to the server to prepare data outside the app.
 */
package info.veltavio.inspector.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvira.base.support.util.FormatUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.fragment.SearchReportResultFragment;
import info.veltavio.inspector.base.model.PrivateInteraction;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.User;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import static info.veltavio.inspector.base.StartTest.click;
import static info.veltavio.inspector.base.StartTest.launch;
import static info.veltavio.inspector.base.StartTest.runUntil;
import static info.veltavio.inspector.base.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching reports from the home menu, the searched report (work order, comment, repeat) and its
 * interactions, against the town's server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchReportTest {

    private final Inspector app = Inspector.getInstance();
    /**
     * Started again and stopped for every test, so data posted in one test does not carry over to
     * the next.
     */
    private TownServer server;
    private InspectorDatabaseHelper dbHelper;

    @Before
    public void setUp() throws Exception {
        // The port must match the one in call's URL.
        server = TownServer.start(8089);
        // Called here and again in tearDown, so each test gets its own helper, opened below and
        // closed at the end.
        StartTest.closeDatabaseHelper();
        dbHelper = new InspectorDatabaseHelper(app);
        User user = StartTest.logIn(dbHelper);
        // The changed permissions are written back through the DAO, so screens that read the user
        // from the database see them.
        user.setPermissionsString("{\"claim_management\":{\"level\":3,\"all_tos\":true},\"workorder_management\":{\"level\":3,\"all_tos\":true}}");
        dbHelper.getUserDao().update(user);
        // The update service runs on the test thread, so the database has the server's data before
        // any screen opens.
        Robolectric.buildIntentService(DatabaseUpdateIntentService.class,
                new Intent(app, DatabaseUpdateIntentService.class).setAction(DatabaseUpdateIntentService.UPDATE_DATABASE)).create().handleIntent();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        dbHelper.close();
        StartTest.closeDatabaseHelper();
    }

    /** Opens the screen the activity started, as the system would. */
    private static FragmentContainerActivity next(Activity activity) throws Exception {
        // Waits through runUntil until the activity has started another one, then builds and sets
        // up that screen from the same intent.
        Intent intent = runUntil(() -> shadowOf(activity).getNextStartedActivity());
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private FragmentContainerActivity searchForm() throws Exception {
        // Permissions are granted before the menu opens, so the search flow runs without waiting
        // for permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentContainerActivity menu = launch("info.veltavio.inspector.fragment.mainMenu");
        MenuTest.tap(menu, "SEARCH_REPORT");
        // The tap first starts a DexterActivity. It has to be set up before the search form
        // becomes the next started activity.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return next(menu);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Searches the report by its number and opens it from the results. */
    private FragmentContainerActivity searchedReport(String number) throws Exception {
        FragmentContainerActivity form = searchForm();
        ((EditText) form.findViewById(R.id.report_number)).setText(number);
        click(form, R.id.search);
        FragmentContainerActivity results = next(form);
        ((SearchReportResultFragment) results.getSupportFragmentManager().findFragmentById(R.id.root)).onItemClick(null, 0);
        FragmentContainerActivity report = next(results);
        // The report screen fills in asynchronously, so the test waits until the root view shows
        // the searched number.
        runUntil(() -> shows(report.findViewById(R.id.root), number));
        return report;
    }

    private static void pick(Activity activity, int button, int item) {
        click(activity, button);
        // The latest alert dialog is the selection list that the click just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String call(String method, String endpoint, String form) throws IOException {
        // For GET the form becomes the query string; for POST it is written as the request body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/inspector/" + endpoint
                + ("GET".equals(method) ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole response body as one token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void searchFromTheHomeMenuListsTheMatchesPageByPageAndOpensOne() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten reports with identical fields, each carrying the MD5 hash of the same string as
            // akey.
            call("POST", "report", "uid=1&tos_id=2&ci_id=20&st_id=3&st_nbr=300&tstmp=1&akey=" + FormatUtils.getMD5Hash("100000001"));
        }
        FragmentContainerActivity form = searchForm();
        ((EditText) form.findViewById(R.id.report_number)).setText("999");
        click(form, R.id.search);
        runUntil(() -> shows(form.findViewById(R.id.root), "No se encontraron resultados"));
        ((EditText) form.findViewById(R.id.report_number)).setText("");
        ((EditText) form.findViewById(R.id.street_name)).setText("Calle que no existe");
        click(form, R.id.search);
        runUntil(() -> shows(form.findViewById(R.id.root), "No se encontraron resultados"));
        // Neither search without matches starts a results screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.street_name)).setText("");
        pick(form, R.id.type_of_service, 0);
        assertEquals("Alumbrado público", ((TextView) form.findViewById(R.id.type_of_service)).getText().toString());
        click(form, R.id.search);
        FragmentContainerActivity results = next(form);
        // The ten new lighting reports and the seed's one; the seed's tree report does not match.
        assertEquals(10, list(results).getAdapter().getItemCount());
        list(results).scrollBy(0, 10000);
        runUntil(() -> list(results).getAdapter().getItemCount() == 11);

        ((SearchReportResultFragment) results.getSupportFragmentManager().findFragmentById(R.id.root)).onItemClick(null, 10);
        Intent report = shadowOf(results).getNextStartedActivity();
        assertEquals("info.veltavio.inspector.fragment.searchReport", report.getStringExtra("info.veltavio.base.fragment"));
        assertEquals(6L, report.getLongExtra("info.veltavio.base.report.id", 0));
    }

    @Test
    public void aSearchedReportGetsAWorkOrderWithDatesAndAComment() throws Exception {
        FragmentContainerActivity report = searchedReport("5");
        assertEquals(View.VISIBLE, report.findViewById(R.id.work_order_assignation_layout).getVisibility());
        pick(report, R.id.work_order_type_selection_button, 0);
        pick(report, R.id.user_selection_button, 0);
        Calendar due = Calendar.getInstance();
        // The due date is set ten days ahead, then compared below after formatting with the same
        // formatter.
        due.add(Calendar.DAY_OF_MONTH, 10);
        click(report, R.id.due_date_button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's button click.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the started services makes the following check see only the service that the
        // assignment starts.
        shadowOf(app).clearStartedServices();
        click(report, R.id.work_order_assign_button);

        // Waits until the assignment has stored a work order for report 5.
        runUntil(() -> !dbHelper.getWorkOrderDao().queryForEq("claim_id", 5L).isEmpty());
        WorkOrder workOrder = dbHelper.getWorkOrderDao().queryForEq("claim_id", 5L).get(0);
        assertEquals(FormatUtils.getSimpleDateFormat().format(due.getTime()), FormatUtils.getSimpleDateFormat().format(workOrder.getDueDate()));
        assertEquals("UPDATE_WORK_ORDERS", shadowOf(app).getNextStartedService().getAction());

        ((EditText) report.findViewById(R.id.report_comment)).setText("Se revisó el lugar");
        click(report, R.id.report_send);
        // Polls until the latest dialog is the one titled "Envío realizado", since other dialogs
        // may be shown first.
        AlertDialog sent = runUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return "Envío realizado".equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
        });
        assertEquals("Los datos del reclamo 5 se enviaron correctamente.", shadowOf(sent).getMessage().toString());
        assertNotNull(dbHelper.getCommentsDao().queryForAll().get(0).getServerId());
    }

    @Test
    public void aClosedReportIsRepeatedAsANewOne() throws Exception {
        // Closes report 6 on the server by posting an action with close_report=1 for each of its
        // work orders.
        for (JsonElement wo : JsonParser.parseString(call("GET", "work", "uid=1")).getAsJsonObject().getAsJsonArray("wol")) {
            JsonObject workOrder = wo.getAsJsonObject();
            if (workOrder.get("id").getAsLong() == 6) {
                call("POST", "work", "uid=1&action_id=3&close_report=1&wo_id=" + workOrder.get("workorder_id").getAsString());
            }
        }
        FragmentContainerActivity report = searchedReport("6");
        // The work order assignment section is hidden for the closed report.
        assertEquals(View.GONE, report.findViewById(R.id.work_order_assignation_layout).getVisibility());
        click(report, R.id.report_repeat_button);

        Intent repeat = shadowOf(report).getNextStartedActivity();
        assertEquals("info.veltavio.inspector.fragment.report", repeat.getStringExtra("info.veltavio.base.fragment"));
        Report saved = repeat.getParcelableExtra("info.veltavio.works.base.savedReport");
        assertEquals(Long.valueOf(2), saved.getTypeOfServiceId());
        assertEquals("Mitre", saved.getStreetName());
        assertNull(saved.getServerId());
        // Starting the repeat also finishes the report screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void interactionsComeFromTheDatabaseElseFromTheServer() throws Exception {
        FragmentContainerActivity report = searchedReport("6");
        click(report, R.id.sent_report_interactions_button);
        Intent intent = runUntil(() -> shadowOf(report).getNextStartedActivity());
        FragmentContainerActivity fromServer = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // Created, commented and given a work order on the server.
        runUntil(() -> list(fromServer).getAdapter().getItemCount() == 3);
        assertTrue(shows(list(fromServer), "Verificado en el lugar"));

        // Once an interaction for report 6 is stored locally, a second screen built from the same
        // intent shows only that one.
        PrivateInteraction stored = new PrivateInteraction();
        stored.setId(1L);
        stored.setClaimId(6L);
        stored.setDate(new Date());
        stored.setPublicComment("Guardada en el teléfono");
        dbHelper.getInteractionDao().createOrUpdate(stored);
        FragmentContainerActivity fromDatabase = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        assertEquals(1, list(fromDatabase).getAdapter().getItemCount());
        assertTrue(shows(list(fromDatabase), "Guardada en el teléfono"));
    }
}
