/*
 * Parcelable record for one image: its id, file path, a file URI derived from that path, the date
 * taken and a selection flag.
 */
package com.talteren.imagechoose;

import android.os.Parcel;
import android.os.Parcelable;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**对应图片文件的信息*/
public class ImageInfo implements Parcelable {

    private long     id;
    private String   path;
    /**
     * setPath keeps this in step with path, but setFileUri can override it independently.
     */
    private String   fileUri;
    private long     dateTaken;
    private boolean  selected;

    public ImageInfo() {}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this.fileUri = ImageDownloader.Scheme.FILE.wrap(path);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, because parcel fields are
        // read back by position.
        dest.writeLong(this.id);
        dest.writeString(this.path);
        dest.writeString(this.fileUri);
        dest.writeLong(this.dateTaken);
        // The boolean travels as an int, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        dest.writeInt(this.selected ? 1 : 0);
    }

    ImageInfo(Parcel in) {
        this.id = in.readLong();
        this.path = in.readString();
        this.fileUri = in.readString();
        this.dateTaken = in.readLong();
        this.selected = in.readInt() == 1 ? true : false;
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new ImageInfoCreator();

}
