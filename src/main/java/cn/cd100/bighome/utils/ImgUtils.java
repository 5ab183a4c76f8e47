/*
 * Reads images at reduced resolution and writes bitmaps out as JPEG files; the two methods are
 * independent and keep no state.
 */
package cn.cd100.bighome.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 图片压缩与保存
public class ImgUtils {

    //按目标宽高缩小采样读取图片
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode only fills outWidth and outHeight and
        // allocates no pixels, so the size is measured cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers the request in both
        // dimensions; for 4000x3000 to 800x600, 2000x1500 and 1000x750 pass, 500x375 fails, so
        // sampleSize is 4 and the result is 1000x750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // Must be reset, otherwise the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Writes the bitmap as JPEG, creating the folders, and gives the written path (null when
     * writing fails). recycle true frees the bitmap afterwards; callers that still show it pass
     * false.
     */
    public static String saveToFile(String filePath, int quality, Bitmap bitmap, boolean recycle) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // quality goes straight to compress, which takes 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.e(e.toString());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e(e.toString());
                }
            }
            // Recycling sits in finally, so it also happens when writing failed; a recycled bitmap
            // must not be drawn again.
            if (recycle) {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }
}
