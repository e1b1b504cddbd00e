/*
 * Presenter contract that binds and unbinds a view of type V and receives create, save-state,
 * pause, resume and destroy callbacks. onCreate may get a null Bundle, while onSaveInstanceState
 * always gets a non-null one.
 */
package com.galvira.base.support.mvp.compartment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Presenter<V> {
    void bindView(V view);

    V getView();

    void unbindView();

    void onCreate(@Nullable Bundle savedState);

    void onSaveInstanceState(@NonNull Bundle outState);

    void onPause();

    void onResume();

    void onDestroy();
}
