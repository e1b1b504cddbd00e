/*
 * RecyclerView adapter that shows notifications as rows, each with a title, a description and an
 * icon. All three are resolved from each Notification through the stored context, and the icon is
 * tinted with the cmp_primary color before display. setItems replaces the list reference. getItem
 * returns null for positions past the end instead of throwing.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvira.base.R;
import com.galvira.base.support.model.Notification;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private Context context;
    private List<Notification>    items;

    /**
     * Keeps the caller's list and context as given; the context is needed to resolve each
     * notification's texts, its drawable and the tint color.
     */
    public NotificationsAdapter(List<Notification> notifications, Context context) {
        this.context = context;
        this.items = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_descriptible, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Notification notification = this.items.get(position);
        viewHolder.itemTitle.setText(notification.getTitle(this.context));
        viewHolder.itemDescription.setText(notification.getDescription(this.context));
        // The result of getDrawable is cast to Drawable and tinted in place with MULTIPLY, which
        // multiplies each pixel by cmp_primary. White areas of the icon take that color, and black
        // areas stay black.
        Drawable drawable = (Drawable) notification.getDrawable(this.context);
        drawable.setColorFilter(context.getResources().getColor(R.color.cmp_primary), PorterDuff.Mode.MULTIPLY);
        viewHolder.itemImage.setImageDrawable(drawable);
    }

    /**
     * This only swaps the reference, so callers must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setItems(List<Notification> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public Notification getItem(int position) {
        // With three items, position 3 or higher returns null, as does any position when the list
        // is null.
        return this.items != null && this.items.size() > position ? this.items.get(position) : null;
    }

    /**
     * Looks up the three views once per inflated row, so onBindViewHolder can reuse them without
     * calling findViewById again.
     */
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
