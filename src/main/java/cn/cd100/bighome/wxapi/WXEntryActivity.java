/*
 * Lets the user withdraw part of the balance handed over in the launching intent, either to the
 * bound bank card or through the other withdrawal request. onCreate shows that balance and asks
 * the presenter for the user's card, which comes back through setData and is stored on the UI
 * thread. submit checks the typed amount, builds a form with the user number and the amount, and
 * sends it to one of two Api calls. Both calls share one OkHttp callback, which dismisses the
 * loading dialog, shows the server's message and closes the screen on success.
 */
package cn.cd100.bighome.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.Bankcard;
import cn.cd100.bighome.fun.view.base.BankcardPresenter;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.IBankcardView;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.StringUtils;
import cn.cd100.bighome.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 提现：微信或已绑定的银行卡
 */
public class WXEntryActivity extends BaseActivity implements IBankcardView, View.OnClickListener {

    //可提现余额
    private double myAllMoney;
    private EditText ed_amount;
    private RadioButton rBtn_bankcard;
    private BankcardPresenter presenter;
    //已绑定的银行卡，未绑定为null
    private Bankcard bankcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdrawal);
        // With no extra the balance is 0, so the balance check in submit rejects every amount that
        // passes the 2-yuan minimum.
        myAllMoney = getIntent().getDoubleExtra("myAllMoney", 0);

        ImageView back = (ImageView) findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        TextView tv_myAllMoney = (TextView) findViewById(R.id.tv_myAllMoney);
        ed_amount = (EditText) findViewById(R.id.ed_amount);
        rBtn_bankcard = (RadioButton) findViewById(R.id.rBtn_bankcard);
        title.setText("提现");
        tv_myAllMoney.setText("可提现余额：￥" + myAllMoney);
        back.setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);

        presenter = new BankcardPresenter(this);
        // The card query answers later through setData; until then bankcard stays null, so
        // choosing the card and submitting early gets the "bind first" toast.
        presenter.queryCard(SharedPrefUtil.getUserId(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super on every destroy and pairs with the query started in onCreate.
        presenter.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    /**
     * Checks run in order: empty, not a number, under 2, above the balance. Each failure toasts
     * and returns before any request. With a balance of 10, "1.5" stops at the minimum, "12" stops
     * at the balance check, and "5" is sent. The form carries the trimmed text, not the parsed
     * double, so "5.00" goes out as "5.00".
     */
    private void submit() {
        String amountText = ed_amount.getText().toString().trim();
        if (amountText.isEmpty()) {
            ToastUtil.showToast("请输入提现金额");
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            ToastUtil.showToast("请输入正确的金额");
            return;
        }
        if (amount < 2.0) {
            ToastUtil.showToast("提现金额不能少于2元");
            return;
        }
        if (amount > myAllMoney) {
            ToastUtil.showToast("提现金额不能大于余额");
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("amount", amountText);
        // The dialog is shown before the card check, so the null-card branch below has to dismiss
        // it itself.
        DialogUtils.showLoadingDialog(this);
        // The radio button picks the request; when it is unchecked the amount goes to
        // submitWithdrawal.
        if (rBtn_bankcard.isChecked()) {
            if (bankcard == null) {
                DialogUtils.dismiss();
                ToastUtil.showToast("请先绑定银行卡");
                return;
            }
            Api.withdrawToBankcard(builder, withdrawCallback);
        } else {
            Api.submitWithdrawal(builder, withdrawCallback);
        }
    }

    /**
     * OkHttp calls this on its own thread, so every view and toast change is posted with
     * runOnUiThread.
     */
    private final Callback withdrawCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismiss();
                    ToastUtil.showToast(Constants.NET_FAIL_MSG);
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // The body is read here on the callback thread, before posting, and is read even for
            // error statuses; it can be read only once.
            final String value = response.body().string();
            LogUtils.w("withdrawal", "提现返回 = " + value);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismiss();
                    // On an HTTP success the server's message is shown either way, but only a
                    // result that reports success closes the screen.
                    if (response.isSuccessful()) {
                        HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                        ToastUtil.showToast(result.message);
                        if (result.isSuccess()) {
                            finish();
                        }
                    } else {
                        // For a non-2xx status the toast text is chosen from the status code.
                        ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                    }
                }
            });
        }
    };

    @Override
    public void showToast(String s) {
        ToastUtil.showToast(s);
    }

    /**
     * Both load-view hooks are empty; this screen shows its own dialog only around the withdrawal
     * request.
     */
    @Override
    public void showLoadView() {
    }

    @Override
    public void hideLoadView() {
    }

    /**
     * A null card leaves the button with its layout text. The field is set on the UI thread, the
     * same thread submit reads it on.
     */
    @Override
    public void setData(final Bankcard bankcard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXEntryActivity.this.bankcard = bankcard;
                if (bankcard != null) {
                    // The label shows the card name and the card number as formatted by
                    // StringUtils.addSpeaceByCredit.
                    rBtn_bankcard.setText("银行卡 " + bankcard.getCardName() + " " + StringUtils.addSpeaceByCredit(bankcard.getCardNo()));
                }
            }
        });
    }

    @Override
    public void unbindComplete() {
    }
}
