/*
 * Runs the login screen: it fills in the user name, sets up the push library once to obtain a
 * device id, and sends the login request with encrypted parameters. submit checks that both fields
 * are non-empty, builds JSON with user number, password, channel id and the stored device id,
 * encrypts it with a fresh random key and sends that key encrypted alongside. On success it saves
 * the returned login data through SharedPrefUtil, opens MainActivity and finishes itself. Because
 * push setup and the field refill run from onResume, they repeat each time the screen comes back.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.LoginResult;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LazyUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.cd100.bighome.utils.encode.EnCode;
import cn.jpush.android.api.JPushInterface;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the extra that initDates reads to fill in the user name; it is public so other
     * screens can put it.
     */
    public static final String INTENT_TAG = "userName";//用户名

    private EditText et_userName, et_userPwd;
    /**
     * Created in initDates after initView has already set the long-press listener; the listener
     * only reads it when a long press happens, which comes after onCreate has finished.
     */
    private DialogUtils.URLDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        initView();
        initDates();
    }

    /**
     * 初始化推送ID
     */
    private void initPush() {
        // Setup runs only while no device id is stored; if getRegistrationID returns empty, the
        // empty value is saved and the check runs again on the next onResume.
        if (TextUtils.isEmpty(SharedPrefUtil.getDeviceId(this))) {
            LogUtils.w("deviceId", "启动推送");
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            String DeviceId = JPushInterface.getRegistrationID(this);
            LogUtils.w("deviceId", "设备ID = " + DeviceId);
            SharedPrefUtil.saveDeviceId(this, DeviceId);
        }
    }

    private void initView() {
        et_userName = (EditText) findViewById(R.id.et_checkCode);
        et_userPwd = (EditText) findViewById(R.id.et_userPwd);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        Button btn_register = (Button) findViewById(R.id.btn_register);
        Button btn_forget = (Button) findViewById(R.id.btn_forgetPwd);
        TextView versionName = (TextView) findViewById(R.id.tv_versionName);
        versionName.setText("V " + LazyUtils.getAppVersionName(this));
        // 长按版本号，输入特定账号密码时弹出地址设置对话框
        versionName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (et_userName.getText().toString().equals("13800000000") && et_userPwd.getText().toString().equals("666666")) {
                    dialog.show();
                }
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling still runs.
                return false;
            }
        });
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
    }

    private void initDates() {
        dialog = new DialogUtils.URLDialog(this);
        String userName = getIntent().getStringExtra(INTENT_TAG);
        // The intent extra takes priority, then the stored user number; when a name is filled in,
        // focus goes straight to the password field.
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPrefUtil.getUserNo(this);//获取登录的用户名
        }
        et_userName.setText(userName);
        if (!TextUtils.isEmpty(userName)) {
            et_userPwd.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPush();
        initIntent();
    }

    private void initIntent() {
        // A "loginName" extra overrides the field; otherwise the stored user name fills it only
        // when it is still empty, and the password is cleared on every resume.
        String loginName = getIntent().getStringExtra("loginName");
        LogUtils.w("loginName", "注册带回loginName = " + loginName);
        if (!TextUtils.isEmpty(loginName)) {
            et_userName.setText(loginName);
        } else if (TextUtils.isEmpty(et_userName.getText())) {
            LogUtils.w("loginName", "getUserName = " + SharedPrefUtil.getUserName(this));
            et_userName.setText(SharedPrefUtil.getUserName(this));
        }
        et_userPwd.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                submit();
                break;
            case R.id.btn_forgetPwd://忘记密码
                Intent intent = new Intent(this, ForgetPassWordActivity.class);
                intent.putExtra("userName", et_userName.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_register://新用户注册
                startActivity(new Intent(LoginActivity.this, RegisterTypeActivity.class));
                break;
        }
    }

    /**
     * 登录操作
     */
    private void submit() {
        // Both fields are trimmed, and the user name is checked first, so only one toast shows per
        // attempt.
        String userName = et_userName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            final String userPwd = et_userPwd.getText().toString().trim();
            if (TextUtils.isEmpty(userPwd)) {
                Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                final JSONObject paramJson = new JSONObject();
                try {
                    paramJson.put("userNo", userName)
                            .put("password", userPwd)
                            .put("channelId", "BIGMAK")
                            .put("deviceId", SharedPrefUtil.getDeviceId(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.w("login", "登录 = " + userName);
                // Each attempt makes a new 16-character key; the parameters are encrypted with it,
                // and the key itself goes through enDESKey so both travel in the same request.
                String desKey = LazyUtils.getStringRandom(16);
                String encodeParams = EnCode.enCodeData(paramJson.toString(), desKey);//加密参数模块
                String encodeDesKey = EnCode.enDESKey(desKey);//des加密key
                DialogUtils.showLoadingDialog(this);
                Api.Login(encodeDesKey, encodeParams, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(e.toString());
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
                        // The body is read on the network thread before posting, since string()
                        // blocks and can be read only once.
                        final String value = response.body().string();
                        LogUtils.w("login", "登陆返回 = " + value + "---" + response.code());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss();
                                if (response.isSuccessful()) {
                                    HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                                    if (result.isSuccess()) {
                                        // Login data is saved before MainActivity starts, and
                                        // finish drops this screen from the back stack so Back
                                        // does not return to it.
                                        LoginResult loginResult = GsonUtils.fromJson(value, LoginResult.class);
                                        SharedPrefUtil.saveLoginInfo(LoginActivity.this, loginResult.data);
                                        Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(intent1);
                                        LoginActivity.this.finish();
                                    } else {
                                        ToastUtil.showToast(result.message);
                                    }
                                } else {
                                    // Non-2xx status codes are turned into a message by
                                    // Constants.RequestErrorMessage.
                                    ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
