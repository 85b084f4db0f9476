package unnamed;

/**
 * JZMediaIjk hands decrypt the hidden value it keeps for its HLS key option. The project decodes
 * none of the values the code hides (DEVELOPERS.md, "Rules of this project"), so decrypt gives the
 * value back as it came: the playlists of the stand-in server are not encrypted and need no key.
 */
public class CryptoUtil {

    public static String decrypt(String message) {
        return message;
    }
}
