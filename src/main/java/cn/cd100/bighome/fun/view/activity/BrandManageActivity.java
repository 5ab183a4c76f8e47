/*
 * Lets the user browse a category tree, load the brands of a chosen category, toggle them in a
 * grid and send their enabled flags to the server. onCreate finds the views, then initDate wires
 * the listeners and both adapters, and qryType fills the category tree. Clicking a category clears
 * select-all and calls qryBrand, which fills stickyAdapter. submit sends every brand's id and
 * enabled flag. Each OkHttp callback reads the body on its worker thread and then switches to the
 * UI thread, because the adapters and views are changed there.
 */
package cn.cd100.bighome.fun.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.TreeShowAdapter;
import cn.cd100.bighome.fun.mode.BrandObject;
import cn.cd100.bighome.fun.mode.BrandResult;
import cn.cd100.bighome.fun.mode.SubmitBrandObject;
import cn.cd100.bighome.fun.mode.TypeObject;
import cn.cd100.bighome.fun.mode.TypeResult;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.stickygridview.MyStickyAdapter;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 品牌管理
 */
public class BrandManageActivity extends BaseActivity implements View.OnClickListener {


    private ImageView title_back;
    private TextView title_right;
    private TextView title_text;
    private CheckBox cb_all;
    private Button btn_up;

    private View view_empty;

    private RecyclerView recyclerView;
    private GridView mGridView;
    private TreeShowAdapter treeShowAdapter;
    private MyStickyAdapter stickyAdapter;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_brand);
        initView();
        initDate();
        qryType();
    }

    private void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text = (TextView) findViewById(R.id.title_text);
        title_right = (TextView) findViewById(R.id.title_right);
        cb_all = (CheckBox) findViewById(R.id.cb_select_all);
        btn_up = (Button) findViewById(R.id.btn_submit);
        view_empty = findViewById(R.id.view_empty);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mGridView = (GridView) findViewById(R.id.gv_content);
    }

    private void initDate() {
        title_text.setText("品牌管理");
        title_back.setOnClickListener(this);
        title_right.setTextSize(16);
        title_right.setText("一键发布");
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(this);
        btn_up.setOnClickListener(this);
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the checkbox disagrees with the adapter's count. For example,
                // with 10 brands all selected, unticking one makes the adapter call
                // SelectType(false), which unchecks the box. Here the box is unchecked and
                // selectNumber is 9, so 9 >= 10 fails and selectAll is skipped, and the other nine
                // stay selected.
                if ((cb_all.isChecked() && stickyAdapter.selectNumber < stickyAdapter.getCount()) || (!cb_all.isChecked() && stickyAdapter.selectNumber >= stickyAdapter.getCount())) {
                    stickyAdapter.selectAll(isChecked);
                }

            }
        });

        treeShowAdapter = new TreeShowAdapter(this) {
            @Override
            public void ItemClick(TypeObject typeObject) {
                // This uncheck goes through the listener above, so if every brand of the previous
                // category was selected, they are all deselected before the new list loads.
                cb_all.setChecked(false);
                qryBrand(typeObject);
            }
        };
        treeShowAdapter.setTextSize(16);
        LinearLayoutManager manage = new LinearLayoutManager(this);
        manage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manage);
        recyclerView.setAdapter(treeShowAdapter);


        stickyAdapter = new MyStickyAdapter(this) {
            @Override
            public void SelectType(boolean isAllSelect) {
                // Forwards only a real change, so the checkbox listener does not fire for a state
                // it already has.
                if (cb_all.isChecked() != isAllSelect) {
                    cb_all.setChecked(isAllSelect);
                }
            }
        };
        mGridView.setAdapter(stickyAdapter);

    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right://发布
                // Type 1 marks one-click publish from the title bar; the bottom button sends type
                // 0 with the same payload.
                submit(1);
                break;
            case R.id.btn_submit:
                submit(0);
                break;


        }

    }

    /**
     * 提交品牌设置
     *
     * @param type 1 为一键发布
     */
    private void submit(int type) {
        // Kept in a field so the callbacks below dismiss this exact dialog instance.
        loadingDialog = DialogUtils.showLoadingDialog(this);

        ArrayList<BrandObject> dates = stickyAdapter.getDates();
        ArrayList<SubmitBrandObject> submitBrandObjects = new ArrayList<>();
        // Every brand currently in the adapter is sent, not only the ones the user changed; an
        // empty grid sends an empty JSON list.
        for (BrandObject date : dates) {
            submitBrandObjects.add(new SubmitBrandObject(date.getId(), date.getEnabled()));
        }
        FormBody.Builder builder = new FormBody.Builder();
        // The params field carries the JSON array of id and enabled pairs, and sysAccount
        // identifies the account.
        String data = GsonUtils.toJson(submitBrandObjects);
        builder.add("sysAccount", SharedPrefUtil.getSysAccount(this));
        builder.add("params", data);
        builder.add("type", String.valueOf(type));

        LogUtils.w("brandManage", "\ndata = " + data);
        LogUtils.w("brandManage", "\ntype = " + type);

        Api.submitBrand(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BrandManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once, on the OkHttp thread, before switching to the UI thread,
                // and the final string is captured for the runnable.
                final String value = response.body().string();

                BrandManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        // There are three outcomes: an HTTP error shows a message chosen by status
                        // code, an HTTP success with a failed business result shows the server's
                        // message, and anything else shows a success toast.
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("成功");
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }

                        } else {
                            ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询分类
     */
    private void qryType() {
        // Unlike submit, no dialog reference is kept here; it relies on the no-argument
        // DialogUtils.dismiss in both callbacks.
        DialogUtils.showLoadingDialog(this);
        Api.qryType(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BrandManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                BrandManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            // The response is parsed twice, first as a plain HttpResult to check
                            // success and then as TypeResult to get the tree data.
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                TypeResult typeResult = GsonUtils.fromJson(value, TypeResult.class);
                                treeShowAdapter.setDates(typeResult.data);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            // Shows the raw status code here, whereas the other two requests map
                            // it through Constants.RequestErrorMessage.
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询品牌
     *
     * @param typeObject 类别对象
     */
    private void qryBrand(final TypeObject typeObject) {
        LogUtils.w("brandQry", "TypeObject = " + GsonUtils.toJson(typeObject));
        String sysAccount = SharedPrefUtil.getSysAccount(this);
        // The brand query shows no loading dialog, so the grid keeps the previous category's
        // brands until this response arrives.
        Api.qryBrand(sysAccount, typeObject.getId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BrandManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("brandManage", "查询商品品牌返回 = " + value);
                BrandManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                BrandResult brandResult = GsonUtils.fromJson(value, BrandResult.class);
                                stickyAdapter.setDates(brandResult.data);
                                // The empty view is shown exactly when the new list has zero
                                // brands, and hidden again once a later category returns some.
                                view_empty.setVisibility(stickyAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                        }
                    }
                });

            }
        });
    }

}
