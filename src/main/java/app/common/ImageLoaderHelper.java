package app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures from the image host into views (Glide).
 */
public class ImageLoaderHelper {
    private static ImageLoaderHelper instance;

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * Shows a grey placeholder while loading and when the picture can't be had.
     */
    public void loadImageWithDefaults(Context context, String url, ImageView view) {
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(view);
    }

    /**
     * Scales the whole picture into the view.
     */
    public void loadTransformedImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(RequestOptions.fitCenterTransform()).into(view);
    }

    public void loadImageInFragment(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).into(view);
    }
}
