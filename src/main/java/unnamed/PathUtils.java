package unnamed;

import android.text.TextUtils;

public class PathUtils {

    /**
     * @param path
     * @return true if the path points into the app's asset folder.
     */
    public static boolean isAssetPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("file:///android_asset/");
    }

    /**
     * Null or empty gives false. Only a leading slash is checked, so file URLs do not count.
     */
    public static boolean isAbsolutePath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("/");
    }

}
