package com.galvira.base.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvira.base.R;
import com.galvira.base.fragments.WebViewFragment;

/**
 * Asks the QR scanner app for a code and opens the scanned URL through the launch intent of the
 * subclass; without a code it just finishes.
 */
public abstract class AbstractScanQRActivity extends AbstractActivity {

    // The ZXing scanner app's request and result extra.
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * Lets onActivityResult tell the scanner's reply apart from other results.
     */
    private static final int SCAN_REQUEST = 1;

    /**
     * @return Intent for calling activity
     */
    protected abstract Intent getLaunchIntent();

    /**
     * No layout is set. The activity only waits for the scanner and then finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the scanner has already been asked.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(SCAN_ACTION), SCAN_REQUEST);
            } catch (ActivityNotFoundException e) {
                // No app answers the scan action. The user gets a message and the activity closes
                // instead of staying blank.
                Toast.makeText(this, R.string.scan_qr_no_scanner, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST) {
            // A cancelled scan or a missing data intent gives a null URL.
            String url = resultCode == RESULT_OK && data != null ? data.getStringExtra(SCAN_RESULT) : null;
            // Both null and "" start nothing.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = getLaunchIntent();
                intent.putExtra(WebViewFragment.WEB_VIEW_URL, url);
                startActivity(intent);
            }
            // Finishes after every scanner reply, so back never returns to this empty activity.
            finish();
        }
    }
}
