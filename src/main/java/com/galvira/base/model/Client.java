package com.galvira.base.model;

/**
 * A town the application serves: its id, name, default location and server path.
 */
public class Client {

    /**
     * Boxed, so a town without an id or location can hold null.
     */
    private Long id;
    private String name;
    private Float latitude;
    private Float longitude;
    private String path;

    public Client(Long id, String name, Float latitude, Float longitude, String path) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.path = path;
    }
}
