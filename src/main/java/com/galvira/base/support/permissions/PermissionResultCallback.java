/*
 * Receiver for permission outcomes from both Dexter listener adapters: a grant, a denial with its
 * permanence flag, or a rationale token.
 */
package com.galvira.base.support.permissions;

import com.karumi.dexter.PermissionToken;

public interface PermissionResultCallback {
    void showPermissionGranted(String permissionName);
    void showPermissionRationale(PermissionToken token);
    void showPermissionDenied(String permissionName, boolean permanentlyDenied);
}
