/*
 * Contract for building a component of type C; the result must never be null.
 */
package com.galvira.base.support.mvp.compartment;

import android.support.annotation.NonNull;

public interface ComponentFactory<C> {
    @NonNull
    C createComponent();
}
