/*
 * Robolectric tests of InspectorDatabaseHelper's query methods. Each test writes rows through the
 * helper's DAOs and then checks what the queries return for user id 7. setUp stores a logged-in
 * user 7 before every test, and tearDown closes the helper after it.
 */
package info.veltavio.inspector.base;

import com.galvira.base.model.Street;
import com.galvira.base.support.model.Notification;

import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The database helper stores and reads back what the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * One day in milliseconds (24 × 3600 × 1000 = 86,400,000). It puts due dates a day on either
     * side of now, so the test does not depend on how long it takes to run.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private InspectorDatabaseHelper dbHelper;
    private User user;

    @Before
    public void setUp() throws Exception {
        dbHelper = new InspectorDatabaseHelper(Inspector.getContext());
        user = new User();
        // Every query below is keyed on id 7. The last assertion of the first test expects
        // getCurrentUser to return this logged-in user.
        user.setId(7L);
        user.setLoggedIn(true);
        dbHelper.getUserDao().createOrUpdate(user);
    }

    @After
    public void tearDown() {
        dbHelper.close();
    }

    @Test
    public void storedItemsAreSplitIntoSavedAndSent() throws Exception {
        // Three reports cover three states: nothing sent, data sent without the attachment, and
        // both sent. Status 0 is expected to list the first two and status 1 only the last, so an
        // item counts as sent only when both flags are set.
        Report saved = new Report();
        saved.setUser(user);
        Report halfSent = new Report();
        halfSent.setUser(user);
        halfSent.setDataSent(true);
        Report sent = new Report();
        sent.setUser(user);
        sent.setDataSent(true);
        sent.setAttachmentSent(true);
        for (Report report : Arrays.asList(saved, halfSent, sent)) {
            dbHelper.getReportDao().createOrUpdate(report);
        }

        assertEquals(2, dbHelper.getStoredItems(7L, 0).size());
        List<?> sentItems = dbHelper.getStoredItems(7L, 1);
        assertEquals(1, sentItems.size());
        assertEquals(sent.getId(), ((Report) sentItems.get(0)).getId());
        assertEquals(user.getId(), dbHelper.getCurrentUser().getId());
    }

    @Test
    public void onlyWorkOrdersStillDueAreListed() throws Exception {
        TypeOfService tos = new TypeOfService();
        tos.setId(1L);
        tos.setName("Alumbrado");
        dbHelper.getTypeOfServiceDao().createOrUpdate(tos);
        WorkOrder due = new WorkOrder();
        due.setUserId(7L);
        due.setTypeOfService(tos);
        // One order is due a day ahead and one fell due a day ago. getWorkOrders and
        // getWorkOrderCount are both expected to leave out the overdue one.
        due.setDueDate(new Date(System.currentTimeMillis() + DAY));
        WorkOrder overdue = new WorkOrder();
        overdue.setUserId(7L);
        overdue.setTypeOfService(tos);
        overdue.setDueDate(new Date(System.currentTimeMillis() - DAY));
        dbHelper.getWorkOrderDao().createOrUpdate(due);
        dbHelper.getWorkOrderDao().createOrUpdate(overdue);

        List<WorkOrder> workOrders = dbHelper.getWorkOrders(7L);
        assertEquals(1, workOrders.size());
        assertEquals(due.getId(), workOrders.get(0).getId());
        // Reading the name back shows that the type of service comes back filled in, not only its
        // id.
        assertEquals("Alumbrado", workOrders.get(0).getTypeOfService().getName());
        assertEquals(1, dbHelper.getWorkOrderCount(7L));
    }

    @Test
    public void notificationsCountOnlyUnreadOnesAndReadOnesAreDeleted() throws Exception {
        // Ids 10, 11 and 12 get statuses 0, 1 and 2. Two of them count at first. Marking id 10
        // read brings the count to 1, and deleting the read ones leaves a single notification
        // listed.
        for (int status = 0; status <= 2; status++) {
            Notification notification = new Notification();
            notification.setId(10L + status);
            notification.setUserId(7L);
            notification.setStatus(status);
            notification.setDate(new Date());
            dbHelper.getNotificationDao().createOrUpdate(notification);
        }
        assertEquals(2, dbHelper.getNotificationsCount(7L));

        dbHelper.markNotificationAsRead(10L);
        assertEquals(1, dbHelper.getNotificationsCount(7L));
        dbHelper.deleteReadNotifications(7L);
        assertEquals(1, dbHelper.getNotifications(7L).size());
    }

    @Test
    public void cataloguesKeepOnlyTheListedIds() throws Exception {
        for (long id = 1; id <= 3; id++) {
            Street street = new Street();
            street.setId(id);
            street.setName("Calle " + id);
            dbHelper.getStreetDao().createOrUpdate(street);
        }

        // Only ids 1 and 3 are listed, so street 2 is expected to go. The three rows become two,
        // and a kept street is still found by its name.
        dbHelper.updateAvailableStreets(Arrays.<Number>asList(1L, 3L));

        assertEquals(2, dbHelper.getStreetDao().countOf());
        assertEquals("Calle 3", dbHelper.findStreetByName("Calle 3").getName());
    }
}
