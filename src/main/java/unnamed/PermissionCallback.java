package unnamed;

/**
 * Result of {@link PermissionRequester#request(android.app.Activity, PermissionCallback, String...)}:
 * onGranted when every permission asked for is granted, else onDenied.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
