/*
 * Stand-in for GalleryFinal's GFImageView: the ImageView the picker hands to the ImageLoader.
 */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.widget.ImageView;

public class GFImageView extends ImageView {

    public GFImageView(Context context) {
        super(context);
    }
}
