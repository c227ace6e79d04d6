package launcher;

import android.content.Intent;

/**
 * Starts a screen for a result on behalf of a view.
 */
public interface ActivityLauncher {
    void startActivity(Intent intent, int requestCode);
}
