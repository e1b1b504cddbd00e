/*
 * Fragment that inflates an empty-state layout and, when its arguments hold EMPTY_VIEW_TEXT,
 * replaces the text of empty_text_view with that string; otherwise the layout's own text stays.
 */
package com.galvira.base.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvira.base.R;

/**
 * {@link Fragment} to show an empty view message..
 *
 */
public class EmptyViewFragment extends Fragment {

    /**
     * Argument key for the message to show.
     */
    public static final String EMPTY_VIEW_TEXT = "com.galvira.base.emptyViewText";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_empty_view, container, false);
        if (getArguments() != null && getArguments().containsKey(EMPTY_VIEW_TEXT)) {
            TextView emptyTextView = (TextView) view.findViewById(R.id.empty_text_view);
            emptyTextView.setText(getArguments().getString(EMPTY_VIEW_TEXT));
        }
        return view;
    }
}
