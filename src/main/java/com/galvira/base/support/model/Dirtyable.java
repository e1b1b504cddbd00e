/*
 * Single-method contract letting callers ask whether an object is dirty.
 */
package com.galvira.base.support.model;

public interface Dirtyable {

    public boolean isDirty();

}
