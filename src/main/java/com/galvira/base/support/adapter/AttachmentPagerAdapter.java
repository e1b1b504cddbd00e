/*
 * Pager adapter that shows one page per attachment, each with a preview image decoded from the
 * attachment's local path and a remove button. The button is wired to the removal listener only
 * for attachments without a sent date. It is hidden for sent attachments, and for every attachment
 * when no listener is given. addAttachment appends to the backing list, which is the caller's list
 * unless the adapter was built with null.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconButton;
import com.galvira.base.R;
import com.galvira.base.model.Attachment;
import com.galvira.base.support.listener.AttachmentRemovalListener;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentPagerAdapter extends PagerAdapter {

    private List<Attachment> mAttachments;
    AttachmentRemovalListener mRemovalListener;
    Context mContext;
    LayoutInflater mLayoutInflater;

    public AttachmentPagerAdapter(List<Attachment> attachments, Context context, AttachmentRemovalListener removalListener) {
        this.mAttachments = attachments;
        this.mRemovalListener = removalListener;
        this.mContext = context;

        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the adapter can be created before any attachment
        // exists.
        return this.mAttachments != null ? this.mAttachments.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page itself as the key object, so comparing by
        // identity matches a page to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Attachment att = this.mAttachments.get(position);
        View viewLayout = this.mLayoutInflater.inflate(R.layout.pager_attachment_picture, container, false);
        ImageView iv = (ImageView) viewLayout.findViewById(R.id.attachment_picture);
        IconButton ib = (IconButton) viewLayout.findViewById(R.id.attachment_remove);

        // The click handler captures the position at creation time, and the listener receives that
        // index rather than the attachment.
        if (att.getSentDate() == null && this.mRemovalListener != null) {
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRemovalListener.removeAttachment(position);
                }
            });
        } else {
            ib.setVisibility(View.GONE);
        }

        // Both preview bounds come from converting 200 through FormatUtils.convertDpToPx with the
        // inflater's context.
        iv.setImageBitmap(ImageUtils.getPicturePreview(att.getPath(), FormatUtils.convertDpToPx(this.mLayoutInflater.getContext(), 200), FormatUtils.convertDpToPx(this.mLayoutInflater.getContext(), 200)));

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        // The cast expects the page root of pager_attachment_picture to be a RelativeLayout; a
        // different root type in that layout would throw ClassCastException here.
        container.removeView((RelativeLayout) o);
    }

    /**
     * The list is created on the first add when the adapter was built with null. The pager shows
     * the new page only after notifyDataSetChanged is called, and this method does not call it.
     */
    public void addAttachment(Attachment att) {

        if (this.mAttachments == null)
            this.mAttachments = new ArrayList<>();

        this.mAttachments.add(att);

    }

}
