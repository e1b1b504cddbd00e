package com.galvira.base.fragments;

/**
 * Interfaz para la habilitacion del boton home en los fragment de contendores.
 */
public interface HomeEnabledFragment {

    /**
     * Se invoca cuando el usuarios presiona el boton home
     */
    void onHomePressed();
}
