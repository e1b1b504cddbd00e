package com.galvira.base.support.mvp.compartment;

/**
 * Keeps the bound view between bindView and unbindView; the lifecycle calls are left to the
 * subclasses.
 */
public abstract class BasePresenter<V> implements Presenter<V> {

    /**
     * Null while no view is bound, so a callback that arrives after unbindView finds no view.
     */
    protected V view;

    @Override
    public void bindView(V view) {
        // Replaces any view bound before; only the latest one is kept.
        this.view = view;
    }

    @Override
    public void unbindView() {
        this.view = null;
    }

    @Override
    public V getView() {
        return this.view;
    }
}
