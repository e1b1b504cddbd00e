package com.galvira.base.support.ui;

import android.content.Context;

/**
 * The support library's divider between list rows (the theme's listDivider), under the name the
 * lists use.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        // The orientation is the support class's HORIZONTAL or VERTICAL constant.
        super(context, orientation);
    }
}
