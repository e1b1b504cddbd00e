package com.galvira.base.service.api;

/**
 * Códigos de error posibles en la respuesta a un request a la API
 */
public class ApiErrorCode {

    /**
     * The literal is the value on the wire. Renaming the constant is harmless, but changing the
     * string is not.
     */
    public static final String ACTIVE_UG_EXISTS = "active_ug_exists";
}
