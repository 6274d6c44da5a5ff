// Stand-in written for this project: replaces com.hjq.permissions (XXPermissions), which no
// registry here serves. Only what ICEDevicePermission calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of {@link XXPermissions#request}.
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the granted permissions
     * @param all         true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the denied permissions
     * @param never       true when they can only be granted in the settings page (always false here)
     */
    void onDenied(List<String> permissions, boolean never);
}
