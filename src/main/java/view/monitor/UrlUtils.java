package view.monitor;

public class UrlUtils {

    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }

        int q = url.indexOf("?");
        if (q != -1) {
            url = url.substring(0, q);
        }

        if (url.startsWith("https://")) {
            url = url.substring(6);
        }

        if (url.startsWith("http://")) {
            url = url.substring(5);
        }

        return url;
    }
}
