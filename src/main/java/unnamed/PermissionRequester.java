package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer. Two ways in:
 * {@link #request(Activity, PermissionCallback, String...)} (granted or not), and
 * {@code init(activity).permissions(..).onExplainReason(..).onForwardToSettings(..).request(..)},
 * which also says which permissions may be asked for again and which only the settings can give.
 * The system dialog is asked for by a fragment without a view added to the activity, which gets
 * the answer and removes itself.
 */
public class PermissionRequester {

    private static final String TAG = "unnamed.PermissionRequester";

    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private ExplainRequestCallback explainCallback;
    private SettingsRequestCallback settingsCallback;

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester init(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester onExplainReason(ExplainRequestCallback callback) {
        this.explainCallback = callback;
        return this;
    }

    public PermissionRequester onForwardToSettings(SettingsRequestCallback callback) {
        this.settingsCallback = callback;
        return this;
    }

    /**
     * Asks for the permissions not granted yet. Denied ones the system lets the app ask for again
     * go to onExplainReason's callback; else those denied for good go to onForwardToSettings'
     * callback. The result callback is called in every case, last.
     */
    public void request(final PermissionResultCallback callback) {
        ask(activity, permissions, new Answer() {
            @Override
            public void onAnswer(List<String> granted, List<String> denied) {
                if (!denied.isEmpty()) {
                    List<String> askAgain = new ArrayList<>();
                    List<String> forGood = new ArrayList<>();
                    for (String permission : denied) {
                        if (activity.shouldShowRequestPermissionRationale(permission)) {
                            askAgain.add(permission);
                        } else {
                            forGood.add(permission);
                        }
                    }
                    if (explainCallback != null && !askAgain.isEmpty()) {
                        explainCallback.onExplain(new ExplainRequestScope(), askAgain);
                    } else if (settingsCallback != null && !forGood.isEmpty()) {
                        settingsCallback.onGoSettings(new SettingsRequestScope(), forGood);
                    }
                }
                if (callback != null) {
                    callback.onResult(denied.isEmpty(), granted, denied);
                }
            }
        });
    }

    public static void request(Activity activity, final PermissionCallback callback, String... permissions) {
        ask(activity, permissions, new Answer() {
            @Override
            public void onAnswer(List<String> granted, List<String> denied) {
                if (callback == null) {
                    return;
                }
                if (denied.isEmpty()) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        });
    }

    private interface Answer {
        void onAnswer(List<String> granted, List<String> denied);
    }

    private static void ask(Activity activity, String[] permissions, Answer answer) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            answer.onAnswer(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<String>());
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            // Without a fragment host there is nobody to receive the system's answer.
            List<String> granted = new ArrayList<>(Arrays.asList(permissions));
            granted.removeAll(missing);
            answer.onAnswer(granted, missing);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.answer = answer;
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), RequestFragment.REQUEST_CODE);
    }

    /**
     * Receives the system's answer for one request, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 0x5e1;
        String[] permissions;
        Answer answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> askedList = Arrays.asList(asked);
            for (String permission : permissions) {
                int index = askedList.indexOf(permission);
                // Permissions not in this request were granted before it was made.
                boolean ok = index < 0 || (index < grantResults.length
                        && grantResults[index] == PackageManager.PERMISSION_GRANTED);
                if (ok) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            Answer done = answer;
            answer = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            done.onAnswer(granted, denied);
        }
    }
}
