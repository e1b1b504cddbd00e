/*
 * A base presenter that holds at most one view, from attachView until detachView. It passes the
 * database helper and a logger to subclasses, which implement the attach, resume and pause hooks.
 * Because onViewAttached runs only after the view is stored, getView returns the view inside that
 * hook.
 */
package info.veltavio.inspector.base.support.presenter.di;

import android.os.Bundle;

import com.galvira.base.view.View;

import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InspectorPresenter<V extends View> {

    protected Logger log;

    private V view;

    protected final InspectorDatabaseHelper dbHelper;

    public InspectorPresenter(InspectorDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
        // getClass names the concrete subclass, so log lines carry that subclass's name instead of
        // the base's.
        log = LoggerFactory.getLogger(getClass());
    }

    public void attachView(V view, Bundle savedInstanceState) {
        this.view = view;
        onViewAttached(savedInstanceState);
    }

    public void detachView() {
        // After this, getView returns null, so callbacks that arrive late must check for null
        // before using the view.
        this.view = null;
    }

    protected V getView() {
        return view;
    }

    /**
     * Delegates to the helper on each call and does no caching of the user.
     */
    public User getCurrentUser() {
        return dbHelper.getCurrentUser();
    }

    public abstract void onViewAttached(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onPause();
}
