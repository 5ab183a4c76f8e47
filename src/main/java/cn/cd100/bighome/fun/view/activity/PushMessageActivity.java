/*
 * Shows the current user's push messages in a paged XRecyclerView that supports pull-to-refresh
 * and load-more, and lets the user mark one message or all messages as read. qryMessage works out
 * the page number from the number of messages already loaded. A refresh clears the adapter before
 * adding the new page, and the reported total in allPushNum tells load-more when to stop. upData
 * posts a read-status change and updates the adapter only after the server reports success.
 * Network callbacks post back to the UI thread before touching views.
 */
package cn.cd100.bighome.fun.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.PushListAdapter;
import cn.cd100.bighome.fun.mode.MessageResult;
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
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 描述：推送消息列表
 */
public class PushMessageActivity extends BaseActivity {

    private XRecyclerView xRecyclerView;
    private PushListAdapter mAdapter;
    private View viewEmpty;
    /**
     * Holds the total record count from the last successful query and starts at 0. Until a
     * response arrives, load-more therefore sees the list as complete and does not query.
     */
    private int allPushNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_push);
        initView();
        // The first page is requested as soon as the screen is built.
        qryMessage(Constants.LOAD_TYPE_REFRESH);
    }

    private void initView() {

        TextView title_text = (TextView) findViewById(R.id.title_text);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        TextView title_right = (TextView) findViewById(R.id.title_right);
        viewEmpty = findViewById(R.id.view_empty);

        title_text.setText("消息");

        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_right.setText("一键阅读");
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the button only shows a toast and sends nothing.
                if (mAdapter.getItemCount() == 0) {
                    ToastUtil.showToast("暂无消息");
                } else {
                    // For mark-all, upData still reads the item at position 0 and sends its id as
                    // pushId, together with the all-read type.
                    upData(0, Constants.MSG_SEND_ALL_READ);
                }
            }
        });

        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);

        mAdapter = new PushListAdapter(new PushListAdapter.ListClick() {
            @Override
            public void onClick(int position) {
                upData(position, Constants.MSG_SEND_READ);
            }

            @Override
            public void onLongClick(int position) {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setAdapter(mAdapter);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                qryMessage(Constants.LOAD_TYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                // Load-more stops once the loaded count reaches the server total: for example, 20
                // loaded of 20 total shows the end-of-list toast instead of querying.
                if (mAdapter.getItemCount() >= allPushNum) {
                    xRecyclerView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    qryMessage(Constants.LOAD_TYPE_LOADING);
                }
            }
        });
    }

    /**
     * @param loadType 2、刷新 1、加载更多
     */
    private void qryMessage(final int loadType) {

        int pageNo;
        if (loadType == Constants.LOAD_TYPE_REFRESH) {
            pageNo = 1;
        } else {
            // Integer division counts only whole pages already loaded. For example, if the page
            // size were 10, then 25 loaded items give 25/10 = 2, plus 1, so page 3 is requested.
            pageNo = (mAdapter.dates.size() / Constants.DEFAULT_PUSH_SIZE) + 1;
        }

        Api.qryPushMessageList(SharedPrefUtil.getUserId(this), pageNo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both completion calls are made whatever the load type, so the refresh or
                        // load-more indicator always stops.
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("pushMange", "查询消息返回消息:" + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();

                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                MessageResult messageResult = GsonUtils.fromJson(value, MessageResult.class);

                                // On refresh the new page replaces the old list; on load-more it
                                // is appended.
                                if (loadType == Constants.LOAD_TYPE_REFRESH) {
                                    mAdapter.clearAllPush();
                                }

                                // The total is updated from every successful page, so later
                                // load-more checks use the latest server count.
                                allPushNum = messageResult.data.totalRecords;
                                mAdapter.addPushs(messageResult.data.datas);
                                viewEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                            } else {
                                // Unlike the registration screens, a failed result shows a message
                                // built from the HTTP code rather than the server's own message.
                                ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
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
     * 1、一键阅读 2、单个消息阅读
     */
    private void upData(final int position, final int type) {

        // position is the adapter position. Type 1 marks all messages read; type 2 marks only the
        // one at position. An empty list sends an empty pushId.
        String id;
        if (mAdapter.dates.size() == 0) {
            id = "";
        }else{
            id = mAdapter.dates.get(position).getId();
        }

        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        paramsBuilder.add("pushId", id);
        paramsBuilder.add("type", String.valueOf(type));

        Api.submitDatePush(paramsBuilder, new Callback() {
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
                LogUtils.w("pushMessage", "变更消息状态返回=" + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                // The type decides whether only the tapped item or every item is
                                // marked read in the adapter.
                                if (type == Constants.MSG_SEND_READ) {
                                    mAdapter.read(position);
                                    ToastUtil.showToast("消息已读");
                                }
                                if (type == Constants.MSG_SEND_ALL_READ){
                                    mAdapter.readAll();
                                    ToastUtil.showToast("消息已全部查阅");
                                }
                            } else {
                                ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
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
