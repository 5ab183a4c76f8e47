/*
 * Lets the user pick up to a set number of default images by category and returns them to the
 * caller. Start-up builds the category tree and image grid adapters, reads the limit and an
 * optional category id from the intent, then loads the tree from the server. Choosing a category
 * records its id in imageTypeId and requests that category's images, and only the reply for the
 * latest choice fills the grid. The done button tags the grid's selected images with code 10 and
 * returns them as "imageObjects".
 */
package cn.cd100.bighome.fun.view.base.defaultimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.DefaultImageAdapter;
import cn.cd100.bighome.fun.controller.TreeShowAdapter;
import cn.cd100.bighome.fun.mode.DefaultImageResult;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.mode.TypeObject;
import cn.cd100.bighome.fun.mode.TypeResult;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImgSelectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private GridView gridview;
    private TreeShowAdapter treeShowAdapter;
    private DefaultImageAdapter defaultImageAdapter;
    private TextView tvnum;
    private ImageView title_back;
    private View viewEmpty;
    /**
     * Most images the grid lets the user select; it is 1 when the caller passes no "number" extra.
     */
    private int maxNum;
    /**
     * Category id from the caller, used to preselect that branch once the tree loads; null or
     * empty means no preselection.
     */
    private String id;
    private String imageTypeId; // the category whose images the grid is to show
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_imgselect);
        initView();
        // initIntent must come after initData, because it pushes the limit into
        // defaultImageAdapter and would throw if that adapter were not built yet. qryType runs
        // last so its callbacks find both adapters in place.
        initData();
        initIntent();
        qryType();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        tvnum = (TextView) findViewById(R.id.title_right);
        title_back = (ImageView) findViewById(R.id.title_back);
        gridview = (GridView) findViewById(R.id.gridview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewEmpty = findViewById(R.id.view_empty);
        tvnum.setVisibility(View.VISIBLE);
        title.setText("默认图片");
        title_back.setOnClickListener(this);
        tvnum.setOnClickListener(this);
    }

    private void initData() {
        //分类树适配器
        treeShowAdapter = new TreeShowAdapter(this) {
            @Override
            public void ItemClick(TypeObject typeObject) {
                // The id is recorded before the request goes out, so the reply handler can tell
                // whether this choice is still the latest.
                imageTypeId = typeObject.getId();
                qryImage(typeObject);
            }
        };
        treeShowAdapter.setTextSize(16);
        treeShowAdapter.setHeadEnable(false);
        LinearLayoutManager manage = new LinearLayoutManager(this);
        manage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manage);
        recyclerView.setAdapter(treeShowAdapter);
        //回显默认图片GridView适配器
        defaultImageAdapter = new DefaultImageAdapter(this,null) {
            @Override
            public void CheckClick(boolean check) {
                // The counter shows the selected count over the limit, for example 完成(2/5); the
                // check flag passed in is not used for it.
                tvnum.setText("完成(" + defaultImageAdapter.selectImages.size() + "/" + maxNum + ")");
            }
        };
        gridview.setAdapter(defaultImageAdapter);
    }

    private void initIntent() {
        Intent itt = getIntent();
        maxNum = itt.getIntExtra("number", 1);
        id = itt.getStringExtra("id");
        tvnum.setText("完成(0/" + maxNum + ")");
        defaultImageAdapter.setMaxNum(maxNum);
    }

    private void qryType() {
        // The loading dialog covers only the tree request; image requests run without it.
        DialogUtils.showLoadingDialog(this);
        Api.qryType(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed on the failure path as well as on the response path.
                        DialogUtils.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread and captured as a string for the UI
                // runnable; views are touched only inside runOnUiThread.
                final String value = response.body().string();
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            // Parsed twice: first as the generic envelope to check success, then
                            // as TypeResult for the tree data.
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                TypeResult typeResult = GsonUtils.fromJson(value, TypeResult.class);
                                treeShowAdapter.setDates(typeResult.data);
                                // Opens on the goods' own category when the caller passed one.
                                if (id != null && !id.isEmpty()) {
                                    treeShowAdapter.selectType(id);
                                }
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    private void qryImage(final TypeObject typeObject) {
        // There is no loading dialog here, so a slow reply can arrive after the user has already
        // picked another category.
        Api.qryDefaultImage(typeObject.getId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("defaultImage", "查询默认图片返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);
                            // For example, the user picks A and then B; if A's reply comes last,
                            // imageTypeId holds B's id and A's reply is dropped, including any
                            // error toast it would have shown.
                            if (!typeObject.getId().equals(imageTypeId)) {
                                return; // an earlier pick (the tree's default) answered after a later one
                            }
                            if (httpResult.isSuccess()) {
                                // The grid's images are replaced with this category's list, and
                                // the empty view shows when that list has no items.
                                DefaultImageResult defaultImageResult = GsonUtils.fromJson(value, DefaultImageResult.class);
                                //添加到GridView
                                defaultImageAdapter.setDates(defaultImageResult.data);
                                //重置是否暂无
                                viewEmpty.setVisibility(defaultImageAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        } else {
                            // A non-2xx reply here shows the timeout message, not the status code
                            // shown for the tree request.
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // Back closes the screen without setting a result.
                this.finish();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                //选中默认图片
                ArrayList<ImageObject> selectImages = defaultImageAdapter.selectImages;
                //设置区别于本地图片的Code
                for (int i = 0; i < selectImages.size(); i++) {
                    // Changes the adapter's own selected objects in place, not copies of them.
                    selectImages.get(i).setLocaleCode(10);
                }
                // The list is empty when nothing was checked; the caller reads it from the
                // imageObjects extra.
                intent.putExtra("imageObjects", selectImages);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
        }
    }
}
