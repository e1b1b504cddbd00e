/*
 * Contract for creating presenters of the loader Presenter type T.
 */
package com.galvira.base.support.mvp.loader;

public interface PresenterFactory<T extends Presenter> {
    T create();
}
