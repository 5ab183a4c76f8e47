package cn.cd100.bighome.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the reply on the OkHttp thread, then on the main thread calls onSuccess with the body
 * of a successful reply or onFailure with an error text, and complete() after either.
 */
public abstract class MyCallback implements Callback {
    private Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String result);

    public abstract void onFailure(String message);

    //请求结束，成功失败都会调用
    public abstract void complete();

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e(e.toString());
        deliver(false, Constants.NET_FAIL_MSG);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String value;
        try {
            value = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        LogUtils.w("MyCallback", response.code() + " " + value);
        if (response.isSuccessful()) {
            deliver(true, value);
        } else {
            deliver(false, Constants.RequestErrorMessage(response.code()));
        }
    }

    private void deliver(final boolean success, final String value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    onSuccess(value);
                } else {
                    onFailure(value);
                }
                complete();
            }
        });
    }
}
