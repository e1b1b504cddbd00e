/*
 * Contract for any object that exposes its presenter of type P.
 */
package com.galvira.base.support.mvp.compartment;

public interface HasPresenter<P extends Presenter> {
    P getPresenter();
}
