/*
 * Shows picture URLs as pages of a ViewPager that fills the layout. The adapter reads urls
 * directly, so setImageUrls swaps its contents and notifies. Each page is an ImageView loaded with
 * the grey placeholder, and a click on it reports the page's position to whatever listener is set
 * at that moment.
 */
package com.quareza.zhuawawa.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoaderHelper;

/**
 * Swipeable row of pictures; a tap reports the picture's position.
 */
public class BannerLayout extends FrameLayout {
    private final ViewPager pager;
    private final List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener listener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so the match is by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderHelper.getInstance().loadImageWithDefaults(container.getContext(), urls.get(position), image);
                // The listener is read at click time, so one set after the page was built still
                // gets the tap; with none set, the tap is ignored.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Dropped pages leave the container; if one comes back, instantiateItem builds a
                // new view and loads the picture again.
                container.removeView((View) object);
            }
        });
    }

    public void setImageUrls(List<String> imageUrls) {
        urls.clear();
        urls.addAll(imageUrls);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }
}
