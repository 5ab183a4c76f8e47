/*
 * Base activity that locks every screen to portrait and keeps the soft keyboard hidden on entry.
 * Each live activity is tracked in App.activityList, and ApiClient requests are cancelled once
 * that list empties.
 */
package cn.cd100.bighome.fun.view.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import cn.cd100.bighome.api.ApiClient;
import cn.cd100.bighome.utils.App;
import cn.cd100.bighome.utils.LogUtils;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and soft input mode are set before super.onCreate, so they are in place when
        // the window is first set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        App.activityList.add(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(getClass().getName() + "---->    onDestroy");
        App.activityList.remove(this);
        // Requests are cancelled only when the last activity goes, so the screen below keeps its own.
        if (App.activityList.isEmpty()) {
            ApiClient.cancelAll();
        }
        super.onDestroy();
    }
}
