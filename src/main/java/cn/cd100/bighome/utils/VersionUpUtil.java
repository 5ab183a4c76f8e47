/*
 * Runs a version check as a chain of callbacks: start queries the server, checkVersion compares
 * the answer with the installed versionCode, and a newer version leads through a dialog to
 * download and install. OkHttp callbacks run off the main thread, so each one goes back through
 * runOnUiThread before touching dialogs or calling Next. versionData is set by checkVersion and
 * read by every later step, so showDownloadWarnDialog needs a check that found an update to have
 * run first.
 */
package cn.cd100.bighome.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.api.ApiClient;
import cn.cd100.bighome.api.URLs;
import cn.cd100.bighome.fun.mode.VersionResult;
import cn.cd100.bighome.fun.view.base.HttpResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 版本更新。start() 查询服务器版本：不需要更新时回调 Next()，否则提示更新、下载并安装。
 * auto 为 true 时是启动时的自动检查：查询失败也回调 Next()，让启动继续。
 */
public abstract class VersionUpUtil {

    private static final String TAG = "versionUp";

    private Activity mActivity;
    /**
     * True for the start-up check: a failed query, a declined update and an optional install all
     * continue with Next; false for a check started by the user.
     */
    private boolean auto;
    private VersionResult.VersionData versionData;
    /**
     * Stays null unless setDownloadErr was called; downloadFail checks for that.
     */
    private Downloading downloading;

    public VersionUpUtil(Activity mActivity, boolean auto) {
        this.mActivity = mActivity;
        this.auto = auto;
    }

    //不需要更新(已是最新版本)时的下一步
    public abstract void Next();

    //下载失败时的回调
    public void setDownloadErr(Downloading downloading) {
        this.downloading = downloading;
    }

    //查询版本
    public void start() {
        Api.CheckUpdate(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("版本查询失败");
                        checkFail(Constants.NET_FAIL_MSG);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp thread because reading it does network I/O
                // and can happen only once; only the text goes to the UI thread.
                final String value = response.body().string();
                LogUtils.w(TAG, "版本查询返回 = " + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // Parsed twice: first as HttpResult to test the server's success flag,
                            // then as VersionResult for the data. A non-2xx status and a failed
                            // flag both reach checkFail with the status code.
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                VersionResult versionResult = GsonUtils.fromJson(value, VersionResult.class);
                                checkVersion(versionResult.data);
                                return;
                            }
                        }
                        checkFail(Constants.RequestErrorMessage("版本查询", response.code()));
                    }
                });
            }
        });
    }

    // At start-up a failed check must not stop the app, so it goes on with Next(). A manual
    // check shows the failure.
    private void checkFail(String message) {
        if (auto) {
            Next();
        } else {
            ToastUtil.showToast(message);
        }
    }

    //比较服务器版本号与本地versionCode
    private void checkVersion(VersionResult.VersionData data) {
        int versionCode = getVersionCode();
        // versionNo is compared as an integer with versionCode: server "12" against an installed
        // 11 shows the dialog, while "11" or an empty value goes on with Next. TextUtils.isEmpty
        // runs first, so parseInt never sees an empty string.
        if (data == null || TextUtils.isEmpty(data.versionNo) || Integer.parseInt(data.versionNo.trim()) <= versionCode) {
            Next();
            return;
        }
        versionData = data;
        showUpdateDialog();
    }

    private int getVersionCode() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("获取versionCode失败");
            return 0;
        }
    }

    // A forced update (forcedType 1) has no cancel button, so the dialog only closes through
    // "立即更新".
    private void showUpdateDialog() {
        // forcedType 1 marks a forced update; any other value makes the update optional.
        final boolean forced = versionData.forcedType == 1;
        String message = "发现新版本 V" + versionData.version;
        if (!TextUtils.isEmpty(versionData.updateMemo)) {
            message += "\n" + versionData.updateMemo;
        }
        if (forced) {
            message += "\n(此版本需要更新后才能继续使用)";
        }
        new DialogUtils.WarmPromptDialog(mActivity, R.style.Dialog) {
            @Override
            public void okClick() {
                // Without the storage permission it is requested with DEFAULT_MORE, and the
                // activity's onRequestPermissionsResult calls showDownloadWarnDialog.
                if (PermissionUtils.havePermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtils.DEFAULT_MORE)) {
                    showDownloadWarnDialog();
                }
            }

            @Override
            public void cancelClick() {
                // A manual check only closes the dialog; only the start-up flow has to go on.
                if (auto) {
                    Next();
                }
            }
        }.setCanaelEnable(!forced)
                .setOkText("立即更新")
                .setCancelText("以后再说")
                .make(message)
                .show();
    }

    //下载新版本并安装
    public void showDownloadWarnDialog() {
        final Dialog loadingDialog = DialogUtils.initLoadingDialog(mActivity);
        // Not cancelable, so Back cannot close the spinner while the file is being written.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        ToastUtil.showToast("正在下载新版本,请稍候");
        // downPath is joined straight onto URLs.getHOST() with no separator added.
        String url = URLs.getHOST() + versionData.downPath;
        LogUtils.w(TAG, "下载地址 = " + url);
        // Named after versionNo, so downloading the same version again overwrites the same file.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "mystore" + File.separator + "apk" + File.separator + "update_" + versionData.versionNo + ".apk");
        ApiClient.getAsynHttp(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        downloadFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp thread, so the file is written off the main thread and only
                // the outcome is posted back.
                boolean saved = false;
                if (response.isSuccessful()) {
                    saved = saveFile(response, file);
                }
                // Releases the connection whether or not the body was saved.
                response.close();
                // A final copy is needed because the anonymous Runnable may capture only final
                // locals.
                final boolean ok = saved;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (ok) {
                            install(file);
                        } else {
                            downloadFail();
                        }
                    }
                });
            }
        });
    }

    //写入安装包文件
    private boolean saveFile(Response response, File file) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Creates the apk folder on external storage on first use; writing there relies on the
            // storage permission asked for in showUpdateDialog.
            file.getParentFile().mkdirs();
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks, so the whole package never sits in memory at once.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e("安装包保存失败 " + e.getMessage());
            return false;
        } finally {
            // Runs on success and failure alike; a close error is only logged and does not change
            // the returned result.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                LogUtils.e("安装包关闭失败");
            }
        }
    }

    private void downloadFail() {
        ToastUtil.showToast("新版本下载失败");
        if (downloading != null) {
            // Runs on the main thread after the failure toast, giving the caller a chance to
            // react.
            downloading.error();
        }
    }

    //交给系统安装器
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file:// uri may not leave the app; the installer gets a content uri.
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
            // Grants the installer read access to the content uri; without it the installer could
            // not open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type makes the system hand the file to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
        // An optional update at start-up goes on while the installer is open.
        if (auto && versionData.forcedType != 1) {
            Next();
        }
    }

    /**
     * Implemented by the caller and registered through setDownloadErr.
     */
    public interface Downloading {
        void error();
    }
}
