package unnamed;

/**
 * Turns the answer text handed to a {@link ResponseCallback} into the envelope JSON its readers
 * parse. The server answers with plain JSON, so the text comes back as it is, without the blanks
 * around it; null becomes "".
 */
public class ResponseDecoder {

    public static String decode(String response) {
        return response == null ? "" : response.trim();
    }
}
