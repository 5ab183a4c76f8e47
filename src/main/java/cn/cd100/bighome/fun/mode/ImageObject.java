package cn.cd100.bighome.fun.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One product photo. Parcelable for GoodsObject/OrderGoodsObject (writeTypedList and
 * createTypedArrayList), and Serializable because ImgSelectActivity returns its list with
 * putExtra(String, Serializable).
 * localeCode is set by the client: 10 default image picked, 20 new local file, 30 bound to the
 * product on the server. The parcel keeps it, so photos marked 30 stay bound on the edit screen.
 */
public class ImageObject implements Parcelable, Serializable {

    private String fileId;
    private String imageUrl;
    private int localeCode;

    public ImageObject() {
    }

    /**
     * Reads in the order writeToParcel writes: fileId, imageUrl, localeCode.
     */
    protected ImageObject(Parcel in) {
        fileId = in.readString();
        imageUrl = in.readString();
        localeCode = in.readInt();
    }

    public static final Creator<ImageObject> CREATOR = new Creator<ImageObject>() {
        @Override
        public ImageObject createFromParcel(Parcel in) {
            return new ImageObject(in);
        }

        @Override
        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }
    };

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(int localeCode) {
        this.localeCode = localeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileId);
        parcel.writeString(imageUrl);
        parcel.writeInt(localeCode);
    }
}
