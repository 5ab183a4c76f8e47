/*
 * Starts the splash screen through the package's launch intent and follows where it leads. On
 * first run a three-page guide shows, and its last page moves on only once the version check has
 * answered. Returning users see a welcome toast and wait about three seconds before Login or Main
 * opens, depending on whether a session exists. A higher server versionNo shows an update dialog
 * that holds the start until it is dismissed. Blocks synchronized on state keep the backend from
 * answering while they run.
 */
package cn.cd100.bighome.fun.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.utils.SharedPrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTestCase {

    /** Starts the app as the launcher does, through the manifest's MAIN/LAUNCHER entry. */
    private static SplashActivity open() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.cd100.bighome");
        // Fails if the manifest's launcher entry points at any other activity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Splash's own next screen after the welcome, the ~3 s wait and the zoom. */
    private static Intent afterWelcome(SplashActivity splash) {
        waitForToast("欢迎进入大麦家");
        ShadowToast.reset(); // the next launch waits for its own welcome
        // 3100 ms covers the roughly three-second wait plus a margin before the next screen is
        // started.
        pass(3100);
        return waitForStarted(splash);
    }

    @Test
    public void firstRunGuideWaitsForTheVersionCheckThenOpensLogin() {
        SplashActivity splash;
        View lastPage = null;
        synchronized (state) { // the stand-in cannot answer the version check yet
            splash = open();
            ViewPager guide = (ViewPager) splash.findViewById(R.id.viewPager);
            assertEquals(View.VISIBLE, guide.getVisibility());
            // Jumps straight to the third and last page without animation; the short pass lets the
            // pager lay it out.
            guide.setCurrentItem(2, false);
            pass(100);
            // The page that has a click listener is taken as the last page, because the pager's
            // child order need not match page order.
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).hasOnClickListeners()) lastPage = guide.getChildAt(i);
            }
            lastPage.performClick();
            // Tapping before the version check answers only shows a wait hint and starts nothing.
            assertEquals("请稍后,正在加载必要配置", ShadowToast.getTextOfLatestToast());
        }
        // Once the lock is released the check completes and the welcome toast appears; the same
        // tap then opens Login and marks the app as used.
        waitForToast("欢迎进入大麦家");
        lastPage.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPrefUtil.getUse(app));
    }

    @Test
    public void returningUserGoesToLoginWithoutSessionAndToMainWithOne() {
        // Marking the app as used skips the guide on launch.
        SharedPrefUtil.saveUse(app);
        assertEquals(LoginActivity.class.getName(), afterWelcome(open()).getComponent().getClassName());
        signInSupplier();
        assertEquals(MainActivity.class.getName(), afterWelcome(open()).getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheUpdateInsteadOfMovingOn() {
        SharedPrefUtil.saveUse(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        synchronized (state) {
            // versionNo decides whether an update is offered; version is only the label shown in
            // the dialog.
            state.version.versionNo = "2";
            state.version.version = "2.0";
        }
        SplashActivity splash = open();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V2.0", ((TextView) update.findViewById(R.id.tv_message)).getText().toString());
        // Even after the usual wait, nothing is started while the dialog is open.
        pass(3100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        update.findViewById(R.id.tv_dialog_cancel).performClick(); // "以后再说" goes on with the start
        assertEquals(LoginActivity.class.getName(), afterWelcome(splash).getComponent().getClassName());
    }
}
