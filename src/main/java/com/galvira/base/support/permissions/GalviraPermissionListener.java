/*
 * Adapts Dexter's single-permission listener to PermissionResultCallback, so one callback type
 * serves both single and multiple permission requests. Granted and denied results forward the
 * permission name. A denial also carries whether the user chose not to be asked again. A rationale
 * request forwards only the token, which the callback can use to continue or cancel the pending
 * request.
 */
package com.galvira.base.support.permissions;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Esta clase actualmente soporta cuando Especificamente los Permisos Son Requeridos en
 * Tiempo de Ejecucion.
 */
public class GalviraPermissionListener implements PermissionListener {

    private PermissionResultCallback callback;

    public GalviraPermissionListener(PermissionResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        callback.showPermissionGranted(response.getPermissionName());
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        callback.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        callback.showPermissionRationale(token);
    }
}
