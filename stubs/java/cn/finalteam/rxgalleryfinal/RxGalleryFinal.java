// Stand-in for RxGalleryFinal's RxGalleryFinal entry: with(context).image().radio() or .image().multiple().maxSize(n),
// .subscribe(subscriber), .openGallery() opens the stand-in's PickerActivity, which hands on to the system picker.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.ui.PickerActivity;

public class RxGalleryFinal {

    private final Context context;
    private boolean multiple;
    private int maxSize = Integer.MAX_VALUE;
    private RxBusResultSubscriber<?> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Images are all the stand-in picks. */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        multiple = false;
        return this;
    }

    public RxGalleryFinal multiple() {
        multiple = true;
        return this;
    }

    /** The most images a multiple pick returns. */
    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<?> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /**
     * Unlike the library, which opens its own image grid, this starts the stub's PickerActivity,
     * which hands on to the system picker.
     */
    public void openGallery() {
        RxBus.register(subscriber);
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_MULTIPLE, multiple);
        intent.putExtra(PickerActivity.EXTRA_MAX_SIZE, multiple ? maxSize : 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
