/*
 * Vibrates the device once, for the given milliseconds, through the activity's Vibrator system
 * service.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
    public static void vibrate2(final Activity activity, long milliseconds){
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
