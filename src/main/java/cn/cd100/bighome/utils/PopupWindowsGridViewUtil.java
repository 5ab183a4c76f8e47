/*
 * A reusable drop-down grid of choices anchored below a view. The popup window and its adapter are
 * built on the first show and reused afterwards; each show refills the shared list dates, which
 * both the adapter and every row's click handler read. Subclasses supply ItemClick for a tapped
 * row and AfterDismiss, which runs however the popup closes, right after the arrow icon is reset.
 */
package cn.cd100.bighome.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cd100.bighome.R;

import java.util.ArrayList;

/**
 * 网格形式的下拉选择弹窗。点击子项回调 ItemClick，弹窗关闭后回调 AfterDismiss
 */
public abstract class PopupWindowsGridViewUtil {

    /**
     * Used to inflate both the popup layout and each grid row.
     */
    private Activity mActivity;
    private PopupWindow popupWindow;
    private GridAdapter adapter;
    /**
     * Kept from the latest show so the dismiss listener resets that same icon.
     */
    private ImageView imgArrow;
    /**
     * Owned here and read directly by the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<ItemValue> dates = new ArrayList<>();

    public PopupWindowsGridViewUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public abstract void ItemClick(ItemValue itemValue);

    public abstract void AfterDismiss();

    /**
     * 在 view 下方显示弹窗，imageView 为箭头图标
     *
     * @return false when there is nothing to show (null or empty list); the popup is not shown then
     */
    public boolean showPopupWindow(View view, ImageView imageView, ArrayList<ItemValue> itemValues) {
        if (itemValues == null || itemValues.size() == 0) {
            return false;
        }
        // Built once; later shows reuse the same window, adapter and dismiss listener.
        if (popupWindow == null) {
            initPopupWindow();
        }
        dates.clear();
        dates.addAll(itemValues);
        // Needed because the list changed in place; without it the grid could keep showing the
        // previous rows.
        adapter.notifyDataSetChanged();
        imgArrow = imageView;
        popupWindow.showAsDropDown(view, 0, 0);
        // The up arrow shows while the grid is open, the dismiss listener swaps the down arrow back.
        imgArrow.setImageResource(R.drawable.up_arrow_color);
        return true;
    }

    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //初始化
    private void initPopupWindow() {
        // Inflated without a parent because the PopupWindow becomes its container.
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.popup_gridview, null);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        // focusable=true together with a background drawable lets outside touches and Back dismiss
        // the popup.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.w("popupGrid", "popupWindow onDismiss");
                if (imgArrow != null) {
                    imgArrow.setImageResource(R.drawable.down_arrow_grey);
                }
                AfterDismiss();
            }
        });
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a view is inflated only when none is offered, and the holder kept
            // in its tag saves repeating findViewById.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_popup_grid, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rebinding on every call matters because a recycled view still carries the text and
            // click listener of its earlier row.
            viewHolder.BindDates(position);
            return convertView;
        }
    }

    class ViewHolder {
        TextView textView;

        ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.textView);
        }

        void BindDates(final int position) {
            textView.setText(dates.get(position).name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads dates at click time using the position bound to this row, so it gets
                    // the item from the current list.
                    ItemClick(dates.get(position));
                }
            });
        }
    }

    /**
     * 弹窗的子项。units use (double, name), brands use (strId, name)
     */
    public static class ItemValue {
        /**
         * Only one of id and strId is set, depending on the constructor used; the other stays 0.0
         * or null.
         */
        public double id;
        public String strId;
        public String name;

        public ItemValue(double id, String name) {
            this.id = id;
            this.name = name;
        }

        public ItemValue(String strId, String name) {
            this.strId = strId;
            this.name = name;
        }
    }
}
