/*
 * Contract for producing a support Fragment for a given boxed position.
 */
package com.galvira.base.support.prototype;

import android.support.v4.app.Fragment;

public interface FragmentCreationPrototype {
    Fragment createFragment(Integer position);
}
