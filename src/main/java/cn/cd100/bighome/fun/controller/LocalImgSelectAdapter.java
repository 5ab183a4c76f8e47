/*
 * Shows picked images followed by one "add" tile whose entry always stays last in dates. addImg
 * and setImgs insert new images in front of that tile, and getImgs, getImgIDs and setBind skip it
 * by stopping before the last index. getCount caps the visible rows at MAX_NUMBER, so the add tile
 * drops out of view once the real images reach the cap. Tapping the add tile opens a multi-select
 * gallery for the remaining slots. Tapping an image's delete icon removes it either locally or
 * after a server delete request, depending on its locale code.
 */
package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.TheBaseAdapter;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.ImageHelper;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.PermissionUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class LocalImgSelectAdapter extends TheBaseAdapter<ImageObject> {

    /**
     * Resource URI of the add_img drawable, used as the add tile's image and set by every call of
     * addDefaultImg.
     */
    private String url;
    /**
     * Cap on visible rows, add tile included; with 3 and two real images, count is 3 and the tile
     * shows.
     */
    public int MAX_NUMBER = 3;

    public LocalImgSelectAdapter(Activity mActivity) {
        super(mActivity, new ArrayList<ImageObject>());
        // Seeds the list with the add tile, so dates is never empty after construction.
        addDefaultImg();
    }

    private void addDefaultImg() {
        Resources r = mActivity.getResources();
        url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                r.getResourcePackageName(R.drawable.add_img) + '/' +
                r.getResourceTypeName(R.drawable.add_img) + '/' +
                r.getResourceEntryName(R.drawable.add_img);
        ImageObject images = new ImageObject();
        // Empty fileId marks the add tile; getImgIDs never reaches it because it stops before the
        // last index.
        images.setFileId("");
        images.setImageUrl(url);
        dates.add(images);
    }

    public void setImgNumber(int number) {
        // Does not call notifyDataSetChanged, so the new cap shows on the next refresh.
        this.MAX_NUMBER = number;
    }

    private void delIdImg(int localeCode) {

        // Fewer than two entries means only the add tile is present, so there is nothing to
        // remove.
        if (dates == null || dates.size() < 2) {
            return;
        }
        // Walks backwards from the entry before the add tile, so a removal never shifts an index
        // still to be visited.
        for (int i = dates.size() - 2; i >= 0; i--) {
            if (dates.get(i).getLocaleCode() == localeCode) {
                dates.remove(i);
            }
        }
    }

    /**
     * 将已有图片（不含"添加图片"）标记为已绑定
     */
    public void setBind() {
        // Stops at size - 1 so the add tile keeps its own locale code.
        for (int i = 0; i < dates.size() - 1; i++) {
            dates.get(i).setLocaleCode(30);
        }
        notifyDataSetChanged();

    }

    public void addImg(ArrayList<ImageObject> images) {
        // Null or empty input is logged and ignored. MAX_NUMBER is not checked here; surplus
        // entries stay in dates but getCount hides them.
        if (images == null || images.size() == 0) {
            LogUtils.w("imgSelect", "无新增图片数据");
            return;
        }
        // 将新图片加入到集合，在"添加图片"前面
        dates.addAll(dates.size() - 1, images);
        notifyDataSetChanged();
    }

    public void setImgs(ArrayList<ImageObject> images) {
        // Clearing drops the add tile too, so it is recreated first and the new images are then
        // inserted before it.
        dates.clear();
        addDefaultImg();

        if (images == null || images.size() == 0) {
            LogUtils.w("imgSelect", "无新增图片数据");

        } else {
            // 将新图片加入到集合，在"添加图片"前面
            dates.addAll(dates.size() - 1, images);
        }
        notifyDataSetChanged();
    }

    /**
     * 选择的文件 返回集合
     *
     * @return 文件列表
     */
    public ArrayList<ImageObject> getImgs() {
        ArrayList<ImageObject> images = new ArrayList<>();
        images.addAll(dates);
        // The last entry is the add tile; with it removed, only real images are returned.
        if (images.size() > 0)
            images.remove(images.size() - 1);
        return images;

    }

    /**
     * 已绑定的图片 返回集合
     *
     * @return 文件列表
     */
    public ArrayList<ImageObject> getBindImgs() {
        ArrayList<ImageObject> images = new ArrayList<>();
        for (ImageObject date : dates) {
            // Code 30 is the value setBind writes.
            if (date.getLocaleCode() == 30) {
                images.add(date);
            }
        }
        return images;

    }


    public ArrayList<String> getImgIDs() {
        ArrayList<String> strIds = new ArrayList<>();
        // Yields one entry per real image in list order, with "" for code-30 entries, so index i
        // lines up with getImgs().get(i).
        for (int i = 0; i < dates.size() - 1; i++) {
            if (dates.get(i).getLocaleCode() == 30) {
                strIds.add("");
            } else {
                strIds.add(dates.get(i).getFileId());
            }
        }
        return strIds;
    }

    @Override
    public int getCount() {

        if (dates != null) {
            // Example: MAX_NUMBER 3 with three images plus the tile (size 4) gives 3, so the tile
            // at index 3 is never drawn.
            return dates.size() > MAX_NUMBER ? MAX_NUMBER : dates.size();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so bindDate must reset every listener and visibility it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_img, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindDate(position);

        return convertView;
    }

    private void ImgDel(final int position) {

        String fileId = dates.get(position).getFileId();
        int localeCode = dates.get(position).getLocaleCode();
        LogUtils.i("imgDel", "fileId = " + fileId);
        // Entries with code 10 or 20 are removed locally with no request.
        if (localeCode == 20 || localeCode == 10) {// 不请求服务器，直接从列表移除
            dates.remove(position);
            notifyDataSetChanged();
            return;
        }
        // productId is the same value as fileId, converted with String.valueOf.
        String productId = String.valueOf(dates.get(position).getFileId());
        LogUtils.w("imgDel", "productId=" + productId);
        DialogUtils.showLoadingDialog(mActivity);

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
        formBuilder.add("fileId", fileId);
        formBuilder.add("productId", productId);

        // The callback runs off the UI thread; each branch hops back with runOnUiThread before
        // touching dialogs, toasts or dates.
        Api.submitDelImg(formBuilder, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
                // The body is read here on the network thread, and only the resulting string is
                // passed to the UI runnable.
                final String value = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        LogUtils.i("imgDel", "图片删除返回:" + value);
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                // Removes by the index captured when the delete icon was tapped,
                                // not by fileId.
                                dates.remove(position);
                                notifyDataSetChanged();
                            }
                            ToastUtil.showToast(result.message);
                        } else {
                            ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                        }
                    }
                });
            }
        });


    }

    public void clear() {

        if (dates != null) {
            dates.clear();
        }
        // url is assigned by the constructor's addDefaultImg, so after construction this always
        // re-adds the add tile.
        if (url != null) {
            addDefaultImg();
        }
        notifyDataSetChanged();

    }

    public class ViewHolder {
        private ImageView img_item;
        private ImageView img_del;

        public ViewHolder(View view) {
            img_item = (ImageView) view.findViewById(R.id.img_item);
            img_del = (ImageView) view.findViewById(R.id.img_del);
        }

        private void bindDate(final int position) {

            img_del.setImageResource(R.drawable.del_img);
            String url = dates.get(position).getImageUrl();
            // Remote URLs and the add tile's resource URI go through ImageHelper; anything else is
            // treated as a local file path.
            if (url.contains("http:") || url.contains("https:") || url.contains("android.resource")) {
                ImageHelper.loadUrlImgCenterCrop(mActivity, url, img_item);
            } else {
                // Decodes at full size with default options. decodeFile returns null for an
                // unreadable path, which leaves the view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(url, new BitmapFactory.Options());
                img_item.setImageBitmap(bitmap);
            }

            // Only the last entry in dates is the add tile, so it gets the picker listener and no
            // delete icon.
            if (dates.size() == position + 1) {
                img_del.setVisibility(View.GONE);
                img_del.setOnClickListener(null);
                img_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 权限 读写内存 照相
                        if (!PermissionUtils.havePermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE", PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE)) {
                            return;
                        }
                        // Each check ends the tap as soon as PermissionUtils reports a permission
                        // as missing.
                        if (!PermissionUtils.havePermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE", PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                            return;
                        }
                        if (!PermissionUtils.havePermission(mActivity, "android.permission.CAMERA", PermissionUtils.PERMISSION_CAMERA)) {
                            return;
                        }

                        // 判断已选中图片
                        ArrayList<String> arrayList = new ArrayList<>();
                        for (int i = 0; i < dates.size() - 1; i++) { // 排除最后一个添加图标
                            arrayList.add(dates.get(i).getImageUrl());
                        }
                        LogUtils.w("imgSelect", "已选中图片传递回显:" + arrayList.toString());
                        // Remaining slots: with MAX_NUMBER 3 and one image plus the tile (size 2),
                        // 3 - 2 + 1 = 2.
                        int canSelectNumber = MAX_NUMBER - dates.size() + 1;

                        ImageHelper.openMultiSelectImage(mActivity, canSelectNumber, new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                            @Override
                            protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                                List<MediaBean> result = imageMultipleResultEvent.getResult();
                                ArrayList<String> comPaths = new ArrayList<>();
                                for (MediaBean mediaBean : result) {
                                    // Collects each picked file's original path and hands the
                                    // whole list to ImageHelper.crop.
                                    comPaths.add(mediaBean.getOriginalPath());
                                }
                                ImageHelper.crop(mActivity, comPaths);
                            }
                        });
                    }
                });
            } else {
                LogUtils.e("else = " + position);

                // Clears the picker listener a recycled add-tile row may still carry.
                img_item.setOnClickListener(null);
                img_del.setVisibility(View.VISIBLE);
                img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ImgDel(position);
                    }
                });
            }

        }


    }
}
