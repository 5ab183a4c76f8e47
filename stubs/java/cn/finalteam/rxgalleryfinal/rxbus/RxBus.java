// Stand-in for RxGalleryFinal's result bus: holds the subscriber of the open picker and hands it the one result.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

public final class RxBus {

    private static RxBusResultSubscriber<?> pending;

    private RxBus() {
    }

    /** Held until the picker posts its result or is cancelled. */
    public static void register(RxBusResultSubscriber<?> subscriber) {
        pending = subscriber;
    }

    /** Gives the event to the held subscriber (once) and lets go of it. Call on the main thread. */
    @SuppressWarnings("unchecked")
    public static void post(Object event) {
        RxBusResultSubscriber<Object> subscriber = (RxBusResultSubscriber<Object>) pending;
        pending = null;
        if (subscriber != null) {
            try {
                subscriber.onEvent(event);
            } catch (Exception e) {
                Log.e("RxBus", "onEvent failed", e);
            }
        }
    }

    /** Lets go of the held subscriber without an event (picking cancelled). */
    public static void clear() {
        pending = null;
    }
}
