/*
 * Static entry points that hand images to Glide for display, to RxGalleryFinal for picking and to
 * CropImgActivity for cropping; nothing is kept between calls. Picking results arrive later in the
 * subscriber passed in, while crop results return through the calling activity's onActivityResult.
 */
package cn.cd100.bighome.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import cn.cd100.bighome.fun.view.base.cropimage.CropImgActivity;
import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片加载(Glide)、图片选择(RxGalleryFinal)和裁剪的入口
 */
public class ImageHelper {

    //加载本地drawable资源
    public static void loadDrawableImg(Activity mActivity, int resId, ImageView imageView) {
        // Glide.with(mActivity) ties each load to the activity's lifecycle, so requests are paused
        // and cleared together with that activity.
        Glide.with(mActivity).load(resId).into(imageView);
    }

    //加载网络或本地图片，完整显示
    public static void loadUrlImgFitCenter(Activity mActivity, String url, ImageView imageView) {
        Glide.with(mActivity).load(url).fitCenter().into(imageView);
    }

    //加载网络或本地图片，居中裁剪填满
    public static void loadUrlImgCenterCrop(Activity mActivity, String url, ImageView imageView) {
        Glide.with(mActivity).load(url).centerCrop().into(imageView);
    }

    //加载gif动图
    public static void loadGif(Activity mActivity, String url, ImageView imageView) {
        // asGif makes Glide decode the source as an animated GIF; a source that is not a GIF fails
        // to load instead of showing a still frame.
        Glide.with(mActivity).load(url).asGif().into(imageView);
    }

    /**
     * 多选图片，最多选 maxCount 张，结果交给 subscriber
     */
    public static void openMultiSelectImage(Activity mActivity, int maxCount, RxBusResultSubscriber<ImageMultipleResultEvent> subscriber) {
        // maxSize caps how many images can be ticked; the choice reaches the subscriber as an
        // ImageMultipleResultEvent.
        RxGalleryFinal.with(mActivity)
                .image()
                .multiple()
                .maxSize(maxCount)
                .subscribe(subscriber)
                .openGallery();
    }

    /**
     * 单选图片，结果交给 subscriber。
     * crop: the only caller passes false; the picker has no crop step of its own, cropping goes
     * through crop(Activity, ArrayList) instead.
     */
    public static void openSingleSelectImage(Activity mActivity, RxBusResultSubscriber<ImageRadioResultEvent> subscriber, boolean crop) {
        RxGalleryFinal.with(mActivity)
                .image()
                .radio()
                .subscribe(subscriber)
                .openGallery();
    }

    /**
     * 打开裁剪界面，裁剪后的图片路径在 onActivityResult(REQUEST_CODE_CROP_DETAIL) 的 "uris" 中返回
     */
    public static void crop(Activity mActivity, ArrayList<String> paths) {
        Intent intent = new Intent(mActivity, CropImgActivity.class);
        intent.putStringArrayListExtra("uris", paths);
        // The request code lets onActivityResult tell the crop result apart from other results;
        // the paths travel under the "uris" key.
        mActivity.startActivityForResult(intent, Constants.REQUEST_CODE_CROP_DETAIL);
    }
}
