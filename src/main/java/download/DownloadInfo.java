package download;

/** The app update being fetched by the system DownloadManager: its id (-1 when none) and where its file goes. */
public class DownloadInfo {
    public static long downloadId = -1;
    public static String filePath;
}
