/*
 * Presenter contract that binds a view, supplies an OrmLite SQLite open helper for a given view,
 * and receives create, save and destroy callbacks.
 */
package com.galvira.base.support.mvp.custom;

import android.os.Bundle;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public interface Presenter<V> {

    void bindView(V view);
    void unbindView();
    V getView();

    OrmLiteSqliteOpenHelper getDbHelper(V view);

    void onCreate(Bundle savedState);
    void onSaveInstanceState(Bundle outState);
    void onDestroy();
}
