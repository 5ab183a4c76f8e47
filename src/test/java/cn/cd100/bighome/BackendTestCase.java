package cn.cd100.bighome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StandInBackend;
import backend.State;
import cn.cd100.bighome.fun.mode.LoginResult;
import cn.cd100.bighome.utils.SharedPrefUtil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend, reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
    protected static final String SUPPLIER = "13912345678";

    protected StandInBackend backend;
    protected State state;
    protected Application app;

    @Before
    public void startBackend() throws IOException {
        backend = StandInBackend.start();
        state = backend.state();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws IOException {
        backend.shutdown();
    }

    /** Lets the main looper and OkHttp's threads run until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent waitForStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Runs the main looper for the given time, as the user waiting would. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Saves the seed supplier's session, as a successful login does. */
    protected void signInSupplier() {
        State.User user = state.user(SUPPLIER);
        LoginResult.Data data = new LoginResult.Data();
        data.userNo = user.userNo;
        data.userId = user.userId;
        data.sysAccount = user.sysAccount;
        data.actorId = user.actorId;
        data.userName = user.userName;
        SharedPrefUtil.saveLoginInfo(app, data);
    }
}
