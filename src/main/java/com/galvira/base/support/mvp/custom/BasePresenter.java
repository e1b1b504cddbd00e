/*
 * Abstract base for the custom Presenter contract. It holds the bound view and a lazily created
 * logger. The database helper and lifecycle callbacks are left to subclasses.
 */
package com.galvira.base.support.mvp.custom;

import android.app.ProgressDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasePresenter<V> implements Presenter<V> {
    private Logger log;

    protected final String name = getClass().getSimpleName();

    protected V view;

    protected ProgressDialog progressDialog;

    /**
     * Creates the logger on first use, named after the runtime subclass rather than BasePresenter,
     * and reuses it on later calls.
     */
    protected Logger getLog() {
        if (this.log == null) {
            this.log = LoggerFactory.getLogger(getClass());
        }
        return this.log;
    }

    @Override
    public void bindView(V view) {
        getLog().debug(this.name, "bindView");
        this.view = view;
    }

    @Override
    public void unbindView() {
        getLog().debug(this.name, "unbindView");
        // Clearing the reference means getView returns null until the next bindView.
        this.view = null;
    }

    @Override
    public V getView() {
        getLog().debug(this.name, "getView");
        return this.view;
    }
}
