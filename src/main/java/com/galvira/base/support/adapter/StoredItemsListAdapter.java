/*
 * Binds a list of deliverables to rows inflated from item_descriptible and keeps track of which
 * rows are selected. The list comes from setItems and is read at bind time. toggleSelection and
 * clearSelections change the selection and ask the RecyclerView to rebind, and onBindViewHolder
 * shades each row from that selection.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvira.base.R;
import com.galvira.base.support.model.Deliverable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the stored deliverables (title, description and the deliverable's drawable), with the
 * selection of the list's contextual action mode; selected rows are shaded.
 */
public class StoredItemsListAdapter extends RecyclerView.Adapter<StoredItemsListAdapter.ViewHolder> {

    private Context context;
    private List<Deliverable> items;
    /**
     * Selection is keyed by row position, not by item, and holds only true entries, so its size is
     * the selected count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public StoredItemsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_descriptible, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // setItems must have been called before any row is bound; with no list getItemCount is 0,
        // so no bind happens.
        final Deliverable item = this.items.get(position);
        viewHolder.itemTitle.setText(item.getTitle(this.context));
        viewHolder.itemDescription.setText(item.getDescription(this.context));
        // The deliverable's getDrawable returns Object, so it must be a Drawable here or the cast
        // throws.
        viewHolder.itemImage.setImageDrawable((Drawable) item.getDrawable(this.context));
        // Resource 0 removes the background, which clears the shade a recycled row kept from an
        // earlier selected position.
        viewHolder.itemView.setBackgroundResource(selectedItems.get(position) ? android.R.color.darker_gray : 0);
    }

    /**
     * The list is kept, not copied, so removals made by the presenter show after a notify.
     */
    public void setItems(List<Deliverable> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public Deliverable getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Selects the row or, when already selected, deselects it.
     *
     * @return the number of selected rows
     */
    public int toggleSelection(int position) {
        if (selectedItems.get(position)) {
            // Deleting rather than storing false keeps the size equal to the selected count:
            // toggling 3, then 1, then 3 returns 1, 2, 1.
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
        return selectedItems.size();
    }

    /**
     * @return the selected positions in ascending order
     */
    public List<Integer> getSelectedItems() {
        List<Integer> positions = new ArrayList<>(selectedItems.size());
        // SparseBooleanArray keeps its keys sorted, so selecting 5 and then 2 yields [2, 5].
        for (int i = 0; i < selectedItems.size(); i++) {
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    public void clearSelections() {
        selectedItems.clear();
        // Every row is rebound because any of them may have been shaded.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemTitle;
        public TextView itemDescription;
        public ImageView itemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemTitle = (TextView) itemView.findViewById(R.id.descriptible_item_title);
            this.itemDescription = (TextView) itemView.findViewById(R.id.descriptible_item_description);
            this.itemImage = (ImageView) itemView.findViewById(R.id.descriptible_item_image);
        }
    }
}
