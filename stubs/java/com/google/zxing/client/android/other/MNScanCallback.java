// Stand-in for MNScan's MNScanCallback: receives the scan screen's result code and data.
package com.google.zxing.client.android.other;

import android.content.Intent;

public interface MNScanCallback {
    void onActivityResult(int resultCode, Intent data);
}
