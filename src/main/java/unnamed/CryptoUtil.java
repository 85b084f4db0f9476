package unnamed;

/**
 * JZMediaIjk hands decrypt the hidden value it keeps for its HLS key option. The value stays
 * hidden: decrypt gives it back as it came. The playlists the player gets from the stand-in server
 * are not encrypted and need no key.
 */
public class CryptoUtil {

    public static String decrypt(String message) {
        return message;
    }
}
