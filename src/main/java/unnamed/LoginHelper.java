/*
 * Starts LoginRegisterActivity from either a Context or a Fragment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.soldeza.ag.login.activity.LoginRegisterActivity;

/**
 * Opens the login screen.
 */
public class LoginHelper {

    public static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginRegisterActivity.class));
    }

    public static void toLogin(Fragment fragment) {
        // requireContext throws when the fragment is not attached, so call this only while it is.
        fragment.startActivity(new Intent(fragment.requireContext(), LoginRegisterActivity.class));
    }
}
