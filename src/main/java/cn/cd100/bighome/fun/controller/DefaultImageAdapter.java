package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.view.base.TheBaseAdapter;
import cn.cd100.bighome.utils.ImageHelper;
import cn.cd100.bighome.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Grid of one category's default images, each with a check box. The checked images are kept in
 * selectImages, at most maxNum of them, and stay chosen when setDates shows another category.
 */
public abstract class DefaultImageAdapter extends TheBaseAdapter<ImageObject> {
    /**
     * 选中的默认图片
     */
    public ArrayList<ImageObject> selectImages = new ArrayList<>();
    private int maxNum = 1;

    public DefaultImageAdapter(Activity mActivity, ArrayList<ImageObject> dates) {
        super(mActivity, dates == null ? new ArrayList<ImageObject>() : dates);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Replaces the images shown. The selection is kept.
     */
    public void setDates(ArrayList<ImageObject> ds) {
        dates.clear();
        if (ds != null) {
            dates.addAll(ds);
        }
        notifyDataSetChanged();
    }

    /**
     * 勾选或取消勾选后回调
     */
    public abstract void CheckClick(boolean check);

    /**
     * Position of the image in selectImages, matched by fileId (the grid holds new objects after
     * setDates), or -1.
     */
    private int indexOfSelect(ImageObject imageObject) {
        for (int i = 0; i < selectImages.size(); i++) {
            String fileId = selectImages.get(i).getFileId();
            if (selectImages.get(i) == imageObject || (fileId != null && fileId.equals(imageObject.getFileId()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_default_image, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindDates(position);
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private CheckBox checkbox;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.img_icon);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        void bindDates(int position) {
            final ImageObject imageObject = dates.get(position);
            ImageHelper.loadUrlImgCenterCrop(mActivity, imageObject.getImageUrl(), icon);
            // The holder is recycled, so the state is set from selectImages, not from the view.
            checkbox.setChecked(indexOfSelect(imageObject) >= 0);
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = indexOfSelect(imageObject);
                    if (checkbox.isChecked()) {
                        if (index < 0) {
                            if (selectImages.size() >= maxNum) {
                                checkbox.setChecked(false);
                                ToastUtil.showToast("最多只能选择" + maxNum + "张图片");
                                return;
                            }
                            selectImages.add(imageObject);
                        }
                    } else if (index >= 0) {
                        selectImages.remove(index);
                    }
                    CheckClick(checkbox.isChecked());
                }
            });
        }
    }
}
