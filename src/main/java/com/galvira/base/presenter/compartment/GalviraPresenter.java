/*
 * Base presenter for the compartment MVP layer that lazily supplies an SLF4J logger named after
 * the runtime subclass. Each lifecycle callback and view accessor below first ensures the logger
 * exists, so log is non-null inside any of them. bindView, unbindView and getView then defer to
 * BasePresenter, while the other overrides do nothing beyond the logger check.
 */
package com.galvira.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvira.base.support.mvp.compartment.BasePresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GalviraPresenter<T> extends BasePresenter<T> {

    protected Logger log;

    public GalviraPresenter() {
        super();
        this.initLogger();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        this.initLogger();
    }

    @Override
    public void onResume() {
        this.initLogger();
    }

    @Override
    public void onPause() {
        this.initLogger();
    }

    @Override
    public void bindView(T view) {
        this.initLogger();
        super.bindView(view);
    }

    @Override
    public void unbindView() {
        this.initLogger();
        super.unbindView();
    }

    @Override
    public T getView() {
        this.initLogger();
        return super.getView();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        this.initLogger();
    }

    @Override
    public void onDestroy() {
        this.initLogger();
    }

    /**
     * Creates the logger only while the field is null, so repeated calls cost one null check and
     * keep a logger already assigned by a subclass. getClass() yields the concrete subclass, so
     * log output carries that subclass's name.
     */
    private void initLogger() {
        if (this.log == null) {
            this.log = LoggerFactory.getLogger(getClass());
        }
    }
}
