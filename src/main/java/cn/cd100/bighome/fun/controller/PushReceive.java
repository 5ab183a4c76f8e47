/*
 * Receives JPush broadcasts. A received notification plays the dingdong sound through the static
 * Constants.mediaPlayer, and an opened notification launches SplashActivity. The player is created
 * on demand and released and nulled when playback completes, so the next notification builds a
 * fresh one.
 */
package cn.cd100.bighome.fun.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.view.activity.SplashActivity;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.LogUtils;
import cn.jpush.android.api.JPushInterface;

public class PushReceive extends BroadcastReceiver {
    private static  String TAG = "pushreceiver";


    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.w(TAG,"有消息");
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            if (Constants.mediaPlayer == null) {
                // The completion listener releases the player and nulls the shared field, so the
                // null check above recreates it later.
                Constants.mediaPlayer = MediaPlayer.create(context, R.raw.dingdong);
                Constants.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer arg0) {
                        Constants.mediaPlayer.release();
                        Constants.mediaPlayer = null;
                    }
                });
                Constants.mediaPlayer.start();
            }else {
                if (Constants.mediaPlayer.isPlaying()){
                    // A player that is still present is reused: playback jumps to 300 ms, and a
                    // stopped player is started first.
                    Constants.mediaPlayer.seekTo(300);
                }else {
                    Constants.mediaPlayer.start();
                    Constants.mediaPlayer.seekTo(300);
                }

            }

        }

        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.w(TAG, "用户点击打开了通知");
            Intent i = new Intent(context, SplashActivity.class);
            // NEW_TASK is required because the activity is started from a receiver context, not
            // from an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }


}
