package app.download;

/** Schedules downloads when their requirements are met. */
public interface DownloadScheduler {

  /**
   * 调度服务，以便在调用 {@link #cancel()} 之前满足所需的要求时重新启动应用程序。
   */
  boolean schedule(DownloadRequirements requirements, String servicePackage, String serviceAction);

  /** Cancels the scheduling initiated with {@link #schedule(DownloadRequirements, String, String)}. */
  boolean cancel();
}
