package info.veltavio.inspector.base;

import android.app.Activity;
import android.content.Intent;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.activities.ScanQRActivity;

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
 * Scanning a QR code asks the scanner app and opens the scanned URL in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRTest {

    private static final String URL = "http://127.0.0.1:8089/inspector/qr";

    private ShadowActivity scan(int resultCode, Intent data) {
        ScanQRActivity activity = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent scanner = shadow.getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadow.receiveResult(scanner, resultCode, data);
        assertTrue(activity.isFinishing());
        return shadow;
    }

    @Test
    public void scannedUrlOpensInTheWebView() {
        Intent next = scan(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", URL)).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("info.veltavio.fragment.webView", next.getStringExtra("info.veltavio.base.fragment"));
        assertEquals(URL, next.getStringExtra("com.galvira.base.webViewUrl"));
    }

    @Test
    public void unreadableScanStartsNothing() {
        assertNull(scan(Activity.RESULT_CANCELED, null).getNextStartedActivity());
    }
}
