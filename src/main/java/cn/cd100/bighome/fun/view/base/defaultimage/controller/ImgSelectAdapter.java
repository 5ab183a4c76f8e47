/*
 * Holds a list of ImageObject items for a list widget and keeps a "完成(n/3)" counter label, in a
 * TextView supplied by the caller, in step with a selection count. The count starts at the size of
 * the list given to the constructor and can be overwritten through setSelectNum(int). The label is
 * redrawn whenever setImg swaps in new items.
 */
package cn.cd100.bighome.fun.view.base.defaultimage.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.view.base.TheBaseAdapter;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;

import java.util.ArrayList;

public class ImgSelectAdapter extends TheBaseAdapter<ImageObject> {
    public static final int MAX_NUM = 3;
    private Activity mActivity;
    private int selectNum ;
    private TextView tvNum ;
    private ArrayList<ImageObject> imageSelects ;
    public ImgSelectAdapter(Activity mActivity,ArrayList<ImageObject> imageSelects,
                            TextView tvNum ) {
        // The adapter's own item list starts empty and is separate from imageSelects. The label is
        // not drawn until setImg or setSelectNum(int) is called.
        super(mActivity, new ArrayList<ImageObject>());

        this.selectNum = imageSelects.size();
        this.imageSelects = imageSelects ;
        this.mActivity = mActivity;
        this.tvNum = tvNum ;
    }

    private void setSelectNum(){
         // With selectNum 2 the label reads 完成(2/3); the value is not clamped to MAX_NUM.
         tvNum.setText("完成("+selectNum+"/"+MAX_NUM+")");
    }
    public void setSelectNum(int selectNum){
        this.selectNum = selectNum ;
        setSelectNum();
    }

    public ArrayList<ImageObject> getData(){
        // Returns the live backing list, so edits made by the caller change what the adapter
        // holds.
        return dates ;
    }

    public ArrayList<ImageObject> getSelectImages(){
        return new ArrayList<>();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        return convertView;
    }

    public void setImg(ArrayList<ImageObject> dates) {
        LogUtils.w("imgSelect","显示对应分类的默认图片 = "+ GsonUtils.toJson(dates));
        // The argument must not be the list returned by getData, because clearing first would
        // empty it before it is copied.
        this.dates.clear();
        this.dates.addAll(dates);
        setSelectNum();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public ImageView icon;
        private TextView imgName;
        private CheckBox checkbox ;


        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.img_icon);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox) ;
        }

        void bindDates(int position) {

        }
    }
}
