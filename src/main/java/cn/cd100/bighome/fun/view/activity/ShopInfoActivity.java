/*
 * Shows the merchant's account details and lets an admin user edit and save them. onCreate finds
 * the views, wires the clicks, asks the server for the account by sysAccount and sets up a
 * location client, leaving every field read-only. old_account holds the data last loaded or saved.
 * new_account is a working copy remade from it on each press of the title-right toggle, and the
 * region picker, the location callback and submit all write into it. submit checks the fields,
 * posts a form, and on success leaves edit mode and makes the edited object the current account.
 * Network callbacks post their view changes through runOnUiThread.
 */
package cn.cd100.bighome.fun.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.AccountObject;
import cn.cd100.bighome.fun.mode.AccountResult;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.ClearEditText;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.ImageHelper;
import cn.cd100.bighome.utils.LocationClientUtil;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

//商户信息

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_back, img_location, img_select;
    private EditText ed_shopName, ed_shopPhone, ed_address, ed_orderCount, ed_orderSum;
    private ClearEditText ed_shopAddress;
    private TextView title_text, title_right, tvBtn_edit;

    /**
     * Last account loaded from or saved to the server; cancelling edit restores the fields from
     * it. It is an empty object until queryAccount replaces it.
     */
    private AccountObject old_account = new AccountObject();
    /**
     * Working copy the user's edits, picked region and located address go into; submit sends it.
     */
    private AccountObject new_account = new AccountObject();

    /**
     * Edit-mode flag flipped by title_right and reset to false after a successful save.
     */
    private boolean isEdit = false;
    /**
     * Selectors for initContent; any other value leaves the fields unchanged.
     */
    private final static int OLD_CONTENT = 1;
    private final static int NEW_CONTENT = 2;

    private CityPicker cityPicker;
    /**
     * Stopped after its first result in the listener and again in onDestroy.
     */
    public LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be found before initDates wires them, and canEdit(false) runs last so the
        // screen opens read-only with the save button and region picker icon hidden.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_info);
        initView();
        initDates();
        queryAccount();
        initLocation();
        canEdit(false);
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_right = (TextView) findViewById(R.id.title_right);
        title_back = (ImageView) findViewById(R.id.title_back);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_select = (ImageView) findViewById(R.id.img_select);
        ed_shopName = (EditText) findViewById(R.id.ed_shopName);
        ed_shopPhone = (EditText) findViewById(R.id.ed_shopPhone);
        ed_address = (EditText) findViewById(R.id.ed_address);
        ed_orderCount = (EditText) findViewById(R.id.ed_orderCount);
        ed_orderSum = (EditText) findViewById(R.id.ed_orderSum);
        tvBtn_edit = (TextView) findViewById(R.id.tvBtn_edit);
        ed_shopAddress = (ClearEditText) findViewById(R.id.ed_shopAddress);

    }

    private void initDates() {
        title_text.setText("批发商信息");

        title_back.setOnClickListener(this);
        title_right.setText("编辑");
        title_right.setOnClickListener(this);

        tvBtn_edit.setOnClickListener(this);
        img_select.setOnClickListener(this);
        img_location.setVisibility(View.GONE);

        LogUtils.w("actorIds", SharedPrefUtil.getActorIds(this));
        // The Edit/Cancel toggle is made visible only when the stored actor id equals "admin";
        // otherwise it keeps whatever visibility the layout gives it.
        if ("admin".equals(SharedPrefUtil.getActorIds(this))) {
            title_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the chosen account into the fields; the region field joins province, city and
     * district with single spaces, so Hunan/Changsha/Changsha County shows as "湖南省 长沙市 长沙县".
     */
    private void initContent(int contentType) {
        if (contentType == OLD_CONTENT) {
            ed_shopName.setText(old_account.getCompany());
            ed_shopPhone.setText(old_account.getCompTel());
            ed_address.setText(old_account.getProvince() + " " + old_account.getCity() + " " + old_account.getDistCounty());
            ed_shopAddress.setText(old_account.getAddress());
        }
        if (contentType == NEW_CONTENT) {
            ed_shopName.setText(new_account.getCompany());
            ed_shopPhone.setText(new_account.getCompTel());

            ed_shopAddress.setText(new_account.getAddress());
            ed_address.setText(new_account.getProvince() + " " + new_account.getCity() + " " + new_account.getDistCounty());
        }
    }

    /**
     * Only name, phone and detailed address become typeable; the region field stays non-focusable
     * and changes only through the picker, whose icon is shown here together with the save button.
     * The title toggle reads "取消" (cancel) while editing and "编辑" (edit) otherwise.
     */
    private void canEdit(Boolean ok) {
        title_right.setText(ok ? "取消" : "编辑");

        ed_shopName.setFocusableInTouchMode(ok);
        ed_shopName.setFocusable(ok);
        ed_shopName.setFocusableInTouchMode(ok);

        ed_shopPhone.setFocusableInTouchMode(ok);
        ed_shopPhone.setFocusable(ok);
        ed_shopPhone.setFocusableInTouchMode(ok);

        ed_shopAddress.setFocusableInTouchMode(ok);
        ed_shopAddress.setFocusable(ok);
        ed_shopAddress.setFocusableInTouchMode(ok);

        tvBtn_edit.setVisibility(ok ? View.VISIBLE : View.GONE);
        img_select.setVisibility(ok ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_select:
                selectAddress();
                break;
            case R.id.tvBtn_edit:
                submit();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Each press, entering or leaving edit mode, rebuilds new_account by a JSON round
                // trip of old_account, so edits land in a separate object. Leaving edit mode also
                // rewrites the fields from old_account, dropping typed text.
                isEdit = !isEdit;
                new_account = GsonUtils.fromJson(GsonUtils.toJson(old_account), AccountObject.class);
                canEdit(isEdit);
                if (!isEdit) {
                    initContent(OLD_CONTENT);
                }

                break;
        }

    }

    private void initLocation() {
        // The listener's work is posted to the UI thread because it changes views and toasts.
        mLocationClient = LocationClientUtil.initBDLocationClient(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                ShopInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageHelper.loadDrawableImg(ShopInfoActivity.this, R.drawable.position, img_location);
                        // Only a GPS or network fix is accepted; any other type shows its code in
                        // a toast.
                        if (location.getLocType() == BDLocation.TypeGpsLocation
                                || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                            // Province, city and district go into new_account, but only the
                            // detailed-address field is refreshed on screen.
                            new_account.setAddress(location.getAddrStr());
                            new_account.setProvince(location.getProvince());
                            new_account.setCity(location.getCity());
                            new_account.setDistCounty(location.getDistrict());

                            ed_shopAddress.setText(new_account.getAddress());
                            ToastUtil.showToast("定位成功");
                        } else {
                            ToastUtil.showToast("未获取到定位信息，错误码:" + location.getLocType());
                        }
                        // Stops the client after one result, success or not.
                        mLocationClient.stop();
                    }
                });
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }

        });
    }


    private void submit() {
        // Trimmed text is copied into new_account before checking, so values made only of spaces
        // count as empty.
        new_account.setCompany(ed_shopName.getText().toString().trim());
        new_account.setCompTel(ed_shopPhone.getText().toString().trim());
        new_account.setAddress(ed_shopAddress.getText().toString().trim());

        // Checks run in order name, phone, region (province), address; the first empty one shows
        // its prompt and nothing is sent.
        if (new_account.getCompany().isEmpty()) {
            ToastUtil.showToast("请输入商户名称");
        } else if (new_account.getCompTel().isEmpty()) {
            ToastUtil.showToast("请输入联系电话");
        } else if (new_account.getProvince().isEmpty()) {
            ToastUtil.showToast("请选择所属区域");
        } else if (new_account.getAddress().isEmpty()) {
            ToastUtil.showToast("请输入详细地址");
        } else {
            // Form keys differ from model names: company goes as accountName, compTel as acctTel,
            // distCounty as country, address as addr, plus the stored userNo and sysAccount.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("userNo", SharedPrefUtil.getUserNo(this));
            builder.add("sysAccount", SharedPrefUtil.getSysAccount(this));
            builder.add("accountName", new_account.getCompany());
            builder.add("acctTel", new_account.getCompTel());
            builder.add("province", new_account.getProvince());
            builder.add("city", new_account.getCity());
            builder.add("country", new_account.getDistCounty());
            builder.add("addr", new_account.getAddress());

            // The loading dialog is dismissed in both the failure and the response path.
            DialogUtils.showLoadingDialog(this);
            Api.shopEdit(builder, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    ShopInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismiss();
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read on the callback thread before posting, keeping this network
                    // read off the UI thread.
                    final String value = response.body().string();
                    ShopInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismiss();
                            // The HTTP status is checked first, then the envelope's success flag;
                            // a server failure shows its message and a non-2xx status is turned
                            // into text by its code.
                            if (response.isSuccessful()) {
                                HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                                if (result.isSuccess()) {
                                    isEdit = false;
                                    canEdit(false);
                                    // old_account now refers to the same object as new_account
                                    // until the next toggle press makes a fresh copy.
                                    old_account = new_account;
                                    ToastUtil.showToast("修改成功");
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


    private void selectAddress() {
        // An existing picker that is not showing is reopened; otherwise, including when one is
        // already showing, a new picker is built.
        if (null != cityPicker && !cityPicker.isShow()) {
            cityPicker.show();
        } else {
            // Opens preset to Hunan / Changsha / Changsha County with seven visible rows and
            // non-wrapping wheels.
            cityPicker = new CityPicker.Builder(this)
                    .textSize(14)
                    .title("选择地区")
                    .titleBackgroundColor("#a0C7C7C7")
                    .confirTextColor("#ff4400")
                    .cancelTextColor("#3F51B5")
                    .province("湖南省")
                    .city("长沙市")
                    .district("长沙县")
                    .textColor(Color.parseColor("#000000"))
                    .provinceCyclic(false)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(7)
                    .itemPadding(10)
                    .onlyShowProvinceAndCity(false)
                    .build();
            cityPicker.show();

            //监听方法，获取选择结果
            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    // The picker returns province, city and district at indexes 0, 1 and 2; they
                    // are stored in new_account and shown space-joined.
                    new_account.setProvince(citySelected[0]);
                    new_account.setCity(citySelected[1]);
                    new_account.setDistCounty(citySelected[2]);
                    ed_address.setText(citySelected[0] + " " + citySelected[1] + " " + citySelected[2]);
                }
            });
        }


    }

    private void queryAccount() {
        // The account is requested with sysAccount as a query-string parameter.
        String param = "?sysAccount=" + SharedPrefUtil.getSysAccount(this);
        Api.qryAccount(param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ShopInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read and logged on the callback thread before switching to the UI thread.
                final String value = response.body().string();
                LogUtils.w("account", value);
                ShopInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // The body is parsed twice: as HttpResult for the success flag, then
                            // as AccountResult for the account data. A failed flag or HTTP status
                            // shows nothing.
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                AccountResult res = GsonUtils.fromJson(value, AccountResult.class);
                                old_account = res.data;
                                initContent(OLD_CONTENT);
                            }

                        }
                    }
                });


            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client may be null if destroy happens before initLocation ran.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
