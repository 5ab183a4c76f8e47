package backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the stand-in backend and launches the manifest's launcher activity in
 * Robolectric, following the screens it opens and printing each one it reaches.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInBackend backend = StandInBackend.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            for (int screen = 0; screen < 3 && intent != null; screen++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("screen reached: " + type.getSimpleName());
                intent = null;
                for (int i = 0; i < 100 && intent == null; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                    intent = shadowOf(activity).getNextStartedActivity();
                    if (intent != null && intent.getComponent() == null) {
                        intent = null; // a permission request: Robolectric answers it
                    }
                    if (i == 40) {
                        tapLastGuidePage(activity);
                    }
                }
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                    ShadowToast.reset();
                }
            }
        } finally {
            backend.shutdown();
        }
    }

    /** A first run shows the guide: the user swipes to its last page and taps it. */
    private static void tapLastGuidePage(Activity activity) {
        View pager = activity.findViewById(cn.cd100.bighome.R.id.viewPager);
        if (pager instanceof ViewPager && pager.getVisibility() == View.VISIBLE) {
            ViewPager viewPager = (ViewPager) pager;
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                viewPager.getChildAt(i).performClick();
            }
        }
    }
}
