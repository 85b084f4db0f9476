package unnamed;

import java.util.List;

/**
 * Final result of a {@link PermissionRequester#init} request.
 */
public interface PermissionResultCallback {
    void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions);
}
