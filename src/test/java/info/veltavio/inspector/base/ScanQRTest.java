/*
 * Drives the QR scan entry of the home menu with a logged-in user. scan() walks the whole chain:
 * it grants permissions, taps the menu, lets DexterActivity finish, builds ScanQRActivity, and
 * feeds its scanner intent the given result. Each test then reads what the finished scan screen
 * started next. No server runs here; the URL is only checked as an extra, never fetched.
 */
package info.veltavio.inspector.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.karumi.dexter.DexterActivity;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.activities.ScanQRActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR code from the home menu asks the scanner app and opens the scanned URL in the web
 * view; an unreadable scan leaves the menu as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRTest {

    /**
     * Any URL works for the scan; only its passing through unchanged is checked.
     */
    private static final String URL = "http://127.0.0.1:8089/inspector/qr";

    @Before
    public void setUp() throws Exception {
        StartTest.closeDatabaseHelper();
        InspectorDatabaseHelper dbHelper = new InspectorDatabaseHelper(Inspector.getContext());
        // Logs a user in through the database and closes this helper at once; the screens open
        // their own.
        StartTest.logIn(dbHelper);
        dbHelper.close();
    }

    @After
    public void tearDown() throws Exception {
        StartTest.closeDatabaseHelper();
    }

    /**
     * Taps SCAN_QR_CODE in the home menu, grants its permissions and answers the scanner.
     */
    private ShadowActivity scan(int resultCode, Intent data) {
        Application app = Inspector.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentContainerActivity menu = StartTest.launch("info.veltavio.inspector.fragment.mainMenu");
        MenuTest.tap(menu, "SCAN_QR_CODE");
        // The app's shadow holds the DexterActivity intent, which is consumed here. The menu's own
        // shadow is then asked for the scan screen.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scanQR = shadowOf(menu).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), scanQR.getComponent().getClassName());

        ScanQRActivity activity = Robolectric.buildActivity(ScanQRActivity.class, scanQR).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The scan screen starts the scanner with the ZXing scan action as soon as it is set up.
        Intent scanner = shadow.getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadow.receiveResult(scanner, resultCode, data);
        // The scan screen finishes whatever result it gets, so both tests pass through this check.
        assertTrue(activity.isFinishing());
        return shadow;
    }

    @Test
    public void scannedUrlOpensInTheWebView() {
        // The scanned text travels in the "SCAN_RESULT" extra of the scanner's answer.
        Intent next = scan(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", URL)).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("info.veltavio.fragment.webView", next.getStringExtra("info.veltavio.base.fragment"));
        assertEquals(URL, next.getStringExtra("com.galvira.base.webViewUrl"));
    }

    @Test
    public void unreadableScanStartsNothing() {
        // A cancelled scan with no data must start no activity at all.
        assertNull(scan(Activity.RESULT_CANCELED, null).getNextStartedActivity());
    }
}
