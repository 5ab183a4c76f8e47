/*
 * Shows the user's account: balance, total and monthly income, monthly order count, total
 * withdrawn, and a bar chart of income over a week. Every onResume refetches the figures, stores
 * them in userBalanceObject, fills the text views and redraws the chart. That field also gates the
 * two buttons. Withdrawal opens WXEntryActivity with the balance, and only when the balance is at
 * least 2. The details button opens WithdrawalDetailsActivity with the income and withdrawn totals
 * as strings.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.UserBalanceObject;
import cn.cd100.bighome.fun.mode.UserBalanceResult;
import cn.cd100.bighome.fun.mode.XIAxisValueFormatter;
import cn.cd100.bighome.fun.mode.YIAxisValueFormatter;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.TheBarChart;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.cd100.bighome.wxapi.WXEntryActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 我的账户
 */
public class UserBalanceActivity extends BaseActivity implements View.OnClickListener {

    //标题以及右边的标题
    private TextView title, right;
    //账户余额
    private TextView tv_myAllMoney;
    //本月成功订单
    private TextView tv_SuccOrderToMouth;
    //本月成功金额
    private TextView tv_SuccMoneyToMouth;
    //成功总金额
    private TextView tv_SuccAllMoney;
    //累计提现
    private TextView tv_outWithdrawal;
    //提现按钮
    private TextView tvBtn_Withdrawal;

    //柱状图
    private TheBarChart mBarChart;
    /**
     * Both formatters are created on the first chart update. While formatterX is null the chart
     * has not been set up yet.
     */
    private YIAxisValueFormatter formatterY;
    private XIAxisValueFormatter formatterX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdrawal_piechart);

        initView();
    }

    private void initView() {
        //标题的返回键和中间图片,还有次标题
        View back = findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_text);

        right = (TextView) findViewById(R.id.title_right);

        tv_myAllMoney = (TextView) findViewById(R.id.tv_myAllMoney);
        tv_SuccOrderToMouth = (TextView) findViewById(R.id.tv_SuccOrderToMouth);
        tv_SuccMoneyToMouth = (TextView) findViewById(R.id.tv_SuccMoneyToMouth);
        tv_SuccAllMoney = (TextView) findViewById(R.id.tv_SuccAllMoney);
        tv_outWithdrawal = (TextView) findViewById(R.id.tv_accumulativeWithdrawal);

        tvBtn_Withdrawal = (TextView) findViewById(R.id.tvBtn_Withdrawal);

        title.setText("我的账户");
        right.setText("提现明细");
        right.setVisibility(View.VISIBLE);

        mBarChart = new TheBarChart(this, R.id.barChart);

        back.setOnClickListener(this);
        tvBtn_Withdrawal.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The query runs in onResume, not onCreate, so the figures are fetched again whenever the
        // screen returns to the front, for example after a withdrawal.
        super.onResume();

        /**
         * 请求网络，判断本月成功订单 和 本月成功金额 和 累计提现
         */
        qryUserBalance();
    }

    /**
     * 查询用户的余额信息
     */
    private void qryUserBalance() {
        DialogUtils.showLoadingDialog(this);

        // The user number from shared preferences is the only query parameter. It is appended to
        // the request as a ready-made query string.
        String value = "?userNo=" + SharedPrefUtil.getUserNo(this);
        Api.qryUserBalance(value, new Callback() {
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
                final String value = response.body().string();
                LogUtils.w("queryAccount返回", "queryAccount返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                UserBalanceResult userBalanceResult = GsonUtils.fromJson(value, UserBalanceResult.class);
                                // The result is kept in a field because onClick reads the balance
                                // and totals from it later.
                                userBalanceObject = userBalanceResult.data;
                                tv_myAllMoney.setText(String.valueOf(userBalanceObject.getBalance()));//总额
                                tv_SuccAllMoney.setText(String.valueOf(userBalanceObject.getTotalIncome()));//成功总金额
                                tv_outWithdrawal.setText(String.valueOf(userBalanceObject.getSumOutMoney()));//累计提现
                                tv_SuccOrderToMouth.setText(String.valueOf(userBalanceObject.getMonthOrderNum()));//本月成功订单
                                tv_SuccMoneyToMouth.setText(String.valueOf(userBalanceObject.getMonthIncome()));//本月成功金额
                                //加载柱状图的表
                                showBarChart(userBalanceObject.getWeekIncomeMap());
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
     * Stays null until the first successful query. onClick blocks both buttons while it is null.
     */
    private UserBalanceObject userBalanceObject;

    /**
     * 初始化柱状图
     */
    private void showBarChart(ArrayList<UserBalanceObject.WeekIncomeMap> value) {
        // A null week list leaves the chart as it was.
        if (value != null) {
            ArrayList<String> XDate = new ArrayList<>();
            ArrayList<Double> YDate = new ArrayList<>();
            // XDate and YDate are built in step, so index i of each holds the same day's date and
            // amount.
            for (UserBalanceObject.WeekIncomeMap map : value) {
                XDate.add(map.getDate());//X轴的数据。日期
                YDate.add(Double.valueOf(map.getAmount()));//对应日期的每日、成功金额
            }
            // On later resumes the same formatter instances are reused. Only their data and the
            // chart's data are replaced.
            if (formatterX == null) {
                mBarChart.initBarChart();//此方法只能创建一次。重复创建会导致混乱
                formatterX = new XIAxisValueFormatter();
                formatterY = new YIAxisValueFormatter();
            }
            formatterX.setType(XIAxisValueFormatter.MY_STYLE);//x轴的类型，为日期
            formatterX.setXDates(XDate);//x轴的日期数据
            // The formatters are applied to the axes again on every call, after the new X dates
            // have been set.
            mBarChart.initY(formatterY);//Y轴的
            mBarChart.initX(formatterX);//X轴的
            mBarChart.setBarChartData(false, YDate);//添加数据，更改图表内容
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.tvBtn_Withdrawal:
                // The null check comes first, so a tap before any data has loaded shows the same
                // toast instead of failing. A balance of 1.99 is refused, and 2.0 is allowed.
                if (null == userBalanceObject || userBalanceObject.getBalance() < 2.0) {
                    ToastUtil.showToast("余额不足2元，不能提现");
                    return;
                }
                Intent intentWX = new Intent(this, WXEntryActivity.class);
                intentWX.putExtra("myAllMoney", userBalanceObject.getBalance());
                startActivity(intentWX);
                break;
            case R.id.title_right:
                // The details screen needs both totals, so the tap is ignored until the first load
                // succeeds.
                if (null == userBalanceObject) {
                    return;
                }
                Intent intentDetails = new Intent(this, WithdrawalDetailsActivity.class);
                intentDetails.putExtra("rec", String.valueOf(userBalanceObject.getTotalIncome()));
                intentDetails.putExtra("out", String.valueOf(userBalanceObject.getSumOutMoney()));
                startActivity(intentDetails);
                break;
        }
    }
}
