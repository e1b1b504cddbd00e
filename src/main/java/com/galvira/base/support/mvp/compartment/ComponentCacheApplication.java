/*
 * Ids come from a counter and each id maps to one component object. PresenterControllerFragment
 * stores its component under its id and reads it back under the same id after recreation.
 */
package com.galvira.base.support.mvp.compartment;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Application that keeps the presenters' components across configuration changes, by the id each
 * fragment is given.
 */
public class ComponentCacheApplication extends Application implements ComponentCache {

    private final AtomicLong nextId = new AtomicLong();
    private final Map<Long, Object> components = new HashMap<>();

    @Override
    public long generateId() {
        // Ids count up from 0, so each call in this process returns a new one.
        return nextId.getAndIncrement();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C> C getComponent(long loaderId) {
        // Null for an unknown id and for one last set to null. The cast is unchecked, so a wrong C
        // fails only where the result is used.
        return (C) components.get(loaderId);
    }

    @Override
    public <C> void setComponent(long loaderId, C compartmentComponent) {
        components.put(loaderId, compartmentComponent);
    }
}
