/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.galvira.base.model;

public class AbstractManagementUnit {
}
