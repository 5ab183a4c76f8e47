/*
 * Binds a list of orders to RecyclerView rows and lets each row change its order's state on the
 * server. Each row shows the buyer, the totals, the first line item's details and one image per
 * line item, plus action buttons and a stamp chosen by the order state. A button click builds a
 * form with the user number and the order id and posts it through Api. Only when the HTTP status
 * is successful and the parsed HttpResult reports success does it update the in-memory order and
 * redraw the list, on the UI thread. Tapping a row opens OrderDetailActivity for a result, and
 * changeDate copies a state from another OrderObject with the same id into the list.
 */
package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.OrderGoodsObject;
import cn.cd100.bighome.fun.mode.OrderObject;
import cn.cd100.bighome.fun.view.activity.OrderDetailActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.ImageHelper;
import cn.cd100.bighome.utils.LazyUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class GoodsOrderAdapter extends RecyclerView.Adapter<GoodsOrderAdapter.ViewHolder> {
    private Activity mActivity;
    /**
     * Backing list for all rows. It is created in the constructor and never reassigned, and the
     * network callbacks change its elements in place.
     */
    private ArrayList<OrderObject> dates;
    /**
     * Loading dialog used only by the refund request; status changes use DialogUtils' own show and
     * dismiss pair instead.
     */
    private Dialog dialogLoading;

    public GoodsOrderAdapter(Activity mAct) {
        mActivity = mAct;
        dates = new ArrayList<>();
        dialogLoading = DialogUtils.initLoadingDialog(mActivity);
    }

    /**
     * Appends a page of orders after the existing ones, so 10 held plus 10 added gives 20 rows;
     * duplicates are not filtered.
     */
    public void addDates(ArrayList<OrderObject> ds) {
        dates.addAll(ds);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows; because the list is cleared first, an empty argument leaves the adapter
     * empty.
     */
    public void setDates(ArrayList<OrderObject> ds) {
        dates.clear();
        dates.addAll(ds);
        notifyDataSetChanged();
    }

    /**
     * Finds the first held order whose orderId equals the given one, copies only its state and
     * redraws. Other fields are left as they were, and with no match nothing changes. Each held
     * order's getOrderId() must be non-null.
     */
    public void changeDate(OrderObject orderObject) {
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).getOrderId().equals(orderObject.getOrderId())) {
                dates.get(i).setState(orderObject.getState());
                GoodsOrderAdapter.this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * Holds the views of one row and handles every click on it; position records which order the
     * row currently shows, so the click handlers can look it up in dates.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_tel, tv_states, tv_orderCount, tv_goodsName, tv_goodsRemark, tv_goodsPrice, tv_goodsUnit, tv_goodsNumber, tvBtn_complete;
        private TextView tvBtn_send, tvBtnRefund, tvBtnNoRefund;
        private TextView tv_code, tv_time, tv_state;
        private ImageView img_tel, img_seal;
        private View ll_detail, parentView;
        private LinearLayout ll_goods;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_tel = (TextView) itemView.findViewById(R.id.tv_tel);
            tv_states = (TextView) itemView.findViewById(R.id.tv_states);
            tv_orderCount = (TextView) itemView.findViewById(R.id.tv_orderCount);

            tv_goodsName = (TextView) itemView.findViewById(R.id.tv_goodsName);
            tv_goodsRemark = (TextView) itemView.findViewById(R.id.tv_goodsRemark);
            tv_goodsPrice = (TextView) itemView.findViewById(R.id.tv_goodsPrice);
            tv_goodsUnit = (TextView) itemView.findViewById(R.id.tv_goodsUnit);
            tv_goodsNumber = (TextView) itemView.findViewById(R.id.tv_goodsNumber);

            tvBtn_complete = (TextView) itemView.findViewById(R.id.tvBtn_complete);
            tvBtn_send = (TextView) itemView.findViewById(R.id.tvBtn_send);
            tvBtnRefund = (TextView) itemView.findViewById(R.id.tvBtnRefund);
            tvBtnNoRefund = (TextView) itemView.findViewById(R.id.tvBtnNoRefund);

            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);

            img_tel = (ImageView) itemView.findViewById(R.id.img_tel);
            img_seal = (ImageView) itemView.findViewById(R.id.img_seal);

            ll_detail = itemView.findViewById(R.id.ll_detail);
            parentView = itemView.findViewById(R.id.parentView);

            ll_goods = (LinearLayout) itemView.findViewById(R.id.ll_goods);
        }

        /**
         * Fills the row from dates at the given position. Holders are recycled, so every
         * visibility and listener is set on each bind to keep the previous order's state from
         * showing.
         */
        private void bindData(int position) {
            this.position = position;
            final OrderObject orderObject = dates.get(position);
            tv_name.setText(orderObject.getCustName());
            tv_tel.setText(orderObject.getCustTel());
            tv_states.setText(Constants.getOrderPayMsg(orderObject.getCloseBlc()));
            tv_orderCount.setText("共" + orderObject.getSaleQty() + "件商品,实付￥" + orderObject.getRcvable());

            tv_code.setText(orderObject.getOrderNo());
            tv_time.setText(orderObject.getCrtDate());
            tv_state.setText(Constants.getOrderMsg(orderObject.getState()));

            img_tel.setOnClickListener(this);

            //商品信息
            OrderGoodsObject goodsObject = orderObject.getSalItems().get(0);
            // Requires getSalItems() to hold at least one item, since get(0) throws on an empty
            // list; only the first item's text is shown.
            tv_goodsName.setText(goodsObject.getProductName());
            tv_goodsRemark.setText(goodsObject.getFuncDescription());
            tv_goodsPrice.setText(String.valueOf(goodsObject.getBuyPrice()));
            tv_goodsUnit.setText("/" + goodsObject.getUnit());
            tv_goodsNumber.setText(String.valueOf(goodsObject.getSaleQty()));

            // The detail block is visible only for a single-item order; with 2 or more items the
            // image strip alone represents them.
            ll_detail.setVisibility(orderObject.getSalItems().size() > 1 ? View.GONE : View.VISIBLE);

            //多个商品图片
            ll_goods.removeAllViews();
            // The strip is cleared first because a recycled row still holds its previous order's
            // images. One image view is then added per item, so 3 items give 3 images.
            for (OrderGoodsObject object : orderObject.getSalItems()) {
                View viewGoods = LayoutInflater.from(mActivity).inflate(R.layout.item_item_goods_order, null);
                ImageView img = (ImageView) viewGoods.findViewById(R.id.img);
                ImageHelper.loadUrlImgCenterCrop(mActivity, object.getImageUrl(), img);
                ll_goods.addView(viewGoods);
            }

            //设置点击事件
            parentView.setOnClickListener(this);

            //按订单状态显示操作按钮
            tvBtn_send.setOnClickListener(this);
            // Send shows while the order waits to ship and again after a refund was rejected.
            // Complete is always hidden here, and refund and no-refund both show only while a
            // refund is pending.
            tvBtn_send.setVisibility(orderObject.getState() == Constants.ORDER_SEND_WAIT || orderObject.getState() == Constants.ORDER_STATE_REJECT_REFUND ? View.VISIBLE : View.GONE);
            tvBtn_complete.setVisibility(View.GONE);
            tvBtnRefund.setVisibility(orderObject.getState() == Constants.ORDER_STATE_REFUNDING ? View.VISIBLE : View.GONE);
            tvBtnRefund.setOnClickListener(this);
            tvBtnNoRefund.setVisibility(orderObject.getState() == Constants.ORDER_STATE_REFUNDING ? View.VISIBLE : View.GONE);
            tvBtnNoRefund.setOnClickListener(this);

            //完成、取消、盖章
            if (orderObject.getState() == Constants.ORDER_SEND_DOWN || orderObject.getState() == Constants.ORDER_SEND_ERROR) {
                // The stamp is visible only for the completed or cancelled state, and its image
                // depends on which of the two it is; every other state hides it.
                img_seal.setVisibility(View.VISIBLE);
                if (orderObject.getState() == Constants.ORDER_SEND_DOWN) {
                    img_seal.setImageResource(R.drawable.completed_icon);
                }

                if (orderObject.getState() == Constants.ORDER_SEND_ERROR) {
                    img_seal.setImageResource(R.drawable.cancelled_icon);
                }
            } else {
                img_seal.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view id; each view that can reach here had this holder set
            // as its listener in bindData.
            switch (view.getId()) {
                case R.id.tvBtn_send://发货
                    OrderTypeChange(Constants.ORDER_SEND_ING);
                    break;
                case R.id.tvBtn_complete://已完成
                    OrderTypeChange(Constants.ORDER_SEND_DOWN);
                    break;
                case R.id.img_tel:
                    // Dials whatever text the row currently shows as the phone number.
                    LazyUtils.openPhoneDial(mActivity, tv_tel.getText().toString());
                    break;
                case R.id.tvBtnNoRefund:
                    OrderTypeChange(Constants.ORDER_STATE_REJECT_REFUND);
                    break;
                case R.id.tvBtnRefund:
                    // The refund confirmation passes the current position and that order's id.
                    // Send and no-refund instead go through OrderTypeChange with the target state.
                    insureRefund(position, dates.get(position).getOrderId());
                    break;
                case R.id.parentView:
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    // The order is passed as an extra, so OrderObject must be Serializable or
                    // Parcelable; the result returns to the activity under REQUEST_CODE_ORDER.
                    intent.putExtra("order", dates.get(position));
                    mActivity.startActivityForResult(intent, Constants.REQUEST_CODE_ORDER);
                    break;
            }
        }

        /**
         * Posts a state change for the order shown when the click happens. The order reference is
         * captured before the request, so the callback updates the clicked order even if the row
         * is rebound to another position meanwhile.
         */
        private void OrderTypeChange(final int orderState) {
            final OrderObject order = dates.get(position);
            FormBody.Builder body = new FormBody.Builder();
            body.add("userNo", SharedPrefUtil.getUserNo(mActivity));
            body.add("orderId", order.getOrderId());
            body.add("state", String.valueOf(orderState));
            body.add("channelId", "BIGMAK");
            DialogUtils.showLoadingDialog(mActivity);
            Api.submitOrderTypeChange(body, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // OkHttp calls back on a worker thread, so dismissing the dialog and showing
                    // the toast are posted to the UI thread.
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
                    // The body is read here on the worker thread because string() does I/O and can
                    // be consumed only once; the value is then used on the UI thread.
                    final String value = response.body().string();
                    LogUtils.i("orderChange", "订单变更返回=" + value);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismiss();
                            // Two checks apply: the HTTP status first, then the success flag
                            // parsed from the JSON. Only when both pass does local state change; a
                            // 500 status shows 请求失败 500.
                            if (response.isSuccessful()) {
                                HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                                if (result.isSuccess()) {
                                    ToastUtil.showToast("成功");
                                    //订单信息变更更新
                                    order.setState(orderState);
                                    // The local state is set to the requested one without
                                    // refetching, and the whole list is redrawn so bindData picks
                                    // the new buttons and stamp.
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(result.message);
                                }
                            } else {
                                ToastUtil.showToast("请求失败 " + response.code());
                            }
                        }
                    });
                }
            });
        }

        /**
         * The order at position and its orderId are captured when the click happens. The callback
         * marks that same order as refunded.
         */
        private void insureRefund(final int position, String orderId) {
            final OrderObject order = dates.get(position);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("userNo", SharedPrefUtil.getUserNo(mActivity));
            builder.add("orderId", orderId);
            builder.add("type", String.valueOf(1));
            // Shown before the call and dismissed in both callbacks, so every outcome closes it.
            dialogLoading.show();
            Api.insureRefund(builder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String value = response.body().string();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                            // On success the order becomes refunded locally, and the redraw hides
                            // the refund buttons because they show only while a refund is pending.
                            if (response.isSuccessful()) {
                                HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);
                                if (httpResult.isSuccess()) {
                                    ToastUtil.showToast("已退款");
                                    order.setState(Constants.ORDER_STATE_REFUNDED);
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(httpResult.message);
                                }
                            } else {
                                ToastUtil.showToast("退款失败 " + response.code());
                            }
                        }
                    });
                }
            });
        }
    }
}
