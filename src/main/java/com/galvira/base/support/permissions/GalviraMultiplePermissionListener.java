/*
 * Adapts Dexter's multi-permission listener to PermissionResultCallback, turning one report into
 * one callback call per permission. After a check, every granted permission is reported first,
 * then every denied one along with its permanent-denial flag. When Dexter asks for a rationale,
 * only the token is forwarded, so the callback can continue or cancel the pending request.
 */
package com.galvira.base.support.permissions;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Esta clase actualmente soporta cuando Especificamente los Permisos Son Requeridos en
 * Tiempo de Ejecucion.
 */
public class GalviraMultiplePermissionListener implements MultiplePermissionsListener {

    /**
     * Receives every result; the constructor stores it without a null check, so a null callback
     * fails at the first event.
     */
    private PermissionResultCallback callback;

    public GalviraMultiplePermissionListener(PermissionResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        for(PermissionGrantedResponse response: multiplePermissionsReport.getGrantedPermissionResponses())
        {
            callback.showPermissionGranted(response.getPermissionName());
        }

        // A report with both kinds yields grants then denials, e.g. camera granted and location
        // denied gives showPermissionGranted then showPermissionDenied.
        for(PermissionDeniedResponse response: multiplePermissionsReport.getDeniedPermissionResponses())
        {
            callback.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        callback.showPermissionRationale(permissionToken);
    }
}
