package cn.cd100.bighome.fun.view.base.cropimage;

import android.graphics.Bitmap;

/**
 * One image of the crop screen: uri is the file the result is taken from (the compressed copy
 * until it is cropped, then the cropped file), name identifies it in the list, isCrop says
 * whether it has been cropped, and the bitmap is what the screen shows.
 */
public class CropImageModel {
    String uri;
    String name;
    boolean isCrop;
    private Bitmap bitmap;

    public CropImageModel(String uri, String name, Bitmap bitmap) {
        this.uri = uri;
        this.name = name;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
