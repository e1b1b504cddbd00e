/*
 * Shows WorkOrder items as RecyclerView rows of title, description, type text and an icon tinted
 * with the primary color. Rows are inflated from item_work_order once per holder and filled by
 * onBindHolder from the list the adapter holds.
 */
package info.veltavio.inspector.base.support.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.WorkOrder;

import java.util.List;

public class WorkOrderListAdapter extends RecyclerView.Adapter<WorkOrderListAdapter.ViewHolder> {
    private List<WorkOrder> items;
    private Context context;

    /**
     * Holds the caller's list itself, so the item count and every bind read that list directly.
     */
    public WorkOrderListAdapter(List<WorkOrder> items, Context ctx){
        this.items = items;
        this.context = ctx;
    }

    @Override
    public WorkOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_order, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkOrderListAdapter.ViewHolder holder, int position) {
        onBindHolder(holder, position);
    }

    public void onBindHolder(ViewHolder viewHolder, final int position) {
        final WorkOrder item = items.get(position);
        viewHolder.itemTitle.setText(item.getTitle(context));
        viewHolder.itemDescription.setText(item.getDescription());
        viewHolder.itemSub.setText(item.getWorkOrderType());
        // The result of getDrawable is cast to Drawable and blended with cmp_primary in MULTIPLY
        // mode, so each icon pixel's color is multiplied by the primary color before the drawable
        // is set on the image view.
        Drawable drawable = (Drawable) item.getDrawable(context);
        drawable.setColorFilter(context.getResources().getColor(R.color.cmp_primary), PorterDuff.Mode.MULTIPLY);
        viewHolder.itemImage.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps the list reference the adapter reads; unlike InteractionsListAdapter.setItems, it does
     * not call notifyDataSetChanged, so rows already drawn are not rebound by this call alone.
     */
    public void setItems(List<WorkOrder> items){
        this.items = items;
    }

    /**
     * Returns null when the list is null or position is at or past its size, instead of letting
     * List.get throw.
     */
    public WorkOrder getItem(int position){
        if(items != null && items.size() > position){
            return items.get(position);
        }
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTitle;
        public TextView itemDescription;
        public TextView itemSub;
        public ImageView itemImage;

        public ViewHolder(View v) {
            super(v);
            this.itemTitle = (TextView) v.findViewById(R.id.work_order_title);
            this.itemDescription = (TextView) v.findViewById(R.id.work_order_description);
            this.itemSub = (TextView) v.findViewById(R.id.work_order_sub);
            this.itemImage = (ImageView) v.findViewById(R.id.work_order_image);
        }
    }
}
