package com.galvira.base.support.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.galvira.base.R;
import com.galvira.base.model.Attachment;
import com.galvira.base.support.listener.AttachmentRemovalListener;
import com.galvira.base.support.listener.AttachmentVisibilityListener;
import com.galvira.base.support.listener.OnImageViewerClickListener;
import com.galvira.base.support.service.PicassoTrustAll;
import com.galvira.base.support.util.FormatUtils;

import java.text.MessageFormat;
import java.util.List;

public class AttachmentRecyclerViewAdapter extends RecyclerView.Adapter<AttachmentRecyclerViewAdapter.ViewHolder> {

    /**
     * IconButton icon markup, chosen in onBindViewHolder by att.isPrivate(): the lock for private
     * attachments and the open lock for public ones.
     */
    private final static String DEFAULT_PUBLIC_ATTACHMENT_BUTTON_TEXT = "{fa-unlock-alt 20sp #FFFFFF}";
    private final static String DEFAULT_PRIVATE_ATTACHMENT_BUTTON_TEXT = "{fa-lock 20sp #FFFFFF}";
    /**
     * Default thumbnail size in dp, converted to pixels at bind time for Picasso's resize.
     */
    private final static int    DEFAULT_IMAGE_WIDTH  = 200;
    private final static int    DEFAULT_IMAGE_HEIGHT = 200;

    private List<Attachment>            attachments;
    private int                         layoutResourceId;
    private AttachmentRemovalListener   removalListener;
    private Context                     context;
    private OnImageViewerClickListener  imageViewerListener;
    private String                      imgUrlPrefix;
    private int                         width  = DEFAULT_IMAGE_WIDTH;
    private int                         height = DEFAULT_IMAGE_HEIGHT;

    public AttachmentRecyclerViewAdapter(List<Attachment> attachments, Context context, int layoutResourceId, AttachmentRemovalListener removalListener, OnImageViewerClickListener imageViewerListener) {
        this.attachments            = attachments;
        this.context                = context;
        this.layoutResourceId       = layoutResourceId;
        this.removalListener        = removalListener;
        this.imageViewerListener    = imageViewerListener;

        // The image_url_prefix resource is formatted with client_name as its first argument, once
        // per adapter; remote attachment paths are appended to the result.
        this.imgUrlPrefix = MessageFormat.format(context.getString(R.string.image_url_prefix), context.getString(R.string.client_name));
    }

    /**
     * Same as the first constructor but replaces the default thumbnail size; for example, 100 and
     * 80 make every image resized to 100x80 dp.
     */
    public AttachmentRecyclerViewAdapter(List<Attachment> attachments, Context context, int layoutResourceId, int imageWidth, int imageHeight, AttachmentRemovalListener removalListener, OnImageViewerClickListener imageViewerListener) {
        this(attachments,context,layoutResourceId,removalListener,imageViewerListener);
        this.width  = imageWidth;
        this.height = imageHeight;
    }

    @Override
    public AttachmentRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new AttachmentRecyclerViewAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(AttachmentRecyclerViewAdapter.ViewHolder holder,
                                 final int position) {

        final Attachment att = attachments.get(position);

        // A row is read-only when the attachment was already sent, is remote, or there is no
        // removal listener, and then both action buttons are hidden and tapping the thumbnail
        // opens the viewer; imageViewerListener is used on click without a null check, so it must
        // be set for such rows.
        if (att.getSentDate() != null || removalListener == null || att.isRemote()) {
            holder.removeButton.setVisibility(View.GONE);
            holder.privateButton.setVisibility(View.GONE);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same URL rule as the Picasso load below.
                    if (att.isRemote())
                        imageViewerListener.openImageViewer(imgUrlPrefix + att.getPath());
                     else
                        imageViewerListener.openImageViewer("file://" + att.getPath());
                }
            });

        } else {

            // Los holders se reciclan: restaurar el estado de un adjunto no editable
            holder.removeButton.setVisibility(View.VISIBLE);
            // Editable rows don't open the viewer, so a listener left by a recycled read-only row
            // is cleared.
            holder.image.setOnClickListener(null);

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is the value captured when this row was bound, passed so the
                    // listener can index its own list.
                    removalListener.removeAttachment(position);
                }
            });

            // El botón de visibilidad sólo se muestra si el listener permite cambiarla
            if (removalListener instanceof AttachmentVisibilityListener) {
                // Made visible again because a recycled holder may have had it set to GONE by a
                // read-only row or by a listener without visibility support.
                holder.privateButton.setVisibility(View.VISIBLE);
                holder.privateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((AttachmentVisibilityListener) removalListener).switchAttachmentVisibility(position);
                    }
                });

                if (att.isPrivate()) {
                    holder.privateButton.setText(DEFAULT_PRIVATE_ATTACHMENT_BUTTON_TEXT);
                } else {
                    holder.privateButton.setText(DEFAULT_PUBLIC_ATTACHMENT_BUTTON_TEXT);
                }

            } else {
                holder.privateButton.setVisibility(View.GONE);
            }
        }

        String imgURL;
        if (att.isRemote()) {
            imgURL = imgUrlPrefix + att.getPath();
        } else {
            imgURL = "file://" + att.getPath();
        }

        // Resizes to the dp size in pixels, then centerCrop fills that box; a gray icon shows
        // while loading and a different one if loading fails.
        PicassoTrustAll.getInstance(this.context)
                .load(imgURL)
                .resize(FormatUtils.convertDpToPx(context, width), FormatUtils.convertDpToPx(context, height))
                .placeholder(new IconDrawable(context, MaterialIcons.md_more_horiz).colorRes(android.R.color.darker_gray).sizeDp(100))
                .error(new IconDrawable(context, MaterialCommunityIcons.mdi_cloud_outline_off).colorRes(android.R.color.darker_gray).sizeDp(100))
                .centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return this.attachments == null ? 0 : this.attachments.size();
    }

    /**
     * Holds the item's views so binding doesn't repeat findViewById; the casts require the
     * inflated layout to have these ids with these widget types.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public IconButton removeButton;
        public IconButton privateButton;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            this.removeButton = (IconButton) itemView.findViewById(R.id.attachment_remove);
            this.privateButton = (IconButton) itemView.findViewById(R.id.attachment_private);
            this.image = (ImageView) itemView.findViewById(R.id.attachment_picture);
        }
    }
}
