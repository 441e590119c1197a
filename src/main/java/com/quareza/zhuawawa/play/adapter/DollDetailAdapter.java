/*
 * Shows a list of picture URLs, one image per row. Each picture is loaded by Glide as a bitmap
 * into a custom target. The target then sets the view's height so the picture keeps its aspect
 * ratio at the view's width, and shows the bitmap itself.
 */
package com.quareza.zhuawawa.play.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quareza.zhuawawa.R;

import java.util.List;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.CustomViewTarget;

import com.bumptech.glide.request.transition.Transition;

import app.common.DebugLog;

/**
 * 娃娃详情图片adapter
 */
public class DollDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DollDetailAdapter(@Nullable List<String> data) {
        super(R.layout.item_doll_picture, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final ImageView imageView = helper.getView(R.id.img_doll_pic);
        // A null or empty URL skips loading, so Glide is never called for that row.
        if (!TextUtils.isEmpty(item)) {
            DebugLog.logDefaultTag("图片地址=="+item);
            Glide.with(mContext).asBitmap().load(item).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int picWidth = resource.getWidth();
                    int picHeight = resource.getHeight();

                    DebugLog.logDefaultTag("picWidth=="+picWidth);
                    DebugLog.logDefaultTag("picHeight=="+picHeight);
                    // The target waits for the view's layout before loading, so getWidth() is the
                    // laid-out width.
                    int imgWidth = imageView.getWidth();
                    DebugLog.logDefaultTag("imgWidth=="+imgWidth);

                    int imgHeight;
                    // Both branches give picHeight × imgWidth / picWidth and differ only in float
                    // rounding. For example, a 1000×500 picture in a 500-wide view has ratio 0.5,
                    // giving height 250. A 250×100 picture in the same view has ratioImgPic 2.0,
                    // giving height 200, so small pictures are scaled up too.
                    float ratioWidthHeight = (float) (picHeight) / picWidth;
                    float ratioImgPic = (float) (imgWidth) / picWidth;
                    if (picWidth > imgWidth) {
                        imgHeight = (int) (imgWidth * ratioWidthHeight);//按比例计算缩放后的图片高度
                    } else {
                        imgHeight = (int) (picHeight * ratioImgPic);

                    }
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Only the height changes; the width stays as the layout set it.
                    params.height = imgHeight;

                    imageView.setLayoutParams(params);
                    // The bitmap is set by hand instead of by Glide's ImageView target, so the
                    // height can be changed first.
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                // Binding the view again clears this load, so a late picture never reaches it.
                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    imageView.setImageDrawable(placeholder);
                }
            });

        }
    }
}
