/*
 * Holds one directory of images: its id, display name, image list and whether it is the currently
 * chosen bucket.
 */
package com.talteren.imagechoose;

import java.util.ArrayList;

/**对应图片所在的目录信息*/
public class ImageBucket {

    private long bucketId;
    private String bucketName;
    /**
     * Stays null until addImage or setImages is called, so getImages can return null for a bucket
     * that never received an image.
     */
    private ArrayList<ImageInfo> images;
    /**是否是当前选中的bucket*/
    private boolean selected;

    public ImageBucket() {}

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void addImage(ImageInfo image) {
        // The list is created lazily on the first add; setImages instead replaces it with the
        // caller's list as given.
        if (images == null) {
            images = new ArrayList<ImageInfo>();
        }
        images.add(image);
    }

    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageInfo> images) {
        this.images = images;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
