/*
 * Feeds a RecyclerView with ApplicationMenuItem rows, each inflated from item_descriptible and
 * filled in onBindViewHolder with a title, a description, an icon and an optional count badge. The
 * display name and the two counts are adapter-wide state read at bind time, so changes made
 * through their setters only appear once rows are rebound. Nothing in the adapter notifies the
 * RecyclerView itself.
 */
package com.galvira.base.support.menu;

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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.ViewHolder> {

    private List<ApplicationMenuItem> items;
    private Context context;
    private String userDisplayName;
    /**
     * Count shown on the STORED_ITEMS row; zero or less hides that row's badge.
     */
    private long storedCount;
    /**
     * Count shown on the WORK_ORDERS row; zero or less hides that row's badge.
     */
    private long workOrderCount;

    public MainMenuAdapter(List<ApplicationMenuItem> menuItemList, String userDisplayName, Context context) {
        this.userDisplayName = userDisplayName;
        this.items = menuItemList;
        this.context = context;
        this.storedCount = 0;
        this.workOrderCount = 0;
    }

    /**
     * Starts with an empty list and an empty display name, so getItemCount is 0 until setMainMenu
     * is called.
     */
    public MainMenuAdapter(Context context) {
        this.items = new ArrayList<>();
        this.userDisplayName = "";
        this.context = context;
        this.storedCount = 0;
        this.workOrderCount = 0;
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemTitle;
        public TextView itemDescription;
        public TextView itemBadge;
        public ImageView itemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemTitle = (TextView) itemView.findViewById(R.id.descriptible_item_title);
            this.itemDescription = (TextView) itemView.findViewById(R.id.descriptible_item_description);
            this.itemBadge = (TextView) itemView.findViewById(R.id.descriptible_item_badge);
            this.itemImage = (ImageView) itemView.findViewById(R.id.descriptible_item_image);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_descriptible, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ApplicationMenuItem applicationMenuItem = items.get(position);
        viewHolder.itemTitle.setText(applicationMenuItem.getTitle(context));
        // Names are matched case-insensitively, so "stored_items" also gets the badge. Any other
        // row, or a matching row whose count is zero, has its badge set to GONE, which also clears
        // a badge left on a recycled holder.
        if (applicationMenuItem.getName().equalsIgnoreCase("STORED_ITEMS") && storedCount > 0) {
            viewHolder.itemBadge.setText(String.valueOf(storedCount));
            viewHolder.itemBadge.setVisibility(View.VISIBLE);
        } else if (applicationMenuItem.getName().equalsIgnoreCase("WORK_ORDERS") && workOrderCount > 0) {
            viewHolder.itemBadge.setText(String.valueOf(workOrderCount));
            viewHolder.itemBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemBadge.setVisibility(View.GONE);
        }
        // The description is a MessageFormat pattern whose {0} is replaced by the display name, so
        // "Welcome {0}" with "Sam" gives "Welcome Sam"; single quotes in the pattern act as
        // escapes.
        viewHolder.itemDescription.setText(MessageFormat.format(applicationMenuItem
                .getDescription(context), userDisplayName));
        // getDrawable must return an Integer resource id here; the icon is then tinted by
        // multiplying its colours with cmp_primary.
        Drawable drawable = context.getResources().getDrawable((Integer) applicationMenuItem.getDrawable(context));
        drawable.setColorFilter(context.getResources().getColor(R.color.cmp_primary), PorterDuff.Mode.MULTIPLY);
        viewHolder.itemImage.setImageDrawable(drawable);
    }

    public void setStoredCount(long storedCount) {
        this.storedCount = storedCount;
    }

    public void setMainMenu(List<ApplicationMenuItem> mainMenu) {
        this.items = mainMenu;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public long getWorkOrderCount() {
        return workOrderCount;
    }

    public void setWorkOrderCount(long workOrderCount) {
        this.workOrderCount = workOrderCount;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
