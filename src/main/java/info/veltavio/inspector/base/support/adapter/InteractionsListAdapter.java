/*
 * Binds PrivateInteraction records to RecyclerView rows, inflating item_interaction once per
 * holder and filling it on each bind. The constructors build an image URL prefix from two string
 * resources, and onBindHolder appends each attachment name to it, both to load the thumbnail and
 * to pass the full URL to the image viewer listener on a tap. Because holders are recycled, each
 * optional section is either filled and shown or hidden, so text from a previous row does not
 * linger. setItems replaces the contents of the held list and redraws all rows.
 */
package info.veltavio.inspector.base.support.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.galvira.base.support.listener.OnImageViewerClickListener;
import com.galvira.base.support.service.PicassoTrustAll;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.PrivateInteraction;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InteractionsListAdapter extends RecyclerView.Adapter<InteractionsListAdapter.ViewHolder> {
    private List<PrivateInteraction> items;

    private Context context;
    /**
     * Set in both constructors: the image_url_prefix pattern with client_name as its first
     * argument; attachment names are appended to it unchanged.
     */
    private String imgUrlPrefix;
    private OnImageViewerClickListener imageViewerListener;

    /**
     * Keeps the caller's list itself rather than a copy, so a later setItems clears and refills
     * that same list.
     */
    public InteractionsListAdapter(List<PrivateInteraction> items, Context ctx, OnImageViewerClickListener imageViewerListener){
        this.items = items;
        this.context = ctx;
        this.imageViewerListener = imageViewerListener;
        this.imgUrlPrefix = MessageFormat.format(context.getString(R.string.image_url_prefix), context.getString(R.string.client_name));
    }

    public InteractionsListAdapter(Context ctx, OnImageViewerClickListener imageViewerListener){
        this.items = new ArrayList<>();
        this.context = ctx;
        this.imageViewerListener = imageViewerListener;
        this.imgUrlPrefix = MessageFormat.format(context.getString(R.string.image_url_prefix), context.getString(R.string.client_name));
    }

    @Override
    public InteractionsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interaction, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(InteractionsListAdapter.ViewHolder holder, int position) {
        onBindHolder(holder, position);
    }

    /**
     * Each optional block follows one pattern: non-empty data shows its pane and sets the text;
     * otherwise the pane is set to GONE only if it is currently VISIBLE. For example, a recycled
     * holder that last showed a row with a system comment, now bound to a row whose comment is
     * empty, ends up with its notes pane gone.
     */
    public void onBindHolder(ViewHolder viewHolder, final int position) {
        final PrivateInteraction item = items.get(position);

        // System comments are parsed as HTML, while public and private comments below are set as
        // plain text.
        if(StringUtils.isNotEmpty(item.getSystemComment())){
            viewHolder.systemNotesPane.setVisibility(View.VISIBLE);
            viewHolder.interactionSystemNotes.setText(Html.fromHtml(item.getSystemComment()));
        }else if(viewHolder.systemNotesPane.getVisibility() == View.VISIBLE){
            viewHolder.systemNotesPane.setVisibility(View.GONE);
        }

        if(StringUtils.isNotEmpty(item.getAttachment())){
            viewHolder.attachmentView.setVisibility(View.VISIBLE);
            // The thumbnail is scaled and cropped to the view's size; if loading fails, a gray 100
            // dp cloud-off icon is drawn instead.
            PicassoTrustAll.getInstance(context)
                    .load(imgUrlPrefix + item.getAttachment())
                    .fit().centerCrop()
                    .error(new IconDrawable(context, MaterialCommunityIcons.mdi_cloud_outline_off).colorRes(android.R.color.darker_gray).sizeDp(100))
                    .into(viewHolder.attachmentView);

            // The listener is replaced on every bind, so a tap opens the URL of the item currently
            // bound to this holder.
            viewHolder.attachmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewerListener.openImageViewer(imgUrlPrefix + item.getAttachment());
                }
            });
        }else if(viewHolder.attachmentView.getVisibility() == View.VISIBLE){
            viewHolder.attachmentView.setVisibility(View.GONE);
        }

        if(StringUtils.isNotEmpty(item.getPublicComment())) {
            viewHolder.publicCommentPane.setVisibility(View.VISIBLE);
            viewHolder.publicComment.setText(item.getPublicComment());
        }else if(viewHolder.publicCommentPane.getVisibility() == View.VISIBLE){
            viewHolder.publicCommentPane.setVisibility(View.GONE);
        }

        if(StringUtils.isNotEmpty(item.getPrivateComment())) {
            viewHolder.privateCommentPane.setVisibility(View.VISIBLE);
            viewHolder.privateComment.setText(item.getPrivateComment());
        }else if(viewHolder.privateCommentPane.getVisibility() == View.VISIBLE){
            viewHolder.privateCommentPane.setVisibility(View.GONE);
        }

        // The status pane appears when there is a due date or a status, and each line inside is
        // then shown or hidden on its own. The work order line needs both a work order and its
        // status, so a row with a work order but neither date nor status keeps the whole pane
        // hidden.
        if(item.getDueDate() != null || StringUtils.isNotEmpty(item.getStatus())){
            viewHolder.statusPane.setVisibility(View.VISIBLE);
            if(StringUtils.isNotEmpty(item.getStatus())){
                viewHolder.interactionStatus.setVisibility(View.VISIBLE);
                viewHolder.interactionStatus.setText(Html.fromHtml(item.getStatus()));
            }else {
                viewHolder.interactionStatus.setVisibility(View.GONE);
            }
            if(item.getDueDate() != null){
                viewHolder.interactionDueDate.setVisibility(View.VISIBLE);
                // The date, formatted with FormatUtils' simple date format, fills the first
                // argument of the interaction_due_date pattern before HTML parsing.
                viewHolder.interactionDueDate.setText(Html.fromHtml(MessageFormat.format(context.getString(R.string.interaction_due_date), FormatUtils.getSimpleDateFormat().format(item.getDueDate()))));
            }else {
                viewHolder.interactionDueDate.setVisibility(View.GONE);
            }
            if(StringUtils.isNotEmpty(item.getWorkOrder()) && StringUtils.isNotEmpty(item.getWorkOrderStatus())){
                viewHolder.interactionWorkOrder.setVisibility(View.VISIBLE);
                // The pattern receives the work order id, the work order and its status as
                // arguments 0, 1 and 2.
                viewHolder.interactionWorkOrder.setText(Html.fromHtml(MessageFormat.format(context.getString(R.string.interaction_work_order), item.getWorkOrderId(), item.getWorkOrder(), item.getWorkOrderStatus())));
            }else {
                viewHolder.interactionWorkOrder.setVisibility(View.GONE);
            }
        }else if(viewHolder.statusPane.getVisibility() == View.VISIBLE){
            viewHolder.statusPane.setVisibility(View.GONE);
        }

        // The date line is always set, with no empty check, using FormatUtils' date-time format
        // after the interaction_date_prefix label.
        viewHolder.dateITV.setText(context.getString(R.string.interaction_date_prefix) + " " + FormatUtils.getSimpleDateTimeFormat().format(item.getDate()) );

        String userType;
        // A non-empty user selects the user label; otherwise the contact label is used, and the
        // displayed name falls back to the contact field by the same test.
        if(!StringUtils.isEmpty(item.getUser())){
            userType = context.getString(R.string.interaction_user_type_user);
        }else{
            userType = context.getString(R.string.interaction_user_type_contact);
        }

        // The interaction_user pattern takes the type label as argument 0 and the user or contact
        // name as argument 1; the result follows interaction_user_prefix and is parsed as HTML.
        viewHolder.userITV.setText(Html.fromHtml(context.getString(R.string.interaction_user_prefix) + " " + MessageFormat.format(context.getString(R.string.interaction_user), userType, StringUtils.isNotEmpty(item.getUser()) ? item.getUser() : item.getContact())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the held list instead of swapping the reference, then asks the
     * RecyclerView to rebind every row.
     */
    public void setItems(List<PrivateInteraction> items){
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Returns null rather than throwing when the list is null or position is at or beyond its
     * size.
     */
    public PrivateInteraction getItem(int position){
        if(items != null && items.size() > position){
            return items.get(position);
        }
        return null;
    }

    /**
     * Looks up the row's views once per holder, so binds avoid repeated findViewById calls; each
     * pane wraps the text view of matching name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public IconTextView dateITV;
        public IconTextView userITV;
        public LinearLayout statusPane;
        public TextView interactionStatus;
        public TextView interactionDueDate;
        public TextView interactionWorkOrder;
        public LinearLayout systemNotesPane;
        public TextView interactionSystemNotes;
        public LinearLayout publicCommentPane;
        public TextView publicComment;
        public LinearLayout privateCommentPane;
        public TextView privateComment;
        public ImageView attachmentView;

        public ViewHolder(View v) {
            super(v);
            this.dateITV = (IconTextView) v.findViewById(R.id.interaction_date);
            this.userITV = (IconTextView) v.findViewById(R.id.interaction_user);
            this.statusPane = (LinearLayout) v.findViewById(R.id.interaction_status_pane);
            this.interactionStatus = (TextView) v.findViewById(R.id.interaction_status);
            this.interactionDueDate = (TextView) v.findViewById(R.id.interaction_due_date);
            this.interactionWorkOrder = (TextView) v.findViewById(R.id.interaction_work_order);
            this.systemNotesPane = (LinearLayout) v.findViewById(R.id.interaction_system_notes_pane);
            this.interactionSystemNotes = (TextView) v.findViewById(R.id.interaction_system_notes);
            this.publicCommentPane = (LinearLayout) v.findViewById(R.id.interaction_public_comment_pane);
            this.publicComment = (TextView) v.findViewById(R.id.interaction_public_comment);
            this.privateCommentPane = (LinearLayout) v.findViewById(R.id.interaction_private_comment_pane);
            this.privateComment = (TextView) v.findViewById(R.id.interaction_private_comment);
            this.attachmentView = (ImageView) v.findViewById(R.id.interaction_attachment);
        }
    }
}
