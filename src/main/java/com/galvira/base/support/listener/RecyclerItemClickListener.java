package com.galvira.base.support.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a row of the RecyclerView it is added to, with the row's adapter
 * position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The detector returns true only for the up event that ends a single tap. Downs,
                // moves and scrolls give false.
                return true;
            }
        });
    }

    /**
     * Only a completed single tap on a row is taken; scrolls and taps beside the rows go on to the
     * RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // A touch beside the rows finds no child and is left to the RecyclerView.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION while the row's data is being changed.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            // The up event is consumed, so the row sees no click of its own.
            return true;
        }
        return false;
    }

    /**
     * Nothing to do: interception happens on the final up event, so no further events arrive here.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
