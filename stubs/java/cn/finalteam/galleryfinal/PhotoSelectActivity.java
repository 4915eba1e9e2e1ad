/*
 * Stand-in for GalleryFinal's picker screens: lists the image files under the pictures folder
 * (newest first, thumbnails through the configured ImageLoader); in single mode a tap picks one,
 * in multi mode taps mark up to the maximum and the button hands them over; in camera mode it
 * asks the camera app for a photo and saves it in the pictures folder.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

public class PhotoSelectActivity extends Activity {

    static final String EXTRA_MODE = "mode";
    static final String EXTRA_MAX_SIZE = "maxSize";

    private static final int REQUEST_CAMERA = 1;

    private final List<File> files = new ArrayList<>();

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(EXTRA_MODE, GalleryFinal.MODE_SINGLE);
        if (mode == GalleryFinal.MODE_CAMERA) {
            if (savedInstanceState == null) {
                openCamera();
            }
            return;
        }
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setAdapter(new PhotoAdapter());
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        layout.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(empty);

        if (mode == GalleryFinal.MODE_MULTI) {
            int maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 1);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (listView.getCheckedItemCount() > maxSize) {
                    listView.setItemChecked(position, false);
                }
            });
            Button done = new Button(this);
            done.setText(android.R.string.ok);
            done.setOnClickListener(v -> {
                List<PhotoInfo> photos = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        photos.add(toPhotoInfo(files.get(i), i));
                    }
                }
                finishWith(photos);
            });
            layout.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            listView.setOnItemClickListener((parent, view, position, id) ->
                    finishWith(Collections.singletonList(toPhotoInfo(files.get(position), position))));
        }
        setContentView(layout);
    }

    /**
     * Walks the public Pictures folder recursively and keeps files by extension only, so pictures
     * stored anywhere else on the device never appear, unlike GalleryFinal, which lists photos
     * from the MediaStore.
     */
    private void findImages(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                findImages(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                files.add(file);
            }
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.failure("没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No EXTRA_OUTPUT is passed to the camera, so the camera app returns only a small preview
        // bitmap in the "data" extra, and that small image is what gets saved, unlike
        // GalleryFinal, which has the camera write the full photo to a file.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            finish();
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            GalleryFinal.failure(e.getMessage());
            finish();
            return;
        }
        finishWith(Collections.singletonList(toPhotoInfo(file, 0)));
    }

    private static PhotoInfo toPhotoInfo(File file, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        PhotoInfo info = new PhotoInfo();
        // The id is the row position, or 0 for a camera shot, not a MediaStore id as in
        // GalleryFinal.
        info.setPhotoId(id);
        info.setPhotoPath(file.getAbsolutePath());
        info.setWidth(options.outWidth);
        info.setHeight(options.outHeight);
        return info;
    }

    private void finishWith(List<PhotoInfo> photos) {
        finish();
        GalleryFinal.success(new ArrayList<>(photos));
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) (72 * getResources().getDisplayMetrics().density);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(PhotoSelectActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0x5533B5E5));
                row.setBackground(background);
                GFImageView image = new GFImageView(PhotoSelectActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(image, new LinearLayout.LayoutParams(size, size));
                row.addView(new TextView(PhotoSelectActivity.this));
            }
            File file = files.get(position);
            GFImageView image = (GFImageView) row.getChildAt(0);
            GalleryFinal.coreConfig.imageLoader.displayImage(PhotoSelectActivity.this, file.getAbsolutePath(),
                    image, new ColorDrawable(Color.LTGRAY), size, size);
            ((TextView) row.getChildAt(1)).setText(file.getName());
            return row;
        }
    }
}
