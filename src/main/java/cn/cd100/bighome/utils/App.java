package cn.cd100.bighome.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class named in the manifest. It keeps itself as the app-wide Context and
 * the list of open activities, which BaseActivity fills and empties.
 */
public class App extends Application {

    private static App app;
    public static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static App getApp() {
        return app;
    }

    //退出程序，关闭所有页面
    public static void exitClient() {
        // A copy is walked, because each activity removes itself from the list when destroyed.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }
}
