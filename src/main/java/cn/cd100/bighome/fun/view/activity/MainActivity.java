/*
 * Hosts the home, add-goods and shop-center fragments, switched by a radio group, and keeps push
 * registration and login state in step with the server. onCreate builds the tabs, then initPush
 * registers the JPush alias and calls updateSysUser when the local device ID differs from the one
 * queryUserBalance last saved from the server. onStart runs queryUserBalance, which also fills the
 * balance views. Network callbacks read the body on the OkHttp thread and touch views only inside
 * runOnUiThread. onActivityResult routes order, scanner, crop and picker results into the
 * fragments, and logout runs safetyExit, updateSysUser, then safetyClear.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RadioGroup;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.mode.OrderObject;
import cn.cd100.bighome.fun.mode.UserBalanceResult;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.fragment.AddGoodsFragment;
import cn.cd100.bighome.fun.view.fragment.HomeFragment;
import cn.cd100.bighome.fun.view.fragment.ShopCenterFragment;
import cn.cd100.bighome.utils.App;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    /**
     * Set to true only when JPush reports result code 0 for the alias. It lives on this activity
     * instance, so a newly created instance registers the alias again.
     */
    private boolean isAlias = false;
    private HomeFragment homeFragment;
    private AddGoodsFragment addGoodsFragment;
    private ShopCenterFragment shopCenterFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.act_main);
        initView();
        initPush();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the balance and the server's device ID are refreshed each time
        // the activity returns to the foreground, not only on creation.
        queryUserBalance();
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        // When push is stopped it is initialised here and the new registration ID is stored at
        // once. isPushStopped is then checked again, so the alias step can run in the same call.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);

            final String DeviceId = JPushInterface.getRegistrationID(this);
            SharedPrefUtil.saveDeviceId(this, DeviceId);
            LogUtils.w("deviceId", "设备ID = " + DeviceId);
        }
        if (!JPushInterface.isPushStopped(this)) {
            if (!isAlias) {
                // Registers the user number as the alias. The callback arrives asynchronously, so
                // isAlias stays false until it reports 0, and a failed attempt is retried only on
                // a later creation.
                JPushInterface.setAlias(this, SharedPrefUtil.getUserNo(this), new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        LogUtils.w("jPush", "别名注册" + i + "(0:成功),msg = " + s);
                        if (i == 0) {
                            isAlias = true;
                        }
                    }
                });
            }
        }

        // Fallback for when push was already running: the stored ID can be empty because
        // updateSysUser's failure path clears it, so it is fetched from JPush again.
        String deviceId = SharedPrefUtil.getDeviceId(this);
        if (TextUtils.isEmpty(deviceId) && !JPushInterface.isPushStopped(this)) {
            deviceId = JPushInterface.getRegistrationID(this);
            SharedPrefUtil.saveDeviceId(this, deviceId);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            // The server's ID is the one saved by queryUserBalance. Because onCreate runs before
            // onStart, this compares against a value stored on an earlier launch, and a missing or
            // different server value triggers the update.
            if (!deviceId.equals(SharedPrefUtil.getSevDeviceId(this))) {
                updateSysUser(deviceId, Constants.LOGIN_YES);
            }
        }
    }

    /**
     * 切换页面
     */
    private void initView() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // A recreated activity gets its fragments back from the manager, so new ones are made and
        // added only on the first creation.
        boolean restored = getSupportFragmentManager().findFragmentByTag("home") != null;
        homeFragment = restored ? (HomeFragment) getSupportFragmentManager().findFragmentByTag("home") : new HomeFragment();
        addGoodsFragment = restored ? (AddGoodsFragment) getSupportFragmentManager().findFragmentByTag("addGoods") : new AddGoodsFragment();
        shopCenterFragment = restored ? (ShopCenterFragment) getSupportFragmentManager().findFragmentByTag("shopCenter") : new ShopCenterFragment();


        // The exit callback is set on both new and restored fragments, so it always calls
        // safetyExit on this activity instance.
        shopCenterFragment.setShopCenter(new ShopCenterFragment.ShopCenter() {
            @Override
            public void exit() {
                safetyExit();
            }
        });

        // All three fragments are added once and afterwards only shown or hidden, so switching
        // tabs keeps each fragment's views and input instead of recreating them.
        if (!restored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout, homeFragment, "home")
                    .add(R.id.frameLayout, addGoodsFragment, "addGoods")
                    .add(R.id.frameLayout, shopCenterFragment, "shopCenter")
                    .show(homeFragment).hide(addGoodsFragment).hide(shopCenterFragment).commit();
        }
        //radioGroup默认选择中
        radioGroup.check(R.id.rBtn_home);
        //设置监听 切换page
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each case shows one fragment and hides the other two. The listener is attached
                // after the default check, so that check fires no transaction.
                switch (i) {
                    case R.id.rBtn_home:
                        getSupportFragmentManager().beginTransaction()
                                .hide(addGoodsFragment)
                                .hide(shopCenterFragment)
                                .show(homeFragment).commit();
                        break;
                    case R.id.rBtn_addGoods:
                        getSupportFragmentManager().beginTransaction()
                                .show(addGoodsFragment)
                                .hide(shopCenterFragment)
                                .hide(homeFragment)
                                .commit();
                        break;
                    case R.id.rBtn_shopCenter:

                        getSupportFragmentManager().beginTransaction()
                                .hide(addGoodsFragment)
                                .show(shopCenterFragment)
                                .hide(homeFragment)
                                .commit();
                        break;
                }
            }
        });
    }

    /**
     * 更新用户设备号
     *
     * @param deviceId
     * @param isLogin  0注销用户  1有效用户
     */
    private void updateSysUser(final String deviceId, final int isLogin) {


        // isLogin carries Constants.LOGIN_YES when initPush registers this device and
        // Constants.LOGIN_NO when safetyExit logs out.
        FormBody.Builder body = new FormBody.Builder();
        body.add("userNo", SharedPrefUtil.getUserNo(MainActivity.this));
        body.add("channelId", "BIGMAK");
        body.add("deviceId", deviceId);
        body.add("isLogin", String.valueOf(isLogin));

        Api.updateSysUser(body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure the stored device ID is cleared, so the next initPush fetches
                // it again and retries the update.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        LogUtils.e("更新设备ID失败");
                        SharedPrefUtil.saveDeviceId(MainActivity.this, "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp callback thread, since reading it is
                // blocking I/O and can be done only once; the string is captured for the UI
                // runnable.
                final String value = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                LogUtils.w("deviceId", "更新设备ID成功");
                                // Logout completes only after the server accepts the LOGIN_NO
                                // update; a failed logout leaves the user signed in.
                                if (isLogin == Constants.LOGIN_NO) {
                                    safetyClear();
                                }
                            }
                            // Checked independently of success and of isLogin: this exact server
                            // message, saying the user does not exist, also sends the app back to
                            // login.
                            if (result.message.equals("0:用户不存在")) {
                                safetyClear();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 查询用户余额
     */
    private void queryUserBalance() {
        // The user number goes in the query string appended to the endpoint path.
        String path = "?userNo=" + SharedPrefUtil.getUserNo(MainActivity.this);

        Api.qryUserBalance(path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("更新余额失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("userBalance", value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                UserBalanceResult userBalanceResult = GsonUtils.fromJson(value, UserBalanceResult.class);

                                String deviceId = userBalanceResult.data.getDeviceId();
                                // Saved so the next initPush can compare the local registration ID
                                // with what the server holds.
                                SharedPrefUtil.saveSevDeviceId(MainActivity.this, deviceId);

                                double balance = userBalanceResult.data.getBalance();
                                // Shop center shows the raw double, e.g. 1234.5, while home shows
                                // a capped whole number.
                                shopCenterFragment.tv_balance.setText(String.valueOf(balance));
                                // Example: 1500.0 shows 999+. Values of 999.0 and below go through
                                // the "##" pattern, which drops decimals with half-even rounding,
                                // so 12.6 shows 13 and 12.5 shows 12.
                                if (balance > 999) {
                                    homeFragment.tv_balance.setText("999+");
                                } else {
                                    DecimalFormat df = new DecimalFormat("##");
                                    homeFragment.tv_balance.setText(df.format(balance));
                                }
                            }
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.w("onActivityResult", "requestCode = " + requestCode);
        LogUtils.w("onActivityResult", "resultCode = " + resultCode);

        // Only OK results are handled. Each request code is checked on its own, and super is still
        // called at the end.
        if (resultCode == RESULT_OK) {

            //订单状态变更返回
            if (requestCode == Constants.REQUEST_CODE_ORDER) {
                // The order detail screen sets this extra on success, so the home fragment
                // receives the order with its updated state.
                OrderObject order = data.getParcelableExtra("order");
                homeFragment.changeOrderState(order);
            }

            if (requestCode == IntentIntegrator.REQUEST_CODE) {//扫描二维码/条形码返回
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {
                    // A scan with no contents gets a toast; otherwise the scanned code fills the
                    // add-goods code field.
                    if (scanResult.getContents() == null) {
                        ToastUtil.showToast("未扫描到信息");
                    } else {
                        addGoodsFragment.ed_code.setText(scanResult.getContents());
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }

            if (requestCode == Constants.REQUEST_CODE_CROP_DETAIL) {//imgCrop图片裁剪返回
                LogUtils.w("imgCrop", "imgCrop回调");
                ArrayList<String> resultUris = data.getStringArrayListExtra("uris");
                // An empty crop list shows a toast and returns before the final super call.
                if (resultUris.size() == 0) {
                    ToastUtil.showToast("没有裁剪图片");
                    return;
                }
                LogUtils.w("imgCrop", "imgCrop回调成功  = " + resultUris.toString());
                // Each cropped URI becomes an ImageObject with an empty file ID, and all of them
                // are added to the add-goods image adapter in one call.
                ArrayList<ImageObject> images = new ArrayList<>();
                for (String resultUri : resultUris) {
                    ImageObject image = new ImageObject();
                    image.setFileId("");
                    image.setImageUrl(resultUri);
                    image.setLocaleCode(20);
                    images.add(image);
                }
                addGoodsFragment.imgSelectAdapter.addImg(images);
            }

            if (requestCode == 202) {//多图片选择
                // The picker returns ready ImageObject items under imageObjects, so they go to the
                // adapter unchanged.
                ArrayList<ImageObject> imageObjects = data.getParcelableArrayListExtra("imageObjects");
                addGoodsFragment.imgSelectAdapter.addImg(imageObjects);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出当前账号
     */
    public void safetyExit() {
        // Logout is confirmed first. The confirm button shows a loading dialog that
        // updateSysUser's callbacks dismiss, and the account is cleared only on its success path.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("退出当前登录的账户?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DialogUtils.showLoadingDialog(MainActivity.this);
                        updateSysUser(SharedPrefUtil.getDeviceId(MainActivity.this), Constants.LOGIN_NO);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();

    }

    /**
     * Clears the saved login, opens the login screen with CLEAR_TOP and finishes this activity, so
     * back does not return to the tabs.
     */
    private void safetyClear() {
        SharedPrefUtil.loginOut(MainActivity.this);
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }


    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    private long oldTime = 0;

    @Override
    public void onBackPressed() {
        long newTime = System.currentTimeMillis();
        // Exits when this press comes within 1000 ms of the recorded one. Example: a press at
        // t=5000 records 5000; another at 5600 gives 4600, which is not above 5000, so
        // App.exitClient runs; one at 6200 instead gives 5200 and only shows the hint again.
        if (!((newTime - 1000) > oldTime)) {
            App.exitClient();
        } else {
            oldTime = newTime;
            ToastUtil.showToast("再点击一次退出大麦家");
        }
    }
}
