/*
 * Receives backfill results through BackfillCallback and writes each one to the log as a single
 * info line; it keeps no state and passes nothing on.
 */
package app.rtc;

import callback.BackfillCallback;
import logging.Logger;

public final class BackfillDataLogger implements BackfillCallback {
    @Override
    public void onBackfill(
            final boolean reqSuccess, final String statusCode, final String data) {
        // The three values are joined with '|' separators under a fixed tag, and a null statusCode
        // or data shows up as the text null.
        Logger.info(
                "SelroBexCore",
                "initVideoSize hardEncoderBig backfillVideoData reqSuccess="
                        + reqSuccess
                        + "|statusCode="
                        + statusCode
                        + "|data="
                        + data);
    }
}
