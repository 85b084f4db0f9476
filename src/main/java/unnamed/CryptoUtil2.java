package unnamed;

import android.text.TextUtils;

/**
 * Masks personal values before they are kept or shown (the middle of a phone number or an id is
 * replaced with '*'), and checks a set of inputs for emptiness.
 */
public class CryptoUtil2 {

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int keep = value.length() >= 11 ? 3 : value.length() / 3;
        int tail = value.length() >= 11 ? 4 : value.length() / 3;
        StringBuilder masked = new StringBuilder(value.substring(0, keep));
        for (int i = keep; i < value.length() - tail; i++) {
            masked.append('*');
        }
        return masked.append(value.substring(value.length() - tail)).toString();
    }

    public static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }
}
