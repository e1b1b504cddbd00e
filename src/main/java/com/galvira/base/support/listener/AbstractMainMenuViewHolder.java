/*
 * RecyclerView row holder that is also its own click listener; concrete subclasses must implement
 * onClick.
 */
package com.galvira.base.support.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractMainMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public AbstractMainMenuViewHolder(final View itemView) {
        super(itemView);
    }
}
