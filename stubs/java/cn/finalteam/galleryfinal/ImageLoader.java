/*
 * Stand-in for GalleryFinal's ImageLoader: what the picker uses to show a picture file in a
 * {@link GFImageView}; the application hands its own loader to {@link CoreConfig.Builder}.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
