/*
 * Resets a forgotten password in two steps: request an SMS code for the user name, then submit the
 * code with a new password typed twice. The user name field is prefilled from the INTENT_TAG
 * extra. One countdown timer is created on the first code request, reused on later ones and
 * cancelled in onDestroy. On success the new password request opens LoginActivity with the user
 * name and finishes this screen.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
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
import cn.cd100.bighome.fun.mode.SMSResult;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.CheckCodeCountDownTimer;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LazyUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.ToastUtil;
import cn.cd100.bighome.utils.encode.EnCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面
 */

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_text;
    private ImageView title_back;
    private EditText et_userName;
    private EditText et_checkCode;
    private Button btn_getCode;
    private EditText et_newPwd;
    private EditText et_ensurePwd;
    private Button btn_submit;
    /**
     * Created on the first getCheckCode call and reused, so repeated taps restart the same
     * countdown instead of stacking timers.
     */
    private CheckCodeCountDownTimer mTimer;
    /**
     * Extra key that callers use to pass the user name to prefill.
     */
    public static final String INTENT_TAG = "userName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pwd);
        initView();


    }

    private void initView() {

        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);

        et_userName = (EditText) findViewById(R.id.et_userName);
        et_checkCode = (EditText) findViewById(R.id.et_checkCode);
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        et_newPwd = (EditText) findViewById(R.id.et_newPwd);
        et_ensurePwd = (EditText) findViewById(R.id.et_ensurePwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        title_text.setText("忘记密码");

        // If the extra is missing, getStringExtra returns null and the field starts empty.
        et_userName.setText(getIntent().getStringExtra(INTENT_TAG));

        title_back.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();

                break;
            case R.id.btn_getCode:
                getCheckCode();
                break;
            case R.id.title_back:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops it from updating the button after the activity is gone.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    //获取验证码
    private void getCheckCode() {
        String userName = et_userName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(ForgetPassWordActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent, so it runs even when the request fails.
        if (mTimer == null) {
            mTimer = new CheckCodeCountDownTimer(btn_getCode, CheckCodeCountDownTimer.BUTTON, 60 * 1000, 1000);
        }
        mTimer.start();
        FormBody.Builder builder = new FormBody.Builder();
        // Uses the SMS_FORGET type and sends no channel id, unlike the register code request.
        builder.add("type", String.valueOf(Constants.SMS_FORGET));
        builder.add("userNo", userName);
        Api.qryCode(builder, new Callback() {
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

                LogUtils.w("获取验证码=" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                // The same JSON is parsed a second time as SMSResult to read its
                                // data field for the confirmation toast.
                                SMSResult smsResult = GsonUtils.fromJson(value, SMSResult.class);
                                ToastUtil.showToast("短信已发送至" + smsResult.data + "，请注意查收");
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

    //提交修改
    private void submit() {
        final String userName = et_userName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(ForgetPassWordActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();

            return;
        }
        String checkCode = et_checkCode.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(ForgetPassWordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPwd = et_newPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(ForgetPassWordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String ensurePwd = et_ensurePwd.getText().toString().trim();
        if (TextUtils.isEmpty(ensurePwd)) {
            Toast.makeText(ForgetPassWordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both passwords are compared after trim, and the trimmed value is the one sent.
        if (!newPwd.equals(ensurePwd)) {
            Toast.makeText(ForgetPassWordActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {
            // If put throws, the exception is only printed and the partly filled object is still
            // encrypted and sent.
            paramJson.put("userNo", userName).put("code", checkCode).put("newPass", newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //生成16位密钥
        String desKey = LazyUtils.getStringRandom(16);
        String encode = EnCode.enCodeData(paramJson.toString(), desKey);
        String enDESKey = EnCode.enDESKey(desKey);

        DialogUtils.showLoadingDialog(ForgetPassWordActivity.this);

        // This request is a plain form body, not multipart, because there is no file to send.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("key", enDESKey);
        builder.add("params", encode);
        Api.submitReSetPwd(builder, new Callback() {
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

                LogUtils.w("editPwd", "修改密码=" + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtils.fromJson(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("密码修改成功,请重新登录");
                                //回到登录界面进行登录
                                Intent in = new Intent(ForgetPassWordActivity.this, LoginActivity.class);
                                // LoginActivity receives the user name under "userName" here,
                                // while registration passes it under "loginName".
                                in.putExtra("userName", userName);
                                startActivity(in);
                                // Finishing removes this screen, so Back from the login screen
                                // does not return here.
                                ForgetPassWordActivity.this.finish();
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

}
