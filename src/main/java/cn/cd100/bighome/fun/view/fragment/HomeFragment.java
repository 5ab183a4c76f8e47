package cn.cd100.bighome.fun.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.GoodsOrderAdapter;
import cn.cd100.bighome.fun.mode.GoodsOrderResult;
import cn.cd100.bighome.fun.mode.ItemObject;
import cn.cd100.bighome.fun.mode.NoReadMessageResult;
import cn.cd100.bighome.fun.mode.OrderObject;
import cn.cd100.bighome.fun.mode.QryOrderObject;
import cn.cd100.bighome.fun.view.activity.BrandManageActivity;
import cn.cd100.bighome.fun.view.activity.GoodsManageActivity;
import cn.cd100.bighome.fun.view.activity.PushMessageActivity;
import cn.cd100.bighome.fun.view.activity.TypeTreeActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.TheSpinner;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：首页 订单列表、余额、未读消息，以及商品、品牌、分类、消息的入口
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    public TextView tv_balance;
    private TextView tv_noRead;
    private View view_empty;
    private XRecyclerView xRecyclerView;
    private GoodsOrderAdapter goodsOrderAdapter;
    private TheSpinner stateTheSpinner, timeTheSpinner, payTheSpinner;
    private QryOrderObject qryOrderObject = new QryOrderObject();
    //订单总数
    private int totalNumber = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);
        initView(view);
        qryOrder(Constants.LOAD_TYPE_REFRESH);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        qryNoRead();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切回首页时刷新未读消息数
        if (!hidden) {
            qryNoRead();
        }
    }

    private void initView(View v) {
        Activity activity = getActivity();
        tv_balance = (TextView) v.findViewById(R.id.tv_balance);
        tv_noRead = (TextView) v.findViewById(R.id.tv_noRead);
        view_empty = v.findViewById(R.id.view_empty);
        xRecyclerView = (XRecyclerView) v.findViewById(R.id.xRecyclerView);
        stateTheSpinner = (TheSpinner) v.findViewById(R.id.stateTheSpinner);
        timeTheSpinner = (TheSpinner) v.findViewById(R.id.timeTheSpinner);
        payTheSpinner = (TheSpinner) v.findViewById(R.id.payTheSpinner);

        v.findViewById(R.id.ll_message).setOnClickListener(this);
        v.findViewById(R.id.tvBtn_goods).setOnClickListener(this);
        v.findViewById(R.id.tvBtn_brand).setOnClickListener(this);
        v.findViewById(R.id.tvBtn_type).setOnClickListener(this);
        stateTheSpinner.setOnClickListener(this);
        timeTheSpinner.setOnClickListener(this);
        payTheSpinner.setOnClickListener(this);

        //订单状态
        ArrayList<ItemObject> states = new ArrayList<>();
        states.add(new ItemObject(-1, "全部"));
        for (int i = Constants.ORDER_SEND_WAIT; i <= Constants.ORDER_STATE_REJECT_REFUND; i++) {
            states.add(new ItemObject(i, Constants.getOrderMsg(i)));
        }
        initSpinner(stateTheSpinner, "状态: ", states);
        //下单时间
        ArrayList<ItemObject> times = new ArrayList<>();
        times.add(new ItemObject(-1, "全部"));
        times.add(new ItemObject(Constants.ORDER_TIME_TODAY, "今天"));
        times.add(new ItemObject(Constants.ORDER_TIME_THIS_WEEK, "本周"));
        times.add(new ItemObject(Constants.ORDER_TIME_THIS_MONTH, "本月"));
        initSpinner(timeTheSpinner, "时间: ", times);
        //支付状态
        ArrayList<ItemObject> pays = new ArrayList<>();
        pays.add(new ItemObject(-1, "全部"));
        for (int i = Constants.ORDER_NO_PAY; i <= Constants.ORDER_PAY_ERROR; i++) {
            pays.add(new ItemObject(i, Constants.getOrderPayMsg(i)));
        }
        initSpinner(payTheSpinner, "支付: ", pays);

        goodsOrderAdapter = new GoodsOrderAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setAdapter(goodsOrderAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                qryOrder(Constants.LOAD_TYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                if (goodsOrderAdapter.getItemCount() >= totalNumber) {
                    xRecyclerView.loadMoreComplete();
                    ToastUtil.showToast(Constants.LOAD_BOTTOM);
                } else {
                    qryOrder(Constants.LOAD_TYPE_LOADING);
                }
            }
        });
    }

    /**
     * 筛选下拉框：-1 为全部，选中后从第一页重新查询
     */
    private void initSpinner(final TheSpinner spinner, String leftString, ArrayList<ItemObject> dates) {
        spinner.init(getActivity());
        spinner.setLeftString(leftString);
        spinner.setDates(dates);
        spinner.setText(leftString + dates.get(0).name);
        spinner.setIClick(new TheSpinner.IClick() {
            @Override
            public void ItemClick(ItemObject itemObject) {
                Integer value = itemObject.id < 0 ? Constants.ORDER_ALL : Integer.valueOf(itemObject.id);
                if (spinner == stateTheSpinner) {
                    qryOrderObject.setState(value);
                } else if (spinner == timeTheSpinner) {
                    qryOrderObject.setTimeType(value);
                } else {
                    qryOrderObject.setPayState(value);
                }
                qryOrder(Constants.LOAD_TYPE_REFRESH);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_message://消息中心
                startActivity(new Intent(getActivity(), PushMessageActivity.class));
                break;
            case R.id.tvBtn_goods://商品管理
                startActivity(new Intent(getActivity(), GoodsManageActivity.class));
                break;
            case R.id.tvBtn_brand://品牌管理
                startActivity(new Intent(getActivity(), BrandManageActivity.class));
                break;
            case R.id.tvBtn_type://分类管理
                startActivity(new Intent(getActivity(), TypeTreeActivity.class));
                break;
            case R.id.stateTheSpinner:
                stateTheSpinner.show(stateTheSpinner);
                break;
            case R.id.timeTheSpinner:
                timeTheSpinner.show(timeTheSpinner);
                break;
            case R.id.payTheSpinner:
                payTheSpinner.show(payTheSpinner);
                break;
        }
    }

    /**
     * 订单详情返回的状态变更
     */
    public void changeOrderState(OrderObject order) {
        goodsOrderAdapter.changeDate(order);
    }

    /**
     * @param loadType Constants.LOAD_TYPE_REFRESH 刷新 LOAD_TYPE_LOADING 加载更多
     */
    private void qryOrder(final int loadType) {
        if (loadType == Constants.LOAD_TYPE_REFRESH) {
            qryOrderObject.setPageNo(1);
        } else {
            qryOrderObject.setPageNo(goodsOrderAdapter.getItemCount() / Constants.DEFAULT_ORDER_SIZE + 1);
        }
        Api.qryGoodsOrder(SharedPrefUtil.getUserNo(getActivity()), GsonUtils.toJson(qryOrderObject), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        ToastUtil.showToast(Constants.NET_FAIL_MSG);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("goodsOrder", "查询订单返回 = " + value);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                GoodsOrderResult orderResult = GsonUtils.fromJson(value, GoodsOrderResult.class);
                                totalNumber = orderResult.data.totalRecords;
                                if (loadType == Constants.LOAD_TYPE_REFRESH) {
                                    goodsOrderAdapter.setDates(orderResult.data.datas);
                                } else {
                                    goodsOrderAdapter.addDates(orderResult.data.datas);
                                }
                                view_empty.setVisibility(goodsOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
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

    /**
     * 查询未读消息数
     */
    private void qryNoRead() {
        Api.qryPushMessage(SharedPrefUtil.getUserId(getActivity()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("查询未读消息失败");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                NoReadMessageResult noRead = GsonUtils.fromJson(value, NoReadMessageResult.class);
                                tv_noRead.setText(String.valueOf(noRead.data));
                                tv_noRead.setVisibility(noRead.data > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }
}
