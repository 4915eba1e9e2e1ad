/*
 * Stand-in for GalleryFinal: picks pictures from the device's pictures folder
 * (Environment.DIRECTORY_PICTURES on external storage) or takes one with the camera.
 * The application calls {@link #init} once; each open* call starts {@link PhotoSelectActivity},
 * which hands the chosen pictures to the callback (nothing is called when the user backs out).
 */
package cn.finalteam.galleryfinal;

import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    static final int MODE_SINGLE = 0;
    static final int MODE_MULTI = 1;
    static final int MODE_CAMERA = 2;

    static CoreConfig coreConfig;

    private static int requestCode;

    private static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, MODE_SINGLE, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, MODE_MULTI, maxSize, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, MODE_CAMERA, 1, callback);
    }

    private static void open(int requestCode, int mode, int maxSize, OnHanlderResultCallback callback) {
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        if (coreConfig == null) {
            callback.onHanlderFailure(requestCode, "GalleryFinal.init was not called");
            return;
        }
        Intent intent = new Intent(coreConfig.context, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_MODE, mode);
        intent.putExtra(PhotoSelectActivity.EXTRA_MAX_SIZE, maxSize);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        coreConfig.context.startActivity(intent);
    }

    static void success(List<PhotoInfo> photos) {
        if (callback != null) {
            callback.onHanlderSuccess(requestCode, photos);
        }
    }

    static void failure(String errorMsg) {
        if (callback != null) {
            callback.onHanlderFailure(requestCode, errorMsg);
        }
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
