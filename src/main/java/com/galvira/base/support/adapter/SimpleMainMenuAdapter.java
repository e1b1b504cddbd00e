/*
 * Binds a list of ApplicationMenuItem to RecyclerView rows, each showing the item's title, an icon
 * tinted with the primary colour and, for the stored items entry only, a count badge. The
 * constructors chain so that every path sets the context and a zero count. setMainMenu and
 * setStoredCount only replace state, so the caller must notify the adapter for rows to redraw.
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
import com.galvira.base.support.menu.ApplicationMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleMainMenuAdapter extends RecyclerView.Adapter<SimpleMainMenuAdapter.ViewHolder> {

    /**
     * ViewHolder for the main menu items.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTitle;
        public TextView itemBadge;
        public ImageView itemImage;
        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            itemBadge = (TextView) itemView.findViewById(R.id.item_badge);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }

    private List<ApplicationMenuItem> items = new ArrayList<>();

    private Context context;

    private String userDisplayName;

    /**
     * Number shown in the badge of the STORED_ITEMS entry; zero or less hides the badge.
     */
    private long storedCount;

    public SimpleMainMenuAdapter(Context mContext) {
        context = mContext;
        this.storedCount = 0;
    }

    public SimpleMainMenuAdapter(List<ApplicationMenuItem> menuItems, Context mContext) {
        this(mContext);
        items = menuItems;
    }

    public SimpleMainMenuAdapter(List<ApplicationMenuItem> menuItems, String userDisplayName, Context mContext) {
        this(menuItems, mContext);
        this.userDisplayName = userDisplayName;
    }

    @Override
    public SimpleMainMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Rows are inflated with the parent's context, while titles and icons are resolved with
        // the context passed to the constructor.
        View menuView = inflater.inflate(R.layout.item_main_menu, parent, false);

        SimpleMainMenuAdapter.ViewHolder viewHolder = new SimpleMainMenuAdapter.ViewHolder(menuView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleMainMenuAdapter.ViewHolder holder, int position) {
        ApplicationMenuItem item = items.get(position);

        TextView itemTitleTextView = holder.itemTitle;
        itemTitleTextView.setText(item.getTitle(context));
        // Setup the badge only for the stored items element.
        if (item.getName().equalsIgnoreCase("STORED_ITEMS") && storedCount > 0) {
            // With storedCount 5 and a name such as "stored_items", the case-insensitive match
            // shows a badge reading 5.
            holder.itemBadge.setText(String.valueOf(storedCount));
            holder.itemBadge.setVisibility(View.VISIBLE);
        } else {
            // Hiding the badge in this branch clears one left on a recycled holder by an earlier
            // binding.
            holder.itemBadge.setVisibility(View.GONE);
        }

        Drawable itemDrawable = item.getIcon(context);
        // MULTIPLY blends the icon's pixels with the primary colour to tint it; the filter is set
        // on the drawable object returned by getIcon.
        itemDrawable.setColorFilter(context.getResources().getColor(R.color.cmp_primary), PorterDuff.Mode.MULTIPLY);
        holder.itemImage.setImageDrawable(itemDrawable);
    }

    /**
     * The new count appears only on rows bound after the adapter is notified.
     */
    public void setStoredCount(long storedCount) {
        this.storedCount = storedCount;
    }

    public void setMainMenu(List<ApplicationMenuItem> mainMenu) {
        items = mainMenu;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
