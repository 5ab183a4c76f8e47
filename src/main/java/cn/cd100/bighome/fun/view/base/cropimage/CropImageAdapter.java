/*
 * Drives the horizontal strip of images waiting to be cropped. Each row shows a thumbnail,
 * highlights the selected entry and shows a marker until that entry is cropped. A tap records the
 * selection by both position and name, passes the model to the owner through ItemClick, and
 * redraws the strip. setCropImage then writes a crop result into the selected entry, and the
 * owning screen reads the list back through getCropNumber, getAfterCropUris and the public dates
 * field.
 */
package cn.cd100.bighome.fun.view.base.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cd100.bighome.R;

import java.util.ArrayList;

/**
 * description: 图片裁剪栏适配器
 */

public abstract class CropImageAdapter extends RecyclerView.Adapter<CropImageAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in; the adapter changes its entries in place.
     */
    public ArrayList<CropImageModel> dates;
    private Activity mActivity;
    /**
     * Selection is kept both by name and by position; rows are compared by name, so the highlight
     * relies on names being distinct.
     */
    private String SelectName;
    private int SelectPosition;
    private int SelectColor;
    private int NoSelectColor;

    public CropImageAdapter(Activity mActivity, ArrayList<CropImageModel> dates) {
        this.mActivity = mActivity;
        this.dates = dates;
        SelectColor = mActivity.getResources().getColor(R.color.grayDark);
        NoSelectColor = mActivity.getResources().getColor(R.color.white);
        // With an empty list nothing is selected: SelectName stays null and SelectPosition stays
        // 0.
        if (dates.size() > 0){
            SelectPosition = 0;
            SelectName = dates.get(0).name;
        }
    }

    public String getSelectName() {
        return SelectName;
    }

    /**
     * Counts entries flagged as cropped; cropping the same image twice still counts it once, since
     * the flag is only set to true again.
     */
    public int getCropNumber(){
        int Number = 0;
        for(int i = 0 ; i < dates.size() ; i++){
            if (dates.get(i).isCrop){
                Number++;
            }
        }
        return Number;
    }

    //检索裁剪完成的uri
    public ArrayList<String> getAfterCropUris(){
        ArrayList<String> uris = new ArrayList<>();
        for(int i = 0 ; i < dates.size() ; i++){
            uris.add(dates.get(i).uri);
        }
        return uris;
    }

    /**
     * 设置裁剪完成图片
     * @param uri
     */
    public void setCropImage(String uri,Bitmap bitmap){
        // Writes only while the entry at SelectPosition still carries the selected name, so the
        // two selection fields must agree; otherwise the result is dropped.
        if (dates.get(SelectPosition).name.equals(SelectName)){
            dates.get(SelectPosition).uri = uri;
            dates.get(SelectPosition).isCrop = true;
            dates.get(SelectPosition).setBitmap(bitmap);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_crop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    abstract void ItemClick(CropImageModel img, int position);

    class ViewHolder extends RecyclerView.ViewHolder {
        //背景
        private RelativeLayout llParent;
        //显示图片
        private ImageView imgView;
        //裁剪提示
        private View icon;

        public ViewHolder(View itemView) {
            super(itemView);
            llParent = (RelativeLayout) itemView.findViewById(R.id.llParent);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            icon = itemView.findViewById(R.id.icon);
        }

        private void bindDate(final int position) {
            // The selected row gets the dark background and every other row gets white; the marker
            // hides once the entry is cropped.
            llParent.setBackgroundColor(dates.get(position).name.equals(SelectName) ? SelectColor : NoSelectColor);
            icon.setVisibility(dates.get(position).isCrop ? View.GONE : View.VISIBLE);
            imgView.setImageBitmap(dates.get(position).getBitmap());
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is updated before ItemClick so the owner sees the new state, and
                    // the full refresh afterwards moves the highlight off the old row.
                    SelectPosition = position;
                    SelectName = dates.get(position).name;
                    ItemClick(dates.get(position),position);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
