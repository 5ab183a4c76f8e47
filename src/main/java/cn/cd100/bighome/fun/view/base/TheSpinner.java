/*
 * Text view that works as a drop-down selector: show(anchor) opens a PopupWindow listing
 * ItemObjects beneath the anchor, and picking one writes LeftString plus the item's name as the
 * text. init must run first, since it loads the arrow icons and creates the ListView and
 * SpinnerAdapter that setDates, selectToPosition and show use. The popup is built on the first
 * show; the trailing icon becomes the up arrow while it is open and returns to the down arrow on
 * dismiss. Picked items are also forwarded to an optional IClick listener.
 */
package cn.cd100.bighome.fun.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.controller.SpinnerAdapter;
import cn.cd100.bighome.fun.mode.ItemObject;
import cn.cd100.bighome.utils.LogUtils;

import java.util.ArrayList;

public class TheSpinner extends AppCompatTextView {

    private PopupWindow popupWindow;
    private Drawable imgDown;
    private Drawable imgUp;
    private ListView listView;
    private SpinnerAdapter adapter;
    private IClick iClick;
    /**
     * Prefix placed before the chosen item's name; it defaults to a brand label and can be
     * replaced through setLeftString.
     */
    private String LeftString = "品牌: ";

    public TheSpinner(Context context) {
        super(context);
    }

    public TheSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TheSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIClick(IClick iClick) {
        this.iClick = iClick;
    }

    public void setDates(ArrayList<ItemObject> dates) {
        adapter.setDates(dates);
    }

    public void setLeftString(String leftString) {
        LeftString = leftString;
    }

    //选择到指定子項
    public void selectToPosition(int position) {
        // An empty adapter is first given a single "全部" (all) item with a null first argument, so
        // position 0 exists before selecting.
        if (adapter.getCount() == 0) {
            ArrayList<ItemObject> itemObjects = new ArrayList<>();
            itemObjects.add(new ItemObject(null, "全部"));
            adapter.setDates(itemObjects);
        }
        adapter.selectItem(position);
    }


    public void show(View view) {
        // The popup is created only on the first call, so its width is the anchor's width at that
        // moment and later calls reuse it.
        if (popupWindow == null) {
            initShow(view);
        }
        Log.w("theSpinner", String.valueOf(adapter.getCount()));
        popupWindow.showAsDropDown(view, 0, 0);
        setCompoundDrawables(null, null, imgUp, null);
    }

    public void init(Activity mActivity) {
        imgDown = mActivity.getResources().getDrawable(R.drawable.down_arrow_grey);
        imgUp = mActivity.getResources().getDrawable(R.drawable.up_arrow_color);
        // setCompoundDrawables needs bounds already set. Both arrows take the down arrow's minimum
        // size, so swapping them keeps the same drawn size.
        imgDown.setBounds(0, 0, imgDown.getMinimumWidth(), imgDown.getMinimumHeight());
        imgUp.setBounds(0, 0, imgDown.getMinimumWidth(), imgDown.getMinimumHeight());
        listView = new ListView(mActivity);
        adapter = new SpinnerAdapter(mActivity) {
            @Override
            public void ItemClick(ItemObject itemObject) {
                LogUtils.w("theSpinner", "ItemClick");
                // Selection order: set the text, notify the listener if one is set, then close the
                // popup if showing, whose dismiss listener restores the down arrow.
                setText(LeftString + itemObject.name);
                if (iClick != null) {
                    iClick.ItemClick(itemObject);
                }
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        };

    }

    //初始化
    private void initShow(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setBackgroundResource(R.drawable.bg_stroke_gray_solid_while);
        listView.setAdapter(adapter);
        // The last argument makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(listView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty ColorDrawable background is set because older platform versions need a
        // background for outside taps and back to dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.w("theSpinner", "popupWindow onDismiss");
                setCompoundDrawables(null, null, imgDown, null);
            }
        });

    }


    /**
     * Receives the ItemObject picked from the list, after the spinner's text has been updated.
     */
    public interface IClick {
        void ItemClick(ItemObject itemObject);
    }
}
