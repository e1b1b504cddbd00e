/*
 * Support-library Fragment base that holds a presenter typed to its view V. Its activity-created
 * callback only calls through to the parent.
 */
package com.galvira.base.support.mvp.custom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BasePresenterFragment<P extends Presenter<V>, V> extends Fragment {

    protected P presenter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
