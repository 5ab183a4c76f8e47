/*
 * Startup screen: it applies the saved server environment, goes fullscreen, starts push and stores
 * the device registration id. It then shows a static image for returning users or a three-page
 * guide on first launch, starts a version check and asks for storage permissions. Both a finished
 * check and a download error call jumpToMain. For returning users this waits, plays a zoom and
 * opens login or main by whether a user id is stored. On first launch it only sets isUpdate, which
 * the guide's enter button waits for before marking the app used and opening login.
 */
package cn.cd100.bighome.fun.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.URLs;
import cn.cd100.bighome.fun.controller.ViewPagerAdapter;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.utils.ImageHelper;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.PermissionUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;
import cn.cd100.bighome.utils.VersionUpUtil;
import cn.jpush.android.api.JPushInterface;

public class SplashActivity extends BaseActivity {

    private ImageView img_splash;
    private TextView tv_copyright;
    private ViewPager viewPager;
    /**
     * Used both as the delay before the zoom and as its duration, so a returning user leaves about
     * 3000 ms after the version check finishes.
     */
    private static final int ANIMATION_TIME = 1500;//动画时间
    /**
     * Final scale of the splash image on both axes: 1.0 grows to 1.35, i.e. 135%.
     */
    private static final float SCALE_END = 1.35F;
    /**
     * Set once the version check is done on first launch; the guide's enter button refuses until
     * then.
     */
    private boolean isUpdate = false;
    /**
     * Whether the app has been used before, read from preferences in initView.
     */
    private boolean use;

    private VersionUpUtil upUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any request so the version check goes to the chosen host.
        initHostUrl();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);

        initPush();
        initView();
        qryUpData();
        checkPermission();
    }

    //判断测试和正式环境
    private void initHostUrl() {
        int loginUrl = SharedPrefUtil.getLoginUrl(this);
        URLs.changeURL(loginUrl);
    }

    //初始化推送并保存设备ID
    private void initPush() {
        LogUtils.w("deviceId", "启动推送");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String DeviceId = JPushInterface.getRegistrationID(this);
        SharedPrefUtil.saveDeviceId(this,DeviceId);
        LogUtils.w("deviceId",DeviceId);
    }

    private void initView() {
        img_splash = (ImageView) findViewById(R.id.img_splash);
        tv_copyright = (TextView) findViewById(R.id.tv_copyright);
        //判断是否使用过
        use = SharedPrefUtil.getUse(this);
        tv_copyright.setVisibility(use ? View.VISIBLE : View.GONE);
        img_splash.setVisibility(use ? View.VISIBLE : View.GONE);
        if (!use) {
            initViewPager();
        } else {
            ImageHelper.loadDrawableImg(this, R.drawable.ydy, img_splash);
        }
    }

    //查询版本更新
    private void qryUpData() {
        // Next is overridden so a finished version check continues to jumpToMain.
        upUtil = new VersionUpUtil(this, true) {
            @Override
            public void Next() {
                jumpToMain();
            }
        };
        upUtil.setDownloadErr(new VersionUpUtil.Downloading() {
            @Override
            public void error() {
                jumpToMain();
            }
        });
        upUtil.start();
    }

    //授予相关权限
    private void checkPermission() {
        PermissionUtils.havePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE);
        PermissionUtils.havePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE);
    }

    //进入主页面
    private void jumpToMain() {
        ToastUtil.showToast("欢迎进入大麦家");
        // First launch does not animate; it only unlocks the guide's enter button.
        if (use) {
            img_splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            }, ANIMATION_TIME);
        } else {
            isUpdate = true;
        }
    }

    //滑动引导页
    private void initViewPager() {
        img_splash.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setVisibility(View.VISIBLE);
        int[] imgs = new int[]{R.drawable.ydy1, R.drawable.ydy2, R.drawable.ydy3};
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this, imgs) {
            @Override
            public void InputClick() {
                // Only after the version check: saves the used flag so later launches take the
                // splash-image path, then opens login.
                if (isUpdate) {
                    SharedPrefUtil.saveUse(SplashActivity.this);
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                } else {
                    ToastUtil.showToast("请稍后,正在加载必要配置");
                }
            }
        };
        viewPager.setAdapter(viewPagerAdapter);
    }

    //闪屏界面留存一段时间后消失
    private void startAnim() {


        ObjectAnimator animX = ObjectAnimator.ofFloat(img_splash, "scaleX", 1.0F, SCALE_END);
        ObjectAnimator animY = ObjectAnimator.ofFloat(img_splash, "scaleY", 1.0F, SCALE_END);

        //两个动画同时执行
        final AnimatorSet set = new AnimatorSet();
        // Both scale animators run together for ANIMATION_TIME ms.
        set.setDuration(ANIMATION_TIME).play(animX).with(animY);
        set.start();

        //监听关闭事件

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                upUtil = null;
                // An empty stored user id sends the user to login; otherwise straight to the main
                // screen. Either way the splash finishes.
                if (TextUtils.isEmpty(SharedPrefUtil.getUserId(SplashActivity.this))) {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                } else {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //权限请求返回后显示下载提示

        if (requestCode == PermissionUtils.DEFAULT_MORE) {
            upUtil.showDownloadWarnDialog();
        }
    }

}
