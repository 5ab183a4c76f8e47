/*
 * Collects a wholesaler's registration form and sends it as an encrypted multipart request with a
 * business-license photo. onCreate binds the views, creates the RegisterObject and starts a
 * one-shot device location lookup. onClick sends taps to region picking, license photo picking,
 * the SMS code request, submit or back. The region, coordinates and photo path are filled by
 * asynchronous callbacks and only read in submit, so any that have not arrived yet are still null
 * when submit copies them. OkHttp callbacks run off the main thread and switch back through
 * runOnUiThread before they touch dialogs, toasts or views.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.RegisterObject;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.CheckCodeCountDownTimer;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.ImageHelper;
import cn.cd100.bighome.utils.LazyUtils;
import cn.cd100.bighome.utils.LocationClientUtil;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.cd100.bighome.utils.encode.EnCode;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Response;

/**
 * 批发商注册界面
 *
 */
public class CompanyRegisterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shows the preview of the chosen license photo and is itself the tap target that opens the
     * image picker.
     */
    private ImageView img_charter;
    private TextView title_text;
    private EditText ed_name;
    private EditText ed_address;
    private EditText ed_tel;
    private EditText ed_loginPhone;
    private EditText ed_loginName;
    private EditText ed_loginPwd;
    private EditText ed_loginCode;
    private View bt_getCode;
    private EditText ed_detailAddress;
    /**
     * Created once in initDates and reused by every submit attempt; each attempt overwrites the
     * same setters, so a retry sends the latest form values.
     */
    private RegisterObject registerObject;
    /**
     * Built lazily on the first selectAddress call, so it stays null until the user first opens
     * the region picker.
     */
    private CityPicker cityPicker;
    /**
     * The district, city and province are set only in the picker's onSelected callback; submit
     * checks ed_address text, not these fields.
     */
    private String district;
    private String city;
    private String province;

    /**
     * 百度定位的Client
     */
    private LocationClient locationClient;
    /**
     * The coordinates are stored as strings from the first location fix and stay null if no fix
     * arrives before submit.
     */
    private String latitude;
    private String longitude;
    /**
     * Local original path of the chosen license image; null until the picker returns a result.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view.
        setContentView(R.layout.act_conmpany_register);

        // initView must run before initDates, because initDates writes to title_text, which
        // initView assigns.
        initView();
        initDates();
        initLocation();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        ImageView img_location = (ImageView) findViewById(R.id.img_location);

        View ll_address = findViewById(R.id.ll_address);
        img_charter = (ImageView) findViewById(R.id.img_charter);

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_address = (EditText) findViewById(R.id.ed_address);

        ed_detailAddress = (EditText) findViewById(R.id.ed_detailAddress);
        ed_tel = (EditText) findViewById(R.id.ed_tel);

        ed_loginPhone = (EditText) findViewById(R.id.ed_loginPhone);
        ed_loginName = (EditText) findViewById(R.id.ed_loginName);
        ed_loginPwd = (EditText) findViewById(R.id.ed_loginPwd);
        ed_loginCode = (EditText) findViewById(R.id.ed_loginCode);
        Button bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_getCode = findViewById(R.id.bt_getCode);

        title_back.setOnClickListener(this);
        img_location.setOnClickListener(this);
        img_charter.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        bt_getCode.setOnClickListener(this);
        ll_address.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initDates() {
        title_text.setText("商家注册");
        registerObject = new RegisterObject();

    }

    private void initLocation() {

        // The listener keeps only the first fix: it records the coordinates and then stops the
        // client, so one location is taken per screen unless start is called again.
        locationClient = LocationClientUtil.initBDLocationClient(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                // BDLocation returns doubles, and String.valueOf turns them into decimal text for
                // RegisterObject's string setters.
                latitude = String.valueOf(bdLocation.getLatitude());

                longitude = String.valueOf(bdLocation.getLongitude());
                LogUtils.w("latitude = " + latitude);
                LogUtils.w("longitude = " + longitude);

                locationClient.stop();
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        });

        locationClient.start();
    }

    @Override
    public void onClick(View v) {
        // Both the address row and the location icon open the same region picker.
        switch (v.getId()) {
            case R.id.ll_address:
            case R.id.img_location:
                selectAddress();
                break;

            case R.id.img_charter:
                selectCharter();
                break;

            case R.id.bt_getCode:
                qryCode();
                break;

            case R.id.bt_submit:
                submit();
                break;

            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }

    //选择营业执照
    private void selectCharter() {
        ImageHelper.openSingleSelectImage(this, new RxBusResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {

                LogUtils.w("company", "selectCharter = " + GsonUtils.toJson(imageRadioResultEvent));
                // Only the original path is kept; it is used for the preview now and for the
                // licensePhoto part at submit time.
                path = imageRadioResultEvent.getResult().getOriginalPath();
                ImageHelper.loadUrlImgFitCenter(CompanyRegisterActivity.this, path, img_charter);

            }
        }, false);
    }

    //选择地区
    private void selectAddress() {

        // An existing hidden picker is shown again with its earlier listener. If there is no
        // picker yet, or the current one is already showing, a new picker is built.
        if (cityPicker != null && !cityPicker.isShow()) {
            cityPicker.show();
        } else {
            // The picker opens preset to 湖南省 / 长沙市 / 长沙县. With onlyShowProvinceAndCity(false) it
            // has three wheels, which the callback below reads as three values.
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

            // The listener is attached only to a newly built picker; a reused picker keeps the
            // listener it got when it was built.
            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    //省份
                    province = citySelected[0];
                    //城市
                    city = citySelected[1];
                    //区县
                    district = citySelected[2];

                    // Joins the trimmed parts with single spaces, for example 湖南省, 长沙市 and 长沙县
                    // become "湖南省 长沙市 长沙县", which is what submit checks as non-empty.
                    ed_address.setText(province.trim() + " " + city.trim() + " " + district.trim());
                }
            });
        }
    }

    //获取验证码
    private void qryCode() {
        String phone = ed_loginPhone.getText().toString().trim();
        // The phone format is checked here before any request; submit only checks that the same
        // field is non-empty.
        if (!LazyUtils.isPhoneNumberValid(phone)) {
            Toast.makeText(CompanyRegisterActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", phone);
        // The register code request sends the stored channel id. submit sends the fixed "BIGMAK"
        // channel in the registration body instead.
        builder.add("channelId", SharedPrefUtil.getChannelId(this));
        builder.add("type", String.valueOf(Constants.SMS_REGISTER));

        // The loading dialog is dismissed in both the failure and response paths, so every outcome
        // closes it.
        DialogUtils.showLoadingDialog(CompanyRegisterActivity.this);
        Api.qryCode(builder, new Callback() {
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
                // string() reads the body over the network, so it runs on the OkHttp thread before
                // the switch to the UI thread.
                final String value = response.body().string();
                LogUtils.w("sms", "注册获取短信结果 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        // Success needs two checks: a 2xx HTTP status first, then the business
                        // success flag in the parsed HttpResult.
                        if (response.isSuccessful()) {

                            HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                // Each successful request starts a new countdown on the button:
                                // 60000 ms total with 1000 ms ticks, so 60 ticks of one second.
                                CheckCodeCountDownTimer timer = new CheckCodeCountDownTimer(bt_getCode, CheckCodeCountDownTimer.BUTTON, 60000, 1000);
                                timer.start();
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


    //提交注册
    private void submit() {

        LogUtils.w("deviceId", SharedPrefUtil.getDeviceId(CompanyRegisterActivity.this));

        // The fields are checked in screen order, and the first empty one stops submit with its
        // own toast, so at most one message shows per tap.
        final String name = ed_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入批发商名称", Toast.LENGTH_SHORT).show();
            return;
        }

        final String address = ed_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(CompanyRegisterActivity.this, "请选择批发商区域地址", Toast.LENGTH_SHORT).show();
            return;
        }
        final String detailAddress = ed_detailAddress.getText().toString().trim();
        if (TextUtils.isEmpty(detailAddress)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入批发商详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        final String tel = ed_tel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入批发商电话", Toast.LENGTH_SHORT).show();
            return;
        }

        final String loginPhone = ed_loginPhone.getText().toString().trim();
        if (TextUtils.isEmpty(loginPhone)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        final String loginCode = ed_loginCode.getText().toString().trim();
        if (TextUtils.isEmpty(loginCode)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        final String loginName = ed_loginName.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        final String loginPwd = ed_loginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginPwd)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            return;
        }


        // The channel id is hard-coded here, unlike qryCode, which reads it from SharedPrefUtil.
        registerObject.setChannelId("BIGMAK");
        registerObject.setDeviceId(SharedPrefUtil.getDeviceId(CompanyRegisterActivity.this));
        registerObject.setProperty(name);
        // The region and coordinates come from the picker and location callbacks and may still be
        // null at this point.
        registerObject.setProvince(province);
        registerObject.setCity(city);
        registerObject.setDistCounty(district);

        registerObject.setLatitude(latitude);
        registerObject.setLongitude(longitude);

        registerObject.setAddress(detailAddress);
        registerObject.setCompTel(tel);

        registerObject.setTel(loginPhone);
        registerObject.setCode(loginCode);
        registerObject.setUserName(loginName);
        registerObject.setPassword(loginPwd);

        String json = GsonUtils.toJson(registerObject);

        // Each submit makes a fresh random 16-character key. The JSON body is encrypted with it,
        // and the key itself is encrypted by enDESKey, so the server gets both as the "key" and
        // "params" parts.
        String key = LazyUtils.getStringRandom(16);

        String encode = EnCode.enCodeData(json, key);

        String enDESKey = EnCode.enDESKey(key);

        MultipartBody.Builder requestBody = new MultipartBody.Builder();

        requestBody.addFormDataPart("key", enDESKey);
        requestBody.addFormDataPart("params", encode);

        //营业执照添加照片
        Api.insertImage("licensePhoto", path, requestBody);

        DialogUtils.showLoadingDialog(CompanyRegisterActivity.this);
        // The registration goes as a multipart body because it carries the image part next to the
        // encrypted text parts.
        Api.companyRegister(requestBody, new Callback() {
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
                LogUtils.w("companyRegister", "注册结果 = " + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);

                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("注册成功");

                                LogUtils.w("companyRegister", "loginPhone= " + loginPhone);
                                // The login phone is stored as the saved user name and passed to
                                // LoginActivity under the "loginName" extra. This activity is not
                                // finished, so it stays below the login screen.
                                SharedPrefUtil.saveUserName(CompanyRegisterActivity.this, loginPhone);

                                //成功后打开登录界面
                                Intent intent = new Intent(CompanyRegisterActivity.this, LoginActivity.class);
                                intent.putExtra("loginName", loginPhone);
                                startActivity(intent);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the client does not call back into a destroyed activity.
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
