package cn.cd100.bighome.fun.view.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list and grid adapters: keeps the host Activity and the list it is given (the same
 * instance, so subclasses can change it right after super). getCount counts that list, 0 while it
 * is null; getView is left to the subclass.
 */
public abstract class TheBaseAdapter<T> extends BaseAdapter {

    protected Activity mActivity;
    protected ArrayList<T> dates;

    public TheBaseAdapter(Activity mActivity, ArrayList<T> dates) {
        this.mActivity = mActivity;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public T getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
