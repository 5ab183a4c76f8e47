package cn.cd100.bighome.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.controller.TreeShowAdapter;
import cn.cd100.bighome.fun.mode.TypeObject;

import java.util.ArrayList;

/**
 * 树形分类的下拉选择弹窗，内容为 TreeShowAdapter。选中回调 ItemClick，弹窗关闭后回调 AfterDismiss
 */
public abstract class PopupWindowsTreeShowUtil {

    private Activity mActivity;
    private PopupWindow popupWindow;
    private TreeShowAdapter treeShowAdapter;
    private ImageView imgArrow;
    //setDates 期间为 true
    private boolean settingDates;

    public PopupWindowsTreeShowUtil(Activity mActivity) {
        this.mActivity = mActivity;
        treeShowAdapter = new TreeShowAdapter(mActivity) {
            @Override
            public void ItemClick(TypeObject typeObject) {
                // TreeShowAdapter also selects a default row by itself in setDates. Only a user's
                // pick is passed on, so loading the tree changes no form field, even while the
                // popup is already open.
                if (!settingDates) {
                    PopupWindowsTreeShowUtil.this.ItemClick(typeObject);
                }
            }
        };
        // A product needs a real category, so no "全部" row.
        treeShowAdapter.setHeadEnable(false);
    }

    public abstract void ItemClick(TypeObject typeObject);

    public abstract void AfterDismiss();

    //设置分类数据
    public void setDates(ArrayList<TypeObject> dates) {
        settingDates = true;
        treeShowAdapter.setDates(dates);
        settingDates = false;
    }

    /**
     * 在 view 下方显示分类树，imageView 为箭头图标
     */
    public void showTreeTypePopupWindow(View view, ImageView imageView) {
        if (popupWindow == null) {
            initPopupWindow();
        }
        imgArrow = imageView;
        popupWindow.showAsDropDown(view, 0, 0);
        // The up arrow shows while the tree is open, the dismiss listener swaps the down arrow back.
        imgArrow.setImageResource(R.drawable.up_arrow_color);
    }

    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //初始化
    private void initPopupWindow() {
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.popup_tree, null);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager manage = new LinearLayoutManager(mActivity);
        manage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manage);
        recyclerView.setAdapter(treeShowAdapter);
        // A long tree is kept to half the screen height and scrolls inside the popup.
        int height = mActivity.getResources().getDisplayMetrics().heightPixels / 2;
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.w("popupTree", "popupWindow onDismiss");
                if (imgArrow != null) {
                    imgArrow.setImageResource(R.drawable.down_arrow_grey);
                }
                AfterDismiss();
            }
        });
    }
}
