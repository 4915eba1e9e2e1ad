/*
 * Adapts the Fresco image pipeline to GalleryFinal's ImageLoader interface. The constructor stores
 * the context and initializes Fresco with a bitmap config, RGB_565 by default, so every new
 * instance runs that global setup again. displayImage turns the path into a Uri, builds a resized
 * request and a Drawee hierarchy with placeholder, failure image and themed progress bar, and sets
 * them on a new DraweeHolder. clearMemoryCache does nothing.
 */
package com.garlarix.caimaosport.support.imageloder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.aisen.android.common.utils.ActivityHelper;

public class FrescoImageLoader implements ImageLoader {

    private Context context;

    public FrescoImageLoader(Context context) {
        this(context, Bitmap.Config.RGB_565);
    }

    public FrescoImageLoader(Context context, Bitmap.Config config) {
        this.context = context;

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(config)
                .build();

        Fresco.initialize(context, imagePipelineConfig);
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int reqWidth, int reqHeight) {
        // Resources and the theme colour come from the constructor's context, not from the
        // activity argument.
        Resources resources = context.getResources();
        ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
        progressDrawable.setColor(ActivityHelper.getThemeColor(context));

        DraweeHolder holder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(300)
                .setPlaceholderImage(defaultDrawable)
                .setFailureImage(defaultDrawable)
                .setProgressBarImage(progressDrawable)
                .build(),
                context);

        Uri uri = null;
        // Paths starting with "http:" are parsed as network URIs, and any other path is wrapped in
        // a file-scheme URI with that path.
        if (isHttpImg(path)) {
            uri = Uri.parse(path);
        } else {
            Uri.Builder builder = new Uri.Builder();
            uri = builder.scheme("file").path(path).build();
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(reqWidth, reqHeight))
                .build();

        holder.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(holder.getController())
                .setImageRequest(request)
                .build());
    }

    @Override
    public void clearMemoryCache() {

    }

    private boolean isHttpImg(String path) {
        return path.startsWith("http:");
    }

}
