/*
 * Stand-in for GalleryFinal's CoreConfig: what {@link GalleryFinal#init} needs, the application
 * context (the picker is started from it) and the ImageLoader that shows the pictures.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    final Context context;

    final ImageLoader imageLoader;

    private CoreConfig(Builder builder) {
        context = builder.context.getApplicationContext();
        imageLoader = builder.imageLoader;
    }

    public static class Builder {

        private final Context context;

        private final ImageLoader imageLoader;

        public Builder(Context context, ImageLoader imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
