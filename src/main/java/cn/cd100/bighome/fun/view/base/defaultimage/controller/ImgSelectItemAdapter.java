/*
 * Shows a column of image categories, highlights the chosen one and loads that category's default
 * images from the server. A tap on a row or a call to setDefaultType goes through
 * ChangeSelectType, which records the position, shows a loading dialog and requests the category
 * by id. OkHttp answers on a background thread, so each result is moved to the UI thread before
 * the dialog is closed. A successful reply is handed to the subclass through ImgSelect, and any
 * other outcome ends in a toast.
 */
package cn.cd100.bighome.fun.view.base.defaultimage.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.DefaultImageResult;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.mode.TypeObject;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.TheBaseAdapter;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ImgSelectItemAdapter extends TheBaseAdapter<TypeObject> {
    /**
     * Index of the highlighted row. It is not reset by setDates, so after the list is replaced it
     * still points at the same index.
     */
    private int SelectItemId = 0 ;
    protected ImgSelectItemAdapter(Activity mActivity) {
        super(mActivity, new ArrayList<TypeObject>());
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_defaultimg_type, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindDates(position);
        return convertView;
    }

    public void setDates(ArrayList<TypeObject> typeObjects){
        dates.clear();
        dates.addAll(typeObjects);

        notifyDataSetChanged();
    }

    private void ChangeSelectType(final int position){
        DialogUtils.showLoadingDialog(mActivity);
        // Stored before the request is sent, so the highlight moves even if the request then
        // fails.
        SelectItemId = position ;
        String typeId = dates.get(position).getId();
        Api.qryDefaultImgType(typeId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the UI thread, and only once, since an OkHttp
                // response body can be consumed a single time.
                final String value = response.body().string();
                LogUtils.w("goodsImgSelect","数据返回:"+value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if(  response.isSuccessful()){
                            // The same text is parsed twice: first into HttpResult for its success
                            // flag, then into DefaultImageResult for the image list.
                            HttpResult httpResult = GsonUtils.fromJson(value,HttpResult.class);
                            if(httpResult.isSuccess()){
                                DefaultImageResult result = GsonUtils.fromJson(value,DefaultImageResult.class);
                                ImgSelect(result.data);
                                return ;
                            }
                        }
                        // Reached both for a failed HTTP status and for a successful HTTP reply
                        // whose success flag is false. In the second case the message is built
                        // from a 2xx code.
                        ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                    }
                });
            }
        });

    }

    public abstract void ImgSelect(ArrayList<ImageObject> array);

    public void setDefaultType(String type){
        // With no categories loaded nothing is requested, so this only has an effect after
        // setDates has filled the list.
        if( dates==null || dates.size() == 0  ){
            return ;
        }
        if( type==null || type.isEmpty() ){
            ChangeSelectType(0);
            return ;
        }
        // Matches on category name and takes the first hit. For names A, B, C and type "B",
        // position 1 is loaded; an unknown name falls back to position 0.
        for (int i=0 ; i<dates.size() ; i++){
            if(dates.get(i).getCategoryName().equals(type)){
                ChangeSelectType(i);
                return ;
            }
        }
        ChangeSelectType(0);
    }

    private class ViewHolder {
        private TextView item;
        private LinearLayout ll ;

        private ViewHolder(View view) {
            item = (TextView) view.findViewById(R.id.tv_item);
            ll = (LinearLayout) view.findViewById(R.id.line);
        }

        private void bindDates(final  int position) {
            item.setText(dates.get(position).getCategoryName());
            // The row at SelectItemId gets a white background and every other row gets
            // gray_simple.
            if( SelectItemId != position){
                ll.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_simple));
            }else {
                ll.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            }
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    ChangeSelectType(position);
                }
            });
        }
    }
}
