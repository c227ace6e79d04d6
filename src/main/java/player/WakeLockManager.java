package player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Nullable;

/**
 * Manages acquiring and releasing a {@link PowerManager.WakeLock}.
 */
public final class WakeLockManager {

  @Nullable
  public PowerManager.WakeLock wakeLock;
  public boolean stayAwake;
  public boolean enabled;

  public WakeLockManager(Context context) {
    @Nullable
    PowerManager powerManager =
            (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (powerManager != null) {
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "player:WakeLockManager");
    }
  }

  /**
   * Enables or disables the use of the wake lock.
   *
   * @param enabled True if the player should use a {@link PowerManager.WakeLock} to ensure the
   *                device stays awake for playback, false otherwise.
   */
  public void setEnabled(boolean enabled) {
    // Takes effect at once by re-evaluating the lock.
    this.enabled = enabled;
    updateWakeLock();
  }

  @SuppressLint("WakelockTimeout")
  public final void updateWakeLock() {
    if (wakeLock == null) {
      return;
    }

    // The lock is held only while both stayAwake and enabled are true; in every other case a held
    // lock is released.
    if (stayAwake) {
      if (enabled && !wakeLock.isHeld()) {
        // Acquired without a timeout, hence the WakelockTimeout suppression; the isHeld checks
        // keep acquire and release from repeating.
        wakeLock.acquire();
      } else if (!enabled && wakeLock.isHeld()) {
        wakeLock.release();
      }
    } else if (wakeLock.isHeld()) {
      wakeLock.release();
    }
  }
}
