// Stand-in for RxGalleryFinal's RxBusResultSubscriber (RxJava-1 line): receives the picked images' result event.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultSubscriber<T> {

    public RxBusResultSubscriber() {
    }

    protected abstract void onEvent(T t) throws Exception;
}
