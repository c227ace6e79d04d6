/*
 * Holds a bit set of download conditions (any network, unmetered network, device idle, device
 * charging) and checks each requested one against the device's current state through the
 * connectivity, battery and power services. getNotMetFlags gathers the network bits first and then
 * ORs in the charging and idle bits; isMet is true only when that result is 0. The constructor
 * widens an unmetered request to include plain network. Parceling writes just the int and rebuilds
 * through that constructor, so this rule also holds after a round trip.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.Assertions;

/**
 * 下载需要满足的请求约束条件的描述信息。 约束条件包括网络可用性、是否处于充电状态以及设备是否处于空闲状态。
 */
public final class DownloadRequirements implements Parcelable {

  /**
   * Each flag is a distinct power of two, so several can be OR-ed into one int; a set bit means
   * the condition is required.
   */
  public static final int NETWORK = 1;
  public static final int NETWORK_UNMETERED = 2;
  public static final int DEVICE_IDLE = 4;
  public static final int DEVICE_CHARGING = 8;

  public final int requirementFlags;

  /**
   * @param requirements The bitwise combination of {@link #NETWORK}, {@link
   *     #NETWORK_UNMETERED}, {@link #DEVICE_IDLE} and {@link #DEVICE_CHARGING} indicating the
   *     requirements.
   */
  public DownloadRequirements(int requirements) {
    // An unmetered network implies a network, so the NETWORK bit is forced on: passing 2 stores 3,
    // while 8 stays 8.
    boolean enableNetworkConstraint = (requirements & NETWORK_UNMETERED) != 0;
    if (enableNetworkConstraint) {
      requirements |= NETWORK;
    }
    this.requirementFlags = requirements;
  }

  public boolean isMet(Context context) {
    return getNotMetFlags(context) == 0;
  }

  /**
   * 返回未满足的约束条件的位组合。
   *
   * @param context Any context.
   * @return A bitwise combination of the NOT_MET constraints in this object that are currently not
   *     met.
   */
  public int getNotMetFlags(Context context) {
    // Example: flags 9 (network and charging) on an offline, unplugged device give 1 from the
    // network check, then 1 | 8 = 9.
    int notMetFlags = getNetworkNotMetFlags(context);
    if (requiresCharging() && !isCharging(context)) {
      notMetFlags |= DEVICE_CHARGING;
    }
    if (requiresDeviceIdle() && !isDeviceIdle(context)) {
      notMetFlags |= DEVICE_IDLE;
    }
    return notMetFlags;
  }

  /** 如果下载需要连接到网络，则返回 true，否则返回 false。 */
  public boolean requiresNetwork() {
    return (requirementFlags & NETWORK) != 0;
  }

  /** 如果下载要求连接到未计费网络，则返回 true，否则返回 false。 */
  public boolean requiresUnmeteredNetwork() {
    return (requirementFlags & NETWORK_UNMETERED) != 0;
  }

  /** 如果下载需要设备处于空闲状态，则返回 true，否则返回 false。 */
  public boolean requiresDeviceIdle() {
    return (requirementFlags & DEVICE_IDLE) != 0;
  }

  /** 如果下载需要设备处于充电状态，则返回 true，否则返回 false。 */
  public boolean requiresCharging() {
    return (requirementFlags & DEVICE_CHARGING) != 0;
  }

  /**
   * Returns 0 when no network is required or the required network is present; otherwise it returns
   * the failing network bits.
   */
  public final int getNetworkNotMetFlags(Context context) {
    if (!requiresNetwork()) {
      return 0;
    }

    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = Assertions.checkNotNull(connectivityManager).getActiveNetworkInfo();
    if (networkInfo == null
        || !networkInfo.isConnected()
        || !isActiveNetworkValidated(connectivityManager)) {
      // Without a connected, validated network, every requested network bit fails: flags 3 return
      // 3, flags 1 return 1, and idle or charging bits are masked out.
      return requirementFlags & (NETWORK | NETWORK_UNMETERED);
    }

    // A connected, validated but metered network fails only the unmetered bit.
    if (requiresUnmeteredNetwork() && connectivityManager.isActiveNetworkMetered()) {
      return NETWORK_UNMETERED;
    }

    return 0;
  }

  /**
   * Before API 24 the check is skipped and counts as validated; from 24 on it needs an active
   * network whose capabilities include VALIDATED, and null capabilities count as not validated.
   */
  public static boolean isActiveNetworkValidated(ConnectivityManager connectivityManager) {
    if (Util.SDK_INT < 24) {
      // API 24 以下不检查网络是否已验证
      return true;
    }

    Network activeNetwork = connectivityManager.getActiveNetwork();
    if (activeNetwork == null) {
      return false;
    }

    NetworkCapabilities networkCapabilities =
        connectivityManager.getNetworkCapabilities(activeNetwork);
    return networkCapabilities != null
        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
  }

  public final boolean isCharging(Context context) {
    // Registering a null receiver for the sticky battery broadcast returns the last battery intent
    // without registering anything; a null result is treated as not charging.
    Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (batteryStatus == null) {
      return false;
    }

    // A missing status reads as -1 and fails both tests; a full battery counts as charging.
    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    return status == BatteryManager.BATTERY_STATUS_CHARGING
        || status == BatteryManager.BATTERY_STATUS_FULL;
  }

  public final boolean isDeviceIdle(Context context) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    boolean isDeviceIdle;
    // API 23 and up use the power manager's device-idle mode; 20 to 22 treat a non-interactive
    // device as idle; older versions treat screen-off as idle.
    if (Util.SDK_INT >= 23) {
      isDeviceIdle = powerManager.isDeviceIdleMode();
    } else if (Util.SDK_INT >= 20) {
      isDeviceIdle = !powerManager.isInteractive();
    } else {
      isDeviceIdle = !powerManager.isScreenOn();
    }
    return isDeviceIdle;
  }

  // 覆写方法

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DownloadRequirements that = (DownloadRequirements) o;
    return requirementFlags == that.requirementFlags;
  }

  @Override
  public int hashCode() {
    return requirementFlags;
  }

  // Parcelable 实现

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(requirementFlags);
  }

  public static final Creator<DownloadRequirements> CREATOR =
      new Creator<DownloadRequirements>() {

        @Override
        public DownloadRequirements createFromParcel(Parcel in) {
          return new DownloadRequirements(in.readInt());
        }

        @Override
        public DownloadRequirements[] newArray(int size) {
          return new DownloadRequirements[size];
        }
      };
}
