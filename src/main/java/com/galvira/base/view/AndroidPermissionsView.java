package com.galvira.base.view;

/**
 * Screen that asks for the Android permissions and shows the state of each one.
 */
public interface AndroidPermissionsView extends View {

    void showOpenApplicationButton();

    /**
     * True when that permission is granted.
     */
    void updateLocationPermission(boolean permissionStatus);

    void updateStoragePermission(boolean permissionStatus);
}
