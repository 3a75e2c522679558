/*
 * Feeds a ViewPager one page per picture string. Each page is a new Fresco drawee filling the
 * pager, and it loads its picture through UriUtils.parse, so a file path, a res URI or a web URL
 * all work. The page view is also the key object the pager keeps, which is why isViewFromObject
 * compares by identity and destroyItem removes the view directly. setPics only swaps the list; the
 * pager picks up the change after notifyDataSetChanged.
 */
package com.lanrovan.lib.imagepicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanrovan.lib.imagepicker.utils.UriUtils;

import java.util.List;

/**
 * One full-size picture per page; a tap on a picture goes to the click listener.
 */
public class PicExhibitionAdapter extends PagerAdapter {

    private final Context context;
    private List<String> pics;
    private IPicClickListener picClickListener;

    public PicExhibitionAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    public void setPicClickListener(IPicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // A null list shows as no pages.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        // FIT_CENTER shows the whole picture, scaled to fit with its aspect ratio kept.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtils.parse(pics.get(position))).build())
                .build());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after the page was built still
                // hears the tap.
                if (picClickListener != null) {
                    picClickListener.onPicClick();
                }
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** A changed list re-creates every page. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface IPicClickListener {
        void onPicClick();
    }
}
