/*
 * Base presenter for the loader-based MVP layer. It holds the attached view between onViewAttached
 * and onViewDetached, so getView returns null while detached, and keeps a title and a progress
 * dialog field for subclasses. Subclasses supply the ORMLite database helper for a given view.
 */
package com.galvira.base.presenter.loader;

import android.app.ProgressDialog;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.galvira.base.support.mvp.loader.Presenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GalviraPresenter<V> implements Presenter<V> {

    private final String title;
    protected Logger log;
    protected V view;
    protected ProgressDialog progressDialog;

    public GalviraPresenter(String title) {
        this.title = title;
        this.initLogger();
    }

    private void initLogger() {
        if (this.log == null) {
            this.log = LoggerFactory.getLogger(this.getClass());
        }
    }

    @Override
    public void onViewAttached(final V v) {
        this.view = v;
    }

    public V getView() {
        return this.view;
    }

    @Override
    public void onViewDetached() {
        this.view = null;
    }

    @Override
    public void onDestroyed() {
        // Nothing here recreates the logger after this, because initLogger runs only from the
        // constructor, so log stays null once the presenter is destroyed.
        this.log = null;
    }

    protected abstract OrmLiteSqliteOpenHelper getDbHelper(V view);
}
