/*
 * Lets the user view and edit a tree of goods categories, then save it. On creation it may show a
 * one-time full-screen guide, sets up the title bar and a vertical XRecyclerView backed by a
 * TreeAdapter, and fetches the user's category tree into that adapter. The add button asks the
 * adapter for a new top-level item. The right-hand title button turns the adapter's values into
 * JSON and posts them with the stored system account. Both requests show a loading dialog and
 * switch back to the UI thread before touching views or the adapter.
 */
package cn.cd100.bighome.fun.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.TreeAdapter;
import cn.cd100.bighome.fun.mode.TypeResult;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class TypeTreeActivity extends AppCompatActivity implements View.OnClickListener {

    private XRecyclerView mRecyclerView;
    private TreeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tree);

        // The guide goes on top of the content through its own Dialog, so it does not need the
        // views set up below.
        showDialog();  //引导对话框

        initView();
        // This must run before qryUserCategorys, because the response callback calls
        // adapter.setDates and the adapter is only created here.
        initDates();

        qryUserCategorys();
    }

    private void initView() {
        //返回键
        View back = findViewById(R.id.title_back);
        //增加项目键
        View add = findViewById(R.id.ll_add);
        View imput = findViewById(R.id.ll_input);
        TextView tv = (TextView) findViewById(R.id.title_text);
        TextView right = (TextView) findViewById(R.id.title_right);

        right.setOnClickListener(this);
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        imput.setOnClickListener(this);

        tv.setText("商品分类管理");
        right.setText("保存");
        right.setVisibility(View.VISIBLE);
    }

    private void initDates() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.mRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The anonymous subclass supplies smooth(), so the adapter can ask this activity's list to
        // scroll smoothly to a given position.
        adapter = new TreeAdapter(this){

            @Override
            public void smooth(int position) {
                LogUtils.w("typeTree","smoothPosition = "+position);
                mRecyclerView.smoothScrollToPosition(position);
            }
        };
        mRecyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off. The list is filled once, by qryUserCategorys
        // in onCreate.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add:
                adapter.addSuperItem();
                break;
            case R.id.title_back:
                finish();
                break;
            // Save submits the whole tree as the adapter holds it at this moment. It is not a
            // diff.
            case R.id.title_right:
                submitDates();
                break;
        }
    }

    private void showDialog() {
        if (!SharedPrefUtil.getUserTypeTree(this)) {
            // The guide is built only while the stored flag is false. The image and its container
            // are sized to the full display width and height in pixels, read from the default
            // display's metrics.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            LinearLayout lin = new LinearLayout(this);
            ImageView img = new ImageView(this);
            img.setBackgroundResource(R.drawable.operation_guide);
            img.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
            // Tapping the image closes the guide. setCancelable(true) also lets the back key close
            // it.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            lin.addView(img);
            dialog.addContentView(lin, new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
            dialog.setCancelable(true);
            dialog.show();
            // The flag is saved right after show(), not when the guide is dismissed, so the guide
            // does not appear again however it is closed.
            SharedPrefUtil.saveUserTypeTree(this, true);
        }
    }

    /**
     * 获取用户的树状分类
     */
    private void qryUserCategorys() {
        // The loading dialog is dismissed in both callbacks, so it cannot stay on screen after the
        // request ends.
        DialogUtils.showLoadingDialog(this);

        Api.qryType(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the dialog and toast work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read to a string here, on the background thread. Only that string
                // and the response are captured for the UI runnable.
                final String value = response.body().string();
                LogUtils.w("typeTree","查询分类数据结果 = "+value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            // The JSON is parsed twice: first as HttpResult for the success flag
                            // and message, then as TypeResult for the category data.
                            HttpResult result = GsonUtils.fromJson(value,HttpResult.class);
                            if (result.isSuccess()) {
                                TypeResult typeResult = GsonUtils.fromJson(value,TypeResult.class);
                                adapter.setDates(typeResult.data);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            // For a non-2xx reply only the status code is shown, for example "错误
                            // 500".
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 提交分类数据
     */
    private void submitDates() {
        DialogUtils.showLoadingDialog(this);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", SharedPrefUtil.getSysAccount(this));
        // categoryList is sent as one form field that holds the JSON array from the adapter.
        builder.add("categoryList", GsonUtils.toJson(adapter.getValues()));

        Api.submitTypeTree(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("typeTree","提交分类数据结果 = "+value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            // On any 2xx reply the server's message is shown, whether the save
                            // succeeded or not.
                            ToastUtil.showToast(result.message);
                        } else {
                            ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                        }
                    }
                });
            }
        });
    }


}
