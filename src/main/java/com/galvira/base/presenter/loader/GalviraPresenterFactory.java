/*
 * Base factory for loader presenters that only stores a title for subclasses to use when creating
 * presenters.
 */
package com.galvira.base.presenter.loader;

import com.galvira.base.support.mvp.loader.Presenter;
import com.galvira.base.support.mvp.loader.PresenterFactory;

public abstract class GalviraPresenterFactory<T extends Presenter> implements PresenterFactory<T> {

    protected final String title;

    public GalviraPresenterFactory(String title) {
        this.title = title;
    }
}
