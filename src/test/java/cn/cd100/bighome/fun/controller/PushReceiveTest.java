/*
 * Checks the app's response to JPush notification broadcasts. A received notification plays a
 * sound through the shared Constants.mediaPlayer, and a repeat while it plays seeks back. The
 * player is released when the sound finishes, and an opened notification starts SplashActivity in
 * a new task.
 */
package cn.cd100.bighome.fun.controller;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.view.activity.SplashActivity;
import cn.cd100.bighome.utils.Constants;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        // The package name goes in as the category, and the main looper is idled so the broadcast
        // is handled before the caller asserts.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedPlaysTheSoundAndOpenedStartsSplash() {
        // Every source reports a length of 1000 ms with no preparation delay, so the sound ends
        // after 1000 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Cleared so the first notification has to create a fresh player.
        Constants.mediaPlayer = null;

        send(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(R.raw.dingdong, shadowOf(Constants.mediaPlayer).getSourceResId());
        assertTrue(Constants.mediaPlayer.isPlaying());
        // a second notification while playing jumps back to 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        send(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(300, Constants.mediaPlayer.getCurrentPosition());
        // the finished sound releases the player
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the seek the sound is at 300 ms; 1000 more ms passes its 1000 ms end, so the
        // completion handler has set the shared player to null.
        assertNull(Constants.mediaPlayer);

        send(JPushInterface.ACTION_NOTIFICATION_OPENED);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from the application context, not an activity, hence the new-task flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
