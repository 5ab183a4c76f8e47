/*
 * Shows the shop owner's account screen: it inflates the layout, wires the click handlers and, on
 * every start, fetches the account for the stored system account and fills in the company name and
 * address. Clicks open the balance, shop-info and bank-card screens, run a version check, or hand
 * logout to the ShopCenter callback the host sets. The data field links the background query and
 * the invite-code click. It stays null until a successful response arrives, so the invite-code
 * dialog cannot open before then.
 */
package cn.cd100.bighome.fun.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.AccountObject;
import cn.cd100.bighome.fun.mode.AccountResult;
import cn.cd100.bighome.fun.view.activity.BankcardActivity;
import cn.cd100.bighome.fun.view.activity.ShopInfoActivity;
import cn.cd100.bighome.fun.view.activity.UserBalanceActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LazyUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.cd100.bighome.utils.VersionUpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：个人中心
 */
public class ShopCenterFragment extends Fragment implements View.OnClickListener {
    private VersionUpUtil versionUpUtil;  //版本更新
    private TextView tv_address;
    private TextView tv_name;
    public TextView tv_balance;

    /**
     * Null until the first successful query. Afterwards it is never null, because an absent
     * payload is replaced by an empty AccountObject.
     */
    private AccountObject data;
    /**
     * Set by the host through setShopCenter; if it was never set, the logout click does nothing.
     */
    private ShopCenter shopCenter;

    public void setShopCenter(ShopCenter shopCenter) {
        this.shopCenter = shopCenter;
    }

    public interface ShopCenter {
        void exit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_shop_center, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The query runs in onStart rather than onCreateView, so the name and address refresh each
        // time the fragment becomes visible again, for example after returning from
        // ShopInfoActivity.
        queryAccount();
    }

    private void initView(View v) {

        tv_address = (TextView) v.findViewById(R.id.tv_address);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_balance = (TextView) v.findViewById(R.id.tv_balance);

        // 版本更新
        versionUpUtil = new VersionUpUtil(getActivity(), false) {
            // The overridden Next shows the "already latest version" toast; when VersionUpUtil
            // calls it is decided inside that class.
            @Override
            public void Next() {
                ToastUtil.showToast("已经是最新版本");
            }
        };

        View ll_shopInfo = v.findViewById(R.id.ll_shopInfo);
        View btn_exit = v.findViewById(R.id.btn_exit); //退出登录
        View ll_code = v.findViewById(R.id.ll_code);  //批发商邀请码
        View ll_update = v.findViewById(R.id.ll_update);  //版本更新
        View llBankcard = v.findViewById(R.id.llBankcard);//我的银行卡
        TextView tv_version = (TextView) v.findViewById(R.id.tv_version);  //版本号
        TextView tvBtn_Withdrawal = (TextView) v.findViewById(R.id.tvBtn_Withdrawal);  //提现


        ll_shopInfo.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        ll_code.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        llBankcard.setOnClickListener(this);
        tvBtn_Withdrawal.setOnClickListener(this);

        // The version name is read once, when the view is built.
        tv_version.setText(LazyUtils.getAppVersionName(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtn_Withdrawal://提现
                getActivity().startActivity(new Intent(getActivity(), UserBalanceActivity.class));
                break;
            case R.id.ll_shopInfo://批发商信息
                startActivity(new Intent(getActivity(), ShopInfoActivity.class));
                break;
            case R.id.llBankcard://我的银行卡
                getActivity().startActivity(new Intent(getActivity(), BankcardActivity.class));
                break;
            case R.id.ll_code: //批发商邀请码
                // 账户信息尚未加载时不弹窗
                if (data != null) {
                    DialogUtils.showBaseDialog(getActivity(), "批发商邀请码", data.getInviteCode());
                }
                break;
            case R.id.ll_update:  //版本更新
                versionUpUtil.start();
                break;
            case R.id.btn_exit:  //退出登录
                if (shopCenter != null) {
                    shopCenter.exit();
                }
                break;
        }
    }


    private void queryAccount() {
        // The stored system account is sent as the sysAccount query parameter of the account
        // request.
        String value = "?sysAccount=" + SharedPrefUtil.getSysAccount(getActivity());
        Api.qryAccount(value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 页面已脱离时不再回调
                if (getActivity() == null) {
                    return;
                }
                // Callbacks arrive on an OkHttp background thread, so work is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("我的查询账户信息失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is read here on the background thread and
                // the same string is parsed twice below.
                final String value = response.body().string();
                LogUtils.w("account", value);
                // 页面已脱离时不再回调
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing happens in two stages: first as HttpResult to check the success
                        // flag, then as AccountResult to reach the payload. A failed HTTP status
                        // or a false flag leaves the fields and data unchanged.
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                AccountResult accountResult = GsonUtils.fromJson(value, AccountResult.class);
                                data = accountResult.data == null ? new AccountObject() : accountResult.data;
                                tv_name.setText(data.getCompany());
                                // Region parts are joined with single spaces; for example,
                                // province "四川", city "成都" and district "武侯" show as "四川 成都 武侯".
                                tv_address.setText(data.getProvince() + " " + data.getCity() + " " + data.getDistCounty());
                            }
                        }
                    }
                });
            }
        });

    }
}
