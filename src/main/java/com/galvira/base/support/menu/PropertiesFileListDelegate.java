package com.galvira.base.support.menu;

import java.util.List;

/**
 * Turns a stored JSON string into a typed list, or gives an empty list of the same element type.
 */
public interface PropertiesFileListDelegate {

    /**
     * @param stringList
     * @return the all json list of a given object
     */
    public List getList(String stringList);

    /**
     * @return Returns a empty List of a given concrete object
     */
    public List createEmptyList();

}
