/*
 * RecyclerView adapter that shows remote attachment images from a list of relative paths. Each
 * path is appended to a URL prefix built once in the constructor from the image_url_prefix and
 * client_name string resources. The full URL is loaded into the row through Picasso and is also
 * passed to the image viewer listener on tap. The caller chooses the row layout, but it must
 * contain the attachment_picture image and the attachment_remove button, and the button is hidden
 * in every row. Image size is 200 by 200 dp unless the caller passes its own.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.galvira.base.R;
import com.galvira.base.support.listener.OnImageViewerClickListener;
import com.galvira.base.support.service.PicassoTrustAll;
import com.galvira.base.support.util.FormatUtils;

import java.text.MessageFormat;
import java.util.List;

public class RemoteAttachmentRecyclerViewAdapter extends RecyclerView.Adapter<RemoteAttachmentRecyclerViewAdapter.ViewHolder> {

    /**
     * These values apply when the four-argument constructor leaves width and height at their field
     * initializers.
     */
    private final static int    DEFAULT_IMAGE_WIDTH  = 200;
    private final static int    DEFAULT_IMAGE_HEIGHT = 200;

    private List<String>                attachments;
    private int                         layoutResourceId;
    private Context                     context;
    private OnImageViewerClickListener  imageViewerListener;
    private String                      imgUrlPrefix;
    private int                         width  = DEFAULT_IMAGE_WIDTH;
    private int                         height = DEFAULT_IMAGE_HEIGHT;

    public RemoteAttachmentRecyclerViewAdapter(List<String> attachments, Context context, int layoutResourceId, int imageWidth, int imageHeight, OnImageViewerClickListener imageViewerListener) {
        this.attachments            = attachments;
        this.context                = context;
        this.layoutResourceId       = layoutResourceId;
        this.imageViewerListener    = imageViewerListener;
        this.width  = imageWidth;
        this.height = imageHeight;
        // MessageFormat fills each {0} in the image_url_prefix resource with the client name. The
        // resulting prefix is computed once per adapter and put in front of every attachment path.
        this.imgUrlPrefix = MessageFormat.format(context.getString(R.string.image_url_prefix), context.getString(R.string.client_name));
    }

    /**
     * Same as the six-argument constructor, except that width and height keep DEFAULT_IMAGE_WIDTH
     * and DEFAULT_IMAGE_HEIGHT.
     */
    public RemoteAttachmentRecyclerViewAdapter(List<String> attachments, Context context, int layoutResourceId, OnImageViewerClickListener imageViewerListener) {
        this.attachments            = attachments;
        this.context                = context;
        this.layoutResourceId       = layoutResourceId;
        this.imageViewerListener    = imageViewerListener;

        this.imgUrlPrefix = MessageFormat.format(context.getString(R.string.image_url_prefix), context.getString(R.string.client_name));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout the caller supplied; the ViewHolder looks up the attachment_picture
        // and attachment_remove ids in it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final String att = this.attachments.get(position);
        // Remote rows never offer removal, so the button is hidden on every bind, including rows
        // that are recycled.
        holder.iconButton.setVisibility(View.GONE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The viewer receives the full URL with the prefix included, not the bare
                // attachment path.
                RemoteAttachmentRecyclerViewAdapter.this.imageViewerListener.openImageViewer(imgUrlPrefix + att);
            }
        });

        // Width and height are dp values converted to pixels before resizing, and centerCrop then
        // fills that box by cropping the excess. If loading fails, the mdi_cloud_outline_off icon
        // is shown instead, drawn gray at 100 dp.
        PicassoTrustAll.getInstance(this.context)
                .load(imgUrlPrefix + att)
                .resize(FormatUtils.convertDpToPx(context, width), FormatUtils.convertDpToPx(context, height))
                .error(new IconDrawable(context, MaterialCommunityIcons.mdi_cloud_outline_off).colorRes(android.R.color.darker_gray).sizeDp(100))
                .centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows rather than an exception.
        return this.attachments == null ? 0 : this.attachments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public IconButton   iconButton;
        public ImageView    image;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iconButton = (IconButton) itemView.findViewById(R.id.attachment_remove);
            this.image = (ImageView) itemView.findViewById(R.id.attachment_picture);
        }
    }
}
