package com.galvira.base.support.model;

import android.content.Context;
import android.os.Parcelable;

/**
 * An item the list adapters can display. Each implementation decides what getDrawable returns, and
 * callers must cast the result to match.
 */
public interface Adaptable extends Parcelable {
    /**
     * @param context Context to get the title corresponding to an specific resource
     * @return Title
     */
    public String getTitle(Context context);

    /**
     * @param context Context to get the description corresponding to an specific resource
     * @return Description
     */
    public String getDescription(Context context);

    /**
     * Returns an instance from android.res.drawable, a URL, etc.
     *
     * @param context Context to get the drawable corresponding to an specific resource
     * @return Drawable depends on implementation
     */
    public Object getDrawable(Context context);
}
