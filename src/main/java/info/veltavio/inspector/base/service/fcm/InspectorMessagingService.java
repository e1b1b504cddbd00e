/*
 * Handles incoming Firebase Cloud Messaging messages. When a message has a data payload,
 * onMessageReceived reads its "message" and optional "date" entries and passes them to
 * createNotification. createNotification starts a database update and shows a local notification
 * that opens FragmentContainerActivity. A notification payload with no data is only logged.
 */
package info.veltavio.inspector.base.service.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvira.base.Galvira;
import com.galvira.base.support.util.NotificationUtils;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InspectorMessagingService extends FirebaseMessagingService {

    private NotificationUtils notificationUtils;
    protected Logger log;


    public InspectorMessagingService() {
        this.log = LoggerFactory.getLogger(this.getClass());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        log.debug("onMessageReceived: From: " + remoteMessage.getFrom());

        if (remoteMessage != null) {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                log.debug("Message data payload: " + remoteMessage.getData().toString());
                // Map.get returns null when the payload has no "message" key, and that null is
                // passed on unchanged.
                String message = remoteMessage.getData().get("message");
                // Without a "date" key, the current time in milliseconds since the epoch is used,
                // as a decimal string.
                String date = remoteMessage.getData().containsKey("date") ?
                        remoteMessage.getData().get("date") : String.valueOf(System.currentTimeMillis());
                createNotification(message, date);
            }

                // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                log.debug("Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

        }
    }


    private void createNotification(String message, String date){
        final String action = "UPDATE_NOTIFICATIONS";
        Intent resultIntent = new Intent(getApplicationContext(), FragmentContainerActivity.class);
        // The fragment extra is set only while the app is in the foreground, so a tap from the
        // background opens the activity without it.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, open the main menu fragment
            resultIntent.putExtra("info.veltavio.base.fragment",
                    "info.veltavio.inspector.fragment.mainMenu");
        }
        // Update notifications
        Intent dbIntetn = new Intent(this, DatabaseUpdateIntentService.class);
        dbIntetn.setAction(action);
        // The database update starts at once, whether or not the user ever taps the notification.
        startService(dbIntetn);
        // show notification message
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationUtils.showNotificationMessage(
                getApplicationContext(),
                Galvira.getInstance().getApplicationName(),
                message,
                date,
                resultIntent
        );
    }



}
