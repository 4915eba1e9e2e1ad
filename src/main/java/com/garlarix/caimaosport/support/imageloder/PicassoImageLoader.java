/*
 * Adapts Picasso to GalleryFinal's ImageLoader interface, loading a path from the network or from
 * a local file into the GFImageView with a chosen bitmap config, RGB_565 by default;
 * clearMemoryCache does nothing.
 */
package com.garlarix.caimaosport.support.imageloder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    private Bitmap.Config mConfig;

    public PicassoImageLoader() {
        this(Bitmap.Config.RGB_565);
    }

    public PicassoImageLoader(Bitmap.Config config) {
        this.mConfig = config;
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int reqWidth, int reqHeight) {

        RequestCreator requestCreator = null;

        // Only paths starting with "http:" load as URLs, and all others are read as File paths.
        if (isHttpImg(path)) {
            requestCreator = Picasso.with(activity).load(path);
        } else {
            requestCreator = Picasso.with(activity).load(new File(path));
        }
        requestCreator.error(defaultDrawable)
                .config(mConfig)
                .resize(reqWidth, reqHeight)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);

        requestCreator.into(imageView);

    }

    private boolean isHttpImg(String path) {
        return path.startsWith("http:");
    }

    @Override
    public void clearMemoryCache() {

    }
}
