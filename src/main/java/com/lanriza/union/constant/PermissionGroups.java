/*
 * Expands a permission group name into the permission names to request.
 */
package com.lanriza.union.constant;

import android.Manifest;

public final class PermissionGroups {
    /**
     * The permissions of a group. A name that is no known group is taken as a single permission.
     */
    public static String[] getPermissions(String group) {
        if (Manifest.permission_group.CAMERA.equals(group)) {
            return new String[]{Manifest.permission.CAMERA};
        }
        // Any other string comes back unchanged, so passing the CAMERA permission itself yields a
        // one-element array holding it.
        return new String[]{group};
    }
}
