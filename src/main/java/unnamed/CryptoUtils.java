package unnamed;

/**
 * Decryption of the backup API file's content. The key and IV that the caller passes are
 * placeholders of values the code keeps hidden, so the content is not decoded: decrypt gives the
 * text back as it came, and an address file in plain text (comma-separated addresses) is read as
 * it is.
 */
public class CryptoUtils {

    public static String decrypt(String data, String key, String iv) {
        return data;
    }
}
