package download;

/**
 * The app update being fetched through the system download manager: its download id (-1 while
 * there is none) and the file it is saved to.
 */
public class DownloadInfo {
    public static long downloadId = -1;
    public static String filePath;
}
