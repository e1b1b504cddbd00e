package info.veltavio.inspector.base.service.fcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds one activity to the local broadcasts for FCM registration and incoming pushes. Each
 * registerReceiver call should be paired with unregisterReceiver in the activity's lifecycle.
 */
public class FcmHelper {
    public static final String TOPIC_GLOBAL = "global";
    /**
     * Broadcast action after which registrationBroadcastReceiver subscribes
     * FirebaseMessaging to the global topic.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    /**
     * The request code is passed to the Play Services error dialog. The dialog's result comes back
     * to the activity under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    protected Logger log;
    private BroadcastReceiver registrationBroadcastReceiver;
    private Activity activity;
    private boolean isReceiverRegistered;

    public FcmHelper(Activity activity) {
        this.activity = activity;
        this.log = LoggerFactory.getLogger(this.getClass());
        // A single receiver serves both actions and branches on the intent action. Both filters in
        // registerReceiver must therefore point at this same instance.
        registrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals(REGISTRATION_COMPLETE)) {
                    // registration completed
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_GLOBAL);
                } else if (intent.getAction().equals(PUSH_NOTIFICATION)) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Toast.makeText(activity.getApplicationContext(), "Push notification: " + message,
                            Toast.LENGTH_LONG).show();
                }
            }
        };


    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS returns false. A resolvable error shows the Play dialog;
        // any other error finishes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                log.info("Google Play Services: This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Unregister the Firebase registrationBroadcastReceiver
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(registrationBroadcastReceiver);
        // Clearing the flag lets a later registerReceiver call add both filters again.
        isReceiverRegistered = false;
    }

    /**
     * Register the Firebase registrationBroadcastReceiver
     */
    public void registerReceiver() {
        // The flag keeps repeated calls from registering the receiver again. A second registration
        // would deliver each broadcast to it twice.
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(registrationBroadcastReceiver,
                    new IntentFilter(REGISTRATION_COMPLETE));

            // The second filter is registered separately under the same receiver, so one
            // unregister call removes both.
            LocalBroadcastManager.getInstance(activity).registerReceiver(registrationBroadcastReceiver,
                    new IntentFilter(PUSH_NOTIFICATION));
            isReceiverRegistered = true;
        }
    }
}
