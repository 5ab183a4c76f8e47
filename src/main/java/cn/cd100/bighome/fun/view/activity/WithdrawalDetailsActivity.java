/*
 * Shows a paged list of withdrawal records, 15 per page, under totals passed in by the starting
 * screen. Pull-to-refresh and onCreate load page 1 and replace the list. Load-more works out the
 * next page from the current item count and appends it, until that count reaches the server's
 * totalRecords. Each successful response is stored in detailsValue, which load-more reads.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.WithdrawalDetailsAdapter;
import cn.cd100.bighome.fun.mode.WithdrawalDetailsValue;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithdrawalDetailsActivity extends BaseActivity {

    /**
     * This value is sent as the type parameter of every query.
     */
    private static final int TYPE_OUT = 2;

    /**
     * The same value is the requested page size and the divisor in queryLoading's page
     * calculation, so the two stay in step.
     */
    private int SIZE = 15;

    private XRecyclerView xRecyclerView;
    private WithdrawalDetailsAdapter adapter;
    private TextView tv_allRec, tv_allOut;
    private View empty;
    /**
     * Holds the latest successful response. queryLoading reads totalRecords from it, so load-more
     * depends on an earlier response having set it.
     */
    private WithdrawalDetailsValue detailsValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdrawaldetails);

        initView();
        // This must follow initView, because it writes into the total views that initView looks
        // up.
        initIntent();
        queryRefresh();
    }

    private void initIntent() {
        Intent intent = getIntent();
        String rec = intent.getStringExtra("rec");
        String out = intent.getStringExtra("out");

        tv_allRec.setText(rec);
        tv_allOut.setText(out);
    }

    private void initView() {
        //标题的返回键和中间图片,还有次标题
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageView back = (ImageView) findViewById(R.id.title_back);

        tv_allRec = (TextView) findViewById(R.id.tv_allRec);
        tv_allOut = (TextView) findViewById(R.id.tv_allOut);

        empty = findViewById(R.id.view_empty);

        title.setText("提现明细");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalDetailsActivity.this.finish();
            }
        });

        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        adapter = new WithdrawalDetailsAdapter();
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                queryRefresh();
            }

            @Override
            public void onLoadMore() {
                queryLoading();
            }
        });
    }

    private void queryRefresh() {
        queryValue(1, false);
    }

    private void queryLoading() {
        int itemCount = adapter.getItemCount();
        // Example: with 30 items shown and totalRecords 42, pageNo is 30 / 15 + 1 = 3. With 42
        // shown, a toast says the end has been reached.
        if (itemCount < detailsValue.data.totalRecords) {
            int pageNo = itemCount / SIZE + 1;
            queryValue(pageNo, true);
        } else {
            ToastUtil.showToast("已经到底啦");
        }
    }


    /**
     * isLoad chooses between appending a page and replacing the whole list.
     */
    private void queryValue(int pageNo, final Boolean isLoad) {
        String value = "?userNo=" + SharedPrefUtil.getUserNo(this)
                + "&type=" + TYPE_OUT
                + "&pageSize=" + SIZE
                + "&pageNo=" + pageNo;
        Api.qryWithdrawalDetails(value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both loading states are ended whichever one started the request, so
                        // neither indicator keeps spinning.
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("withdrawalDetails","数据接收 = "+value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        if (response.isSuccessful()){
                            HttpResult result = GsonUtils.fromJson(value,HttpResult.class);
                            if(result.isSuccess()){
                                detailsValue = GsonUtils.fromJson(value,WithdrawalDetailsValue.class);
                                if (isLoad){
                                    adapter.addData(detailsValue.data.datas);
                                } else{
                                    adapter.setData(detailsValue.data.datas);
                                }
                                // After each successful update the empty view is shown only if the
                                // adapter has no items.
                                empty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                return;
                            }
                        }
                        // This is reached for a non-2xx reply or a failure flag. In both cases the
                        // toast text comes from the HTTP code, not from the server's message.
                        ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                    }
                });
            }
        });
    }
}
