/*
 * Contract for types that turn an int code into localized text.
 */
package com.galvira.base.support.model;

import android.content.Context;

public interface DescriptibleEnum {
    public String getDescription(Context context, int enumValue);
}
