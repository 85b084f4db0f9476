package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks: a mainland China mobile number (+86) and a web address.
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
