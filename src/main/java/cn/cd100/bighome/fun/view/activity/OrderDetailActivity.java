/*
 * Shows one order passed in the "order" extra: header fields, a goods list, a four-step progress
 * strip, and a button that moves the order to its next state. initDates fills the views and calls
 * initPlan. A click on the button asks Constants.getOrderPlan for the next state, and
 * OrderTypeChange posts it to the server. On success the local order is updated, the strip and
 * button are redrawn, and the order is set as the activity result under "order", which
 * MainActivity's REQUEST_CODE_ORDER branch hands to the home fragment.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.OrderDetailAdapter;
import cn.cd100.bighome.fun.mode.OrderObject;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LazyUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order read from the intent. Its state changes locally after each accepted update, and the
     * same object is sent back as the result.
     */
    OrderObject orderObject;
    TextView tv_order_code;
    TextView tv_order_time;
    TextView tv_order_user;
    TextView tv_shop_name;
    TextView tv_shop_add;
    TextView tv_price;
    TextView tv_freight;
    TextView tv_pay;
    TextView tv_wait;
    TextView tv_send;
    TextView tv_down;
    TextView tvBtn;
    ImageView img_plan;
    ImageView img_tel;
    ListView lv_goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detail);
        initView();
        initDates();
    }

    private void initView() {
        View back = findViewById(R.id.title_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_user = (TextView) findViewById(R.id.tv_order_user);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_add = (TextView) findViewById(R.id.tv_shop_add);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_down = (TextView) findViewById(R.id.tv_down);

        tvBtn = (TextView) findViewById(R.id.tvBtn);
        img_plan = (ImageView) findViewById(R.id.img_plan);
        img_tel = (ImageView) findViewById(R.id.img_tel);
        lv_goods = (ListView) findViewById(R.id.lv_goods);

        title_text.setText("订单详情");

        // Only back, the action button and the phone icon are clickable, and all three go through
        // onClick.
        back.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
        img_tel.setOnClickListener(this);
    }

    private void initDates() {
        orderObject = (OrderObject) getIntent().getParcelableExtra("order");
        // Without an order the views keep their layout defaults and nothing else is filled.
        if (orderObject == null) {
            ToastUtil.showToast("数据异常");
            return;
        }
        tv_order_code.setText(orderObject.getOrderNo());
        tv_order_time.setText(orderObject.getCrtDate());
        tv_order_user.setText(orderObject.getContactor() + "  " + orderObject.getCustTel());
        tv_shop_name.setText(orderObject.getCustName());
        tv_shop_add.setText(orderObject.getCustAddr());
        // Price comes from the order's receivable amount; freight is always shown as ￥0.
        tv_price.setText("￥" + String.valueOf(orderObject.getRcvable()));
        tv_freight.setText("￥" + "0");
        String plan = Constants.getOrderPlanMsg(orderObject.getState());
        tvBtn.setText(plan);
        // The button shows the text for the current state's next step, and it is hidden when that
        // text is empty.
        tvBtn.setVisibility(TextUtils.isEmpty(plan) ? View.GONE : View.VISIBLE);
        OrderDetailAdapter adapter = new OrderDetailAdapter(OrderDetailActivity.this, orderObject.getSalItems());
        lv_goods.setAdapter(adapter);

        // The order's closeBlc value is used as the pay state for the progress strip.
        initPlan(orderObject.getState(), orderObject.getCloseBlc());
    }

    /**
     * Colours progress labels orange up to the current state, each state with its own strip image.
     * Waiting-to-send colours pay, and also wait when payState equals ORDER_PAY; sending colours
     * three labels and done colours all four. A state matching none leaves the strip unchanged.
     * Colours are only added, never reset.
     */
    private void initPlan(int state, int payState) {
        int color = getResources().getColor(R.color.orange);
        if (Constants.ORDER_SEND_WAIT.intValue() == state) {
            if (Constants.ORDER_PAY.intValue() == payState) {//已付款
                img_plan.setImageResource(R.drawable.order_details_color1);
                tv_pay.setTextColor(color);
                tv_wait.setTextColor(color);
            } else {
                img_plan.setImageResource(R.drawable.order_details_color0);
                tv_pay.setTextColor(color);
            }
        }
        if (Constants.ORDER_SEND_ING.intValue() == state) {
            img_plan.setImageResource(R.drawable.order_details_color2);
            tv_pay.setTextColor(color);
            tv_wait.setTextColor(color);
            tv_send.setTextColor(color);
        }
        if (Constants.ORDER_SEND_DOWN.intValue() == state) {
            img_plan.setImageResource(R.drawable.order_details_color3);
            tv_pay.setTextColor(color);
            tv_wait.setTextColor(color);
            tv_send.setTextColor(color);
            tv_down.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tvBtn:
                // The target state is derived from the current one, and the local order changes
                // only after the server accepts it.
                OrderTypeChange(Constants.getOrderPlan(orderObject.getState()));
                break;
            case R.id.img_tel:
                LazyUtils.openPhoneDial(OrderDetailActivity.this, orderObject.getCustTel());
                break;
        }

    }


    private void OrderTypeChange(final int state) {

        FormBody.Builder body = new FormBody.Builder();
        body.add("userNo", SharedPrefUtil.getUserNo(OrderDetailActivity.this));
        body.add("orderId", orderObject.getOrderId());
        body.add("state", String.valueOf(state));
        body.add("channelId", "BIGMAK");
        // The loading dialog is dismissed in both callbacks.
        DialogUtils.showLoadingDialog(this);
        Api.submitOrderTypeChange(body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                // Read on the OkHttp thread before switching to the UI thread, since reading the
                // body is blocking I/O.
                final String value = response.body().string();
                LogUtils.i("orderChange", "订单变更返回=" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {

                                ToastUtil.showToast("成功");
                                orderObject.setState(state);
                                // The strip is redrawn with ORDER_NO_PAY, so a new state of
                                // ORDER_SEND_WAIT gets the unpaid image; the other states ignore
                                // the pay value.
                                initPlan(state, Constants.ORDER_NO_PAY);
                                String plan = Constants.getOrderPlanMsg(state);
                                tvBtn.setText(plan);
                                tvBtn.setVisibility(TextUtils.isEmpty(plan) ? View.GONE : View.VISIBLE);
                                Intent intent = new Intent();
                                intent.putExtra("order", orderObject);
                                // The result is set only on success. Leaving without a change
                                // returns the default cancelled result, so MainActivity's
                                // RESULT_OK branch does not run.
                                setResult(RESULT_OK, intent);
                            } else {
                                // A rejection by the server shows the server's message, and a
                                // non-2xx response shows the text Constants gives for the HTTP
                                // code.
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
