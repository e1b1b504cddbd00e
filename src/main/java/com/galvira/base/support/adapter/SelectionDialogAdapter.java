/*
 * Supplies rows for a selection list from a list of Adaptable items. Each row shows the item's
 * title and, when showDrawable is set, an image view. A row is reused through convertView when one
 * is offered and otherwise inflated from resourceView.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvira.base.R;
import com.galvira.base.support.model.Adaptable;

import java.util.ArrayList;
import java.util.List;

public class SelectionDialogAdapter extends BaseAdapter {

    protected List<Adaptable> mItems = new ArrayList<>();
    protected Context mContext;
    private int resourceView = R.layout.dialog_selection_adapter_item;
    protected boolean showDrawable = false;

    public SelectionDialogAdapter(Context context, boolean showDrawable, List objects) {
        mContext = context;
        // The given list is kept as is rather than copied, so later changes to it show on the next
        // refresh; a null list gives a count of zero.
        mItems = objects;
        this.showDrawable = showDrawable;
    }

    /**
     * Only rows inflated after this call use the new layout, since recycled views keep the one
     * they were built with; the layout must contain the description and drawable ids read in
     * getView.
     */
    public void setResourceView(int resourceView) {
        this.resourceView = resourceView;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Adaptable currentObject = ((Adaptable) getItem(position));
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resourceView, parent, false);
        }

        ((TextView) view.findViewById(R.id.selection_dialog_item_description))
                .setText(currentObject.getTitle(mContext));
        // Visibility is set in both branches because a recycled row may still carry the state from
        // its previous binding.
        if (showDrawable) {
            ((ImageView) view.findViewById(R.id.selection_dialog_item_drawable))
                    .setVisibility(View.VISIBLE);
        } else {
            ((ImageView) view.findViewById(R.id.selection_dialog_item_drawable))
                    .setVisibility(View.GONE);
        }
        return view;
    }
}
