package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system image picker for up to {@code max} images; the result comes back to the
 * activity's onActivityResult with {@code requestCode} and is read with {@link ImagePickerResult}.
 */
public class ImagePickerLauncher {
    /** The limit of the last launch; {@link ImagePickerResult} keeps at most this many images. */
    static int lastMax = 1;

    public static void launch(Activity activity, int requestCode, int max) {
        lastMax = Math.max(1, max);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (lastMax > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
