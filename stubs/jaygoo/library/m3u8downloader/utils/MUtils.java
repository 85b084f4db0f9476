// Stand-in for the m3u8 downloader fork's MUtils (jaygoo.library.m3u8downloader.utils, not served).
package jaygoo.library.m3u8downloader.utils;

import java.util.Locale;

public class MUtils {

    /**
     * The folder name of a playlist URL: the MD5 of the URL without its query and fragment, so a
     * re-signed address of the same video keeps its folder.
     */
    public static String getEnFileDir(String url) {
        String u = url == null ? "" : url;
        int cut = u.length();
        int q = u.indexOf('?');
        int h = u.indexOf('#');
        if (q >= 0) cut = Math.min(cut, q);
        if (h >= 0) cut = Math.min(cut, h);
        return MD5Utils.encode(u.substring(0, cut));
    }

    /** A byte count as text: "0B", "512B", "1.50KB", "12.25MB", "1.02GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return Math.max(size, 0) + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }
}
