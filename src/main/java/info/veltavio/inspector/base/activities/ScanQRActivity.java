/*
 * Extends the QR scan activity base and supplies, as its launch intent, one that opens
 * FragmentContainerActivity with a string extra naming the fragment to show.
 */
package info.veltavio.inspector.base.activities;

import android.content.Intent;

import com.galvira.base.activities.AbstractScanQRActivity;

public class ScanQRActivity extends AbstractScanQRActivity {
    /**
     * @return Intent for calling activity
     */
    @Override
    protected Intent getLaunchIntent() {
        Intent intent = new Intent(this, FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
        return intent;
    }

}
