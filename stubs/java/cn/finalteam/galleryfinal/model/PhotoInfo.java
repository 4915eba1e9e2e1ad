/*
 * Stand-in for GalleryFinal's PhotoInfo: one picked picture (file path and pixel size).
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    /**
     * Only the path has a getter here, while GalleryFinal's PhotoInfo also exposes the id, width
     * and height.
     */
    private int photoId;
    private String photoPath;
    private int width;
    private int height;

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
