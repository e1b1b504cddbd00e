/*
 * Pager adapter that pages through remote images, one per relative path. Like the attachment
 * adapters, it builds each URL from image_url_prefix formatted with client_name and put in front
 * of the path. It reuses the pager_attachment_picture layout but hides the remove button on every
 * page, so pages are view-only. Picasso loads each image scaled to fill the page's image view.
 */
package com.galvira.base.support.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconButton;
import com.galvira.base.R;
import com.galvira.base.support.service.PicassoTrustAll;

import java.text.MessageFormat;
import java.util.List;

public class RemoteImagePagerAdapter extends PagerAdapter {

    List<String>                        images;
    Context                             context;
    LayoutInflater                      layoutInflater;
    private String                      imgUrlPrefix;

    public RemoteImagePagerAdapter(List<String> images, Context context) {
        this.images = images;
        this.context = context;

        this.layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imgUrlPrefix = MessageFormat.format(context.getString(R.string.image_url_prefix), context.getString(R.string.client_name));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The inflated page is returned as its own key, so comparing by identity is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        // Expects the page root to be a RelativeLayout, the same layout that instantiateItem
        // inflates.
        container.removeView((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = this.layoutInflater.inflate(R.layout.pager_attachment_picture, container, false);
        ImageView iv = (ImageView) viewLayout.findViewById(R.id.attachment_picture);
        IconButton ib = (IconButton) viewLayout.findViewById(R.id.attachment_remove);

        ib.setVisibility(View.GONE);

        // Logs the full URL under the tag Imagen at debug level before the image is loaded.
        Log.d("Imagen", imgUrlPrefix + images.get(position));

        // fit() waits until the ImageView is measured and resizes the image to its bounds.
        // centerCrop then crops the overflow, so the image fills the view without distortion.
        PicassoTrustAll.getInstance(this.context)
                .load(imgUrlPrefix + images.get(position))
                .centerCrop()
                .fit()
                .into(iv);
        container.addView(viewLayout);

        return viewLayout;
    }
}
