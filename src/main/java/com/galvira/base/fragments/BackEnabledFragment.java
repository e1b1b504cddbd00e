package com.galvira.base.fragments;

/**
 * Interfaz para la habilitacion del boton de regresar en las fragmetn de contenedores.
 */
public interface BackEnabledFragment {

    /**
     * @return Verdadero si el evento debe de consumirse y no debe de seguir la ejecucion del evento.
     */
    boolean onBackPressed();
}
