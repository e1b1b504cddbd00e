/*
 * Presenter contract notified when a view attaches, when it detaches, and on destruction.
 */
package com.galvira.base.support.mvp.loader;

public interface Presenter<V> {

    void onViewAttached(V view);
    void onViewDetached();
    void onDestroyed();

}
