// Stand-in for the m3u8 downloader fork's Headers (jaygoo.library.m3u8downloader.bean, not served): the
// request header the app and the downloader send with media requests against hotlinking protection. No
// referer is configured here (the value is empty), so the header is sent empty and the player skips it.
package jaygoo.library.m3u8downloader.bean;

public class Headers {
    public static String refererKey = "Referer";
    public static String refererValue = "";
}
