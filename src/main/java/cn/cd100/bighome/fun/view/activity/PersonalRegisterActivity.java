/*
 * Runs the personal sign-up screen, which collects a phone number, real name, password, SMS code
 * and invitation code. The get-code button checks the phone number and posts a form request; when
 * the server accepts it, a countdown starts on that button. Submit checks every field, shows a
 * loading dialog and builds the fields as JSON. It encrypts that JSON with a fresh random key,
 * encrypts the key, and posts both as a multipart body. On success it saves the phone number and
 * opens the login screen. OkHttp callbacks arrive off the UI thread, so every toast, dialog and
 * screen change is posted back through runOnUiThread.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.CheckCodeCountDownTimer;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LazyUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.cd100.bighome.utils.encode.EnCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：个人注册
 */

public class PersonalRegisterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The input fields are assigned in initView and read by qryCode and submit, so initView must
     * run before any click can arrive.
     */
    private EditText ed_loginPhone;
    private EditText ed_loginName;
    private EditText ed_loginPwd;
    private EditText ed_loginCode;
    private EditText ed_invitation;
    /**
     * Kept as a field because the qryCode response callback hands this view to the countdown
     * timer.
     */
    private View bt_getCode;

    /**
     * The layout must be set before initView, because initView looks up its views in act_register.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initView();
    }

    private void initView() {

        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);

        ed_loginPhone = (EditText) findViewById(R.id.ed_loginPhone);
        ed_loginName = (EditText) findViewById(R.id.ed_loginName);
        ed_loginPwd = (EditText) findViewById(R.id.ed_loginPwd);
        ed_loginCode = (EditText) findViewById(R.id.ed_loginCode);
        ed_invitation = (EditText) findViewById(R.id.ed_invitation);

        View bt_submit = findViewById(R.id.bt_submit);
        bt_getCode = findViewById(R.id.bt_getCode);

        bt_getCode.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        title_back.setOnClickListener(this);
        title_text.setText("个人注册");
    }

    @Override
    public void onClick(View v) {

        // All three clickable views register this activity as their listener in initView, so each
        // click is routed here by view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.bt_getCode:
                qryCode();
                break;

            case R.id.bt_submit:
                submit();
                break;
        }
    }

    private void qryCode() {

        // Trimming first keeps surrounding spaces from failing the phone-number check.
        String loginPhone = ed_loginPhone.getText().toString().trim();

        if (!LazyUtils.isPhoneNumberValid(loginPhone)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request type is the SMS_REGISTER constant sent as a string, and the channel id comes
        // from shared preferences.
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("userNo", loginPhone);
        paramsBuilder.add("channelId", SharedPrefUtil.getChannelId(this));
        paramsBuilder.add("type", String.valueOf(Constants.SMS_REGISTER));

        Api.qryCode(paramsBuilder, new Callback() {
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

                final String s = response.body().string();
                LogUtils.w("qryCode", s);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The HTTP status is checked first: only successful responses are parsed
                        // as HttpResult, and any other status is turned into a message from its
                        // code.
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(s, HttpResult.class);
                            if (result.isSuccess()) {
                                // The countdown runs for 60000 ms in 1000 ms ticks, which is 60
                                // ticks, and is tied to the get-code button in BUTTON mode.
                                new CheckCodeCountDownTimer(bt_getCode, CheckCodeCountDownTimer.BUTTON, 60000, 1000).start();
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
     * The checks run in a fixed order: phone, code, name, password, invitation. The first one that
     * fails shows its toast and returns, so the user sees one message at a time and nothing is
     * sent.
     */
    private void submit() {

        final String loginPhone = ed_loginPhone.getText().toString().trim();

        if (!LazyUtils.isPhoneNumberValid(loginPhone)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        String loginCode = ed_loginCode.getText().toString().trim();
        if (TextUtils.isEmpty(loginCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String loginName = ed_loginName.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        String loginPwd = ed_loginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginPwd)) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String invitation = ed_invitation.getText().toString().trim();
        if (TextUtils.isEmpty(invitation)) {
            Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog opens only after every check passes, and each callback path dismisses
        // it on the UI thread.
        DialogUtils.showLoadingDialog(this);

        JSONObject paramObj = new JSONObject();
        try {
            // Unlike qryCode, the channel id here is a fixed string rather than the value from
            // shared preferences.
            paramObj
                    .put("userName", loginName)
                    .put("tel", loginPhone)
                    .put("password", loginPwd)
                    .put("code", loginCode)
                    .put("channelId", "BIGMAK")
                    .put("inviteCode", invitation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the password is masked in the log output
        LogUtils.w("register", "个人注册未加密参数---"
                + paramObj.toString().replace(JSONObject.quote(loginPwd), "\"******\""));

        // Each submit makes a new 16-character random key, encrypts the JSON with it, then
        // encrypts the key itself. The two results travel together as the "key" and "params" parts
        // of the multipart body.
        String desKey = LazyUtils.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(paramObj.toString(), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);

        MultipartBody.Builder paramsBuilder = new MultipartBody.Builder();
        paramsBuilder.addFormDataPart("key", encodeDesKey);
        paramsBuilder.addFormDataPart("params", encodeParams);

        Api.companyRegister(paramsBuilder, new Callback() {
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

                // Read before switching threads, because the response body can only be consumed
                // once. A read that breaks off is handled as a failed request.
                final String s;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LogUtils.w("register", "注册结果 = " + s);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the result is inspected, so it closes on
                        // every outcome.
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(s, HttpResult.class);
                            if (result.isSuccess()) {
                                ToastUtil.showToast("注册成功");

                                LogUtils.w("companyRegister", "loginPhone= " + loginPhone);
                                // The phone number, not the entered name, is stored as the user
                                // name and passed to LoginActivity as the "loginName" extra. This
                                // activity is not finished, so it stays on the back stack.
                                SharedPrefUtil.saveUserName(PersonalRegisterActivity.this, loginPhone);
                                Intent intent = new Intent(PersonalRegisterActivity.this, LoginActivity.class);
                                intent.putExtra("loginName", loginPhone);
                                startActivity(intent);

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
