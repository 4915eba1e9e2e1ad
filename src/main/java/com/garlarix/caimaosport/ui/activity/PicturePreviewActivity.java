/*
 * Shows a list of photos full screen in a ViewPager, starting at the index given in the intent.
 * The adapter creates one Fresco SimpleDraweeView per page, sized to fill the pager and scaled to
 * fit inside it. It removes that view again when the pager drops the page.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;

import java.util.ArrayList;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import org.aisen.android.support.inject.ViewInject;

/**
 * A page's pictures full screen, one a page, paged left and right; opens at the tapped one.
 */
public class PicturePreviewActivity extends BaseActivity {

    public static void launch(Activity from, ArrayList<PhotoInfo> photos, int position) {
        Intent intent = new Intent(from, PicturePreviewActivity.class);
        intent.putExtra("photos", photos);
        intent.putExtra("position", position);
        from.startActivity(intent);
    }

    @ViewInject(id = R.id.viewPager)
    ViewPager viewPager;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar while the preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture_preview);

        final ArrayList<PhotoInfo> photos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("photos");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check
                // matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view for each page the pager asks for; nothing is reused, and
                // destroyItem removes it.
                SimpleDraweeView picture = new SimpleDraweeView(PicturePreviewActivity.this);
                picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                // The stored path is parsed as a URI string as it stands; it is not wrapped with
                // Uri.fromFile.
                picture.setImageURI(Uri.parse(photos.get(position).getPhotoPath()));
                container.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return picture;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs after the adapter is set, so the index refers to its pages; a missing "position"
        // extra opens the first photo.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
