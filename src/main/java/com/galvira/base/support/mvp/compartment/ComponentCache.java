/*
 * Contract for a store that issues long ids and keeps one component per id.
 */
package com.galvira.base.support.mvp.compartment;

public interface ComponentCache {
    long generateId();

    <C> C getComponent(long loaderId);

    <C> void setComponent(long loaderId, C compartmentComponent);
}
