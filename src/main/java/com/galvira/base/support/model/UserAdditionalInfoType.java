/*
 * String keys naming kinds of extra user information; each constant's value equals its own name.
 */
package com.galvira.base.support.model;

import java.util.ArrayList;
import java.util.List;

public class UserAdditionalInfoType {

    public static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
    public static final String DOCUMENT_NUMBER = "DOCUMENT_NUMBER";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String POSTAL_ADDRESS = "POSTAL_ADDRESS";
    public static final String CITY = "CITY";

    /**
     * Returns a new mutable list of all five keys in declaration order, from DOCUMENT_TYPE to
     * CITY.
     */
    public static List<String> getAll(){
        List<String> items = new ArrayList<>();
        items.add(DOCUMENT_TYPE);
        items.add(DOCUMENT_NUMBER);
        items.add(PHONE_NUMBER);
        items.add(POSTAL_ADDRESS);
        items.add(CITY);
        return items;
    }

}
