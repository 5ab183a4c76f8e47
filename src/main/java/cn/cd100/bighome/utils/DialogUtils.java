/*
 * Builds and shows the app's dialogs inside an Activity: a loading spinner, plain message and
 * logout confirmations, and a QR-code image popup. It also defines nested Dialog subclasses for
 * choosing a payment type, a loading view, a prompt with configurable buttons, and switching the
 * server address. The only shared state is the static dialog field. showLoadingDialog fills it,
 * and the no-argument dismiss closes it. The init methods return dialogs that are built but not
 * shown, so the caller must show and close them. The abstract nested dialogs report button taps
 * through callbacks that the subclass supplies, and then dismiss themselves.
 */
package cn.cd100.bighome.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.URLs;
import cn.cd100.bighome.fun.view.activity.LoginActivity;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;

// 对话框封装
public class DialogUtils {
    /**
     * Holds only the dialog that showDialog creates. It is a single slot, so a second
     * showLoadingDialog call replaces the reference, and dismiss() then reaches only the newer
     * dialog while the older one stays on screen.
     */
    private static Dialog dialog;

    //显示加载对话框
    public static Dialog showLoadingDialog(final Activity mActivity) {
        dialog = null;
        // showDialog overwrites the field with a new, already showing dialog.
        showDialog(mActivity);
        // Returns the field that showDialog just set, which is the same object showDialog
        // returned.
        return dialog;
    }

    /**
     * companyCode is shown as the message body. A null listener on the button means a tap simply
     * closes the dialog.
     */
    public static void showBaseDialog(final Activity mActivity, String title, final String companyCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title)
                .setMessage(companyCode)
                .setPositiveButton("确定", null);
        builder.create().show();
    }


    //账户退出提示
    public static void showOutDialog(final Activity mActivity) {
        // Only the positive button acts. The negative button's null listener just closes the
        // dialog, and the user stays logged in.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("退出当前登录的账户?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //修改登录状态
                        SharedPrefUtil.loginOut(mActivity);
                        // 暂停极光推送
                        JPushInterface.stopPush(mActivity);
                        // The login state is cleared and push is stopped before navigating.
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                        // LoginActivity in the task. finish() then removes the current activity
                        // even if it was not above one.
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                })
                .setNegativeButton("取消", null);

        builder.create().show();
    }


    /**
     * Acts only on the static field. The null and isShowing checks make it harmless to call before
     * any loading dialog exists or to call it twice in a row.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The parameter shadows the static field, so this closes only the dialog passed in. A null
     * dialog, or one that is not showing, is ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    //自定义loadingDialog
    private static Dialog showDialog(final Activity mActivity) {
        // Stored in the static field before showing, so dismiss() can close it later.
        dialog = new Dialog(mActivity, R.style.loadingDialog);
        LinearLayout view = (LinearLayout) View.inflate(mActivity, R.layout.view_loading, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        imageView.setBackgroundDrawable(null);
        ImageHelper.loadGif(mActivity, "file:///android_asset/loading.gif", imageView);
        dialog.setContentView(view);
        // Touches outside are ignored, but the back key can still cancel it because setCancelable
        // is never called.
        dialog.setCanceledOnTouchOutside(false);
        //清除屏幕模糊
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //设置背景透明
        dialog.getWindow().setBackgroundDrawable(null);
        // Shown at once, unlike initLoadingDialog, which leaves showing to the caller.
        dialog.show();
        return dialog;
    }

    //获取自定义loadingDialog对话框
    public static Dialog initLoadingDialog(final Activity mActivity) {
        // This local variable shadows the static field, so dismiss() with no arguments never
        // closes this dialog. The caller must keep the returned object and pass it to
        // dismiss(Dialog).
        Dialog dialog = new Dialog(mActivity, R.style.loadingDialog);
        LinearLayout view = (LinearLayout) View.inflate(mActivity, R.layout.view_loading, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        // showDialog passes null here instead.
        imageView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageHelper.loadGif(mActivity, "file:///android_asset/loading.gif", imageView);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        //清除屏幕模糊
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //设置背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returned unshown, so the caller decides when to call show().
        return dialog;
    }

    //自定义二维码dialog
    public static Dialog initImageDialog(final Activity mActivity) {
        // No image is loaded here, so the dialog_downcode layout appears as inflated. Unlike the
        // loading dialogs, a touch outside closes it.
        Dialog qrCodeDialog = new Dialog(mActivity, R.style.Dialog);
        LinearLayout rootView = (LinearLayout) View.inflate(mActivity, R.layout.dialog_downcode, null);
        qrCodeDialog.setContentView(rootView);
        qrCodeDialog.setCanceledOnTouchOutside(true);
        qrCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return qrCodeDialog;
    }

    public static Dialog initImageDialog(final Activity mActivity, String path) {
        Dialog qrCodeDialog = new Dialog(mActivity, R.style.Dialog);
        LinearLayout rootView = (LinearLayout) View.inflate(mActivity, R.layout.dialog_downcode, null);
        ImageView img_qrCode = (ImageView) rootView.findViewById(R.id.img_qrCode);
        // 加载二维码图片
        ImageHelper.loadUrlImgFitCenter(mActivity, path, img_qrCode);
        qrCodeDialog.setContentView(rootView);
        qrCodeDialog.setCanceledOnTouchOutside(true);
        qrCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Returned unshown. Each call inflates a new view and creates a new dialog.
        return qrCodeDialog;
    }

    //自定义支付方式dialog
    public abstract static class PayTypeDialog extends Dialog {

        public static final int TYPE_YE = 1;//余额
        public static final int TYPE_ZFB = 2;//支付宝
        public static final int TYPE_WX = 3;//微信

        /**
         * Supplied by the subclass. It receives the chosen TYPE_ constant and the current pay
         * value, and the dialog dismisses itself right after it returns.
         */
        public abstract void ItemClick(int type, int pay);

        private TextView tvPayYE, tvPayWX, tvPayZFB;
        private TextView tvYE;
        private Context context;
        /**
         * With neither setter called, pay and ye are both zero. Since 0 < 0 is false, a tap on the
         * TYPE_YE row still calls ItemClick with pay 0.
         */
        private int pay = 0;
        private double ye = 0.00;

        public PayTypeDialog(@NonNull Context context) {
            super(context);
            this.context = context;
            // The view is built during construction, so setPay and setYE can be called right after
            // new. The click listeners only reach ItemClick later, when a row is tapped.
            initContentView();
        }

        public PayTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
            initContentView();
        }

        private void initContentView() {
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_paytype, null);
            tvYE = (TextView) view.findViewById(R.id.tvYE);
            tvPayYE = (TextView) view.findViewById(R.id.tvPayYE);
            tvPayZFB = (TextView) view.findViewById(R.id.tvPayZFB);
            tvPayWX = (TextView) view.findViewById(R.id.tvPayWX);


            View llYE = view.findViewById(R.id.llYE);
            View llZFB = view.findViewById(R.id.llZFB);
            View llWX = view.findViewById(R.id.llWX);
            llYE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the double ye against the int pay. For example, ye 5.5 and pay 6
                    // gives a toast and the dialog stays open, while ye 6.0 and pay 6 passes and
                    // the dialog dismisses.
                    if (ye < pay) {
                        ToastUtil.showToast("余额不足,请选择其他支付方式");
                    } else {
                        ItemClick(TYPE_YE, pay);
                        dismiss();
                    }
                }
            });
            // The TYPE_ZFB and TYPE_WX rows have no ye check and always report the choice and
            // dismiss.
            llZFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClick(TYPE_ZFB, pay);
                    dismiss();
                }
            });
            llWX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClick(TYPE_WX, pay);
                    dismiss();
                }
            });
            // The window already exists in a Dialog constructor, so getWindow() can be used here
            // before setContentView.
            setCanceledOnTouchOutside(true);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(view);
        }

        /**
         * The same value goes to all three labels, so setPay(30) shows "30" on each row. The
         * stored pay is what ItemClick receives and what the ye check compares against.
         */
        public void setPay(int pay) {
            this.pay = pay;
            tvPayYE.setText(String.valueOf(pay));
            tvPayZFB.setText(String.valueOf(pay));
            tvPayWX.setText(String.valueOf(pay));
        }

        /**
         * Uses Java double-to-string concatenation, so setYE(10) displays "(余额10.0元)" and
         * setYE(12.5) displays "(余额12.5元)". The stored value drives the check in the TYPE_YE row.
         */
        public void setYE(double ye) {
            this.ye = ye;
            tvYE.setText("(余额" + ye + "元)");
        }
    }

    //自定义加载dialog
    public static class LoadingDialog extends Dialog {

        public LoadingDialog(@NonNull Activity activity, @StyleRes int themeResId) {
            super(activity, themeResId);
            // Must come before setContentView, because Android throws if a window feature is
            // requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View rootView = View.inflate(activity, R.layout.view_loading, null);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.img);
            setContentView(rootView);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The GIF is loaded from the app's assets into the view that was just set as content.
            Glide.with(activity).load("file:///android_asset/loading.gif").asGif().into(imageView);
            // Outside touches are ignored, but the back key still cancels this dialog.
            setCanceledOnTouchOutside(false);
        }

    }


    //自定义温馨提示dialog
    public abstract static class WarmPromptDialog extends Dialog {
        /**
         * 当点击确定时回调okClick()
         * 当点击取消时回调cancelClick()
         */
        public abstract void okClick();

        /**
         * Only reachable when the cancel button was enabled before make() ran.
         */
        public abstract void cancelClick();

        private Context context;
        private String cancelText = "取消";
        private String okText = "知道了";
        /**
         * Boxed Boolean with a default of false. make() unboxes it when building the view.
         */
        private Boolean showCancelButton = false;

        /**
         * 设置是否显示取消按钮
         */
        public WarmPromptDialog setCanaelEnable(boolean enable) {
            // All three setters return this for chaining. They only take effect if called before
            // make(), because make() reads the values while building the view.
            showCancelButton = enable;
            return this;
        }

        /**
         * 设置取消按钮上显示的文字。默认是"取消"
         */
        public WarmPromptDialog setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * 设置确认按钮上显示的文字。默认是"知道了"
         */
        public WarmPromptDialog setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        /**
         * 构造方法
         */
        public WarmPromptDialog(@NonNull Context context) {
            // No content is built here. make() must run before show(), or the dialog has no view.
            super(context);
            this.context = context;
        }

        public WarmPromptDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        protected WarmPromptDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            this.context = context;
        }

        /**
         * 创建对象
         */
        public WarmPromptDialog make(String message) {
            // Each call inflates a fresh view and replaces the content, so calling make() again
            // with new settings rebuilds the dialog.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_wxts2, null);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_message.setText(message);
            tv_ok.setText(okText);
            //控制确定监听器
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // okClick runs before dismiss, so the callback executes while the dialog is
                    // still showing.
                    okClick();
                    dismiss();
                }
            });

            //控制取消监听器。默认是不显示
            if (showCancelButton) {
                // Set visible only when enabled. Otherwise tv_cancel keeps whatever visibility the
                // layout gives it and has no listener.
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText(cancelText);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelClick();
                        dismiss();
                    }
                });
            }

            setContentView(view);
            setCanceledOnTouchOutside(false);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both outside touches and back disabled, the buttons are the only way to close
            // it. If the cancel button is off, only the ok button can close it.
            setCancelable(false);
            return this;
        }
    }

    //自定义URL的对话框
    public static class URLDialog extends Dialog implements View.OnClickListener {
        private EditText ed_zshj, ed_xly, ed_zz, ed_hw, ed_cshj;
        private View tvBtn_zshj, tvBtn_xly, tvBtn_zz, tvBtn_hw, tvBtn_cshj;
        private Context context;

        public URLDialog(@NonNull Context context) {
            super(context);
            this.context = context;
            // Every constructor builds the full view, so a URLDialog is ready to show right after
            // construction.
            initContent();
        }

        public URLDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.context = context;
            initContent();
        }

        protected URLDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            this.context = context;
            initContent();
        }

        private void initContent() {
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_url, null);
            ed_hw = (EditText) view.findViewById(R.id.ed_hw);
            ed_zz = (EditText) view.findViewById(R.id.ed_zz);
            ed_xly = (EditText) view.findViewById(R.id.ed_xly);
            ed_zshj = (EditText) view.findViewById(R.id.ed_zshj);
            ed_cshj = (EditText) view.findViewById(R.id.ed_cshj);

            tvBtn_hw = view.findViewById(R.id.tvBtn_hw);
            tvBtn_zz = view.findViewById(R.id.tvBtn_zz);
            tvBtn_xly = view.findViewById(R.id.tvBtn_xly);
            tvBtn_zshj = view.findViewById(R.id.tvBtn_zshj);
            tvBtn_cshj = view.findViewById(R.id.tvBtn_cshj);

            // These fields are display only. onClick switches using the URLs constants and never
            // reads what is typed here.
            ed_hw.setText(URLs.CS_HOST_HW);
            ed_zz.setText(URLs.CS_HOST_ZZ);
            ed_xly.setText("暂无");
            ed_zshj.setText(URLs.RELEASE_HOST);
            ed_cshj.setText(URLs.BIGMAK_CS);

            tvBtn_hw.setOnClickListener(this);
            tvBtn_zz.setOnClickListener(this);
            tvBtn_xly.setOnClickListener(this);
            tvBtn_zshj.setOnClickListener(this);
            tvBtn_cshj.setOnClickListener(this);
            setCanceledOnTouchOutside(true);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(view);
        }

        @Override
        public void onClick(View v) {
            // Each code sent to URLs.changeURL is also saved by saveLoginUrl, so the two codes
            // in a case must stay equal. The switch is in memory and the saved value is what
            // persists.
            switch (v.getId()) {
                // Each working case switches the address, shows a toast, saves the code, and then
                // closes the dialog.
                case R.id.tvBtn_hw:
                    URLs.changeURL(URLs.URL_HW);
                    ToastUtil.showToast("已切换为张三的测试地址");
                    SharedPrefUtil.saveLoginUrl(context, URLs.URL_HW);
                    dismiss();
                    break;
                case R.id.tvBtn_zz:
                    URLs.changeURL(URLs.URL_ZZ);
                    ToastUtil.showToast("已切换为李四的测试地址");
                    SharedPrefUtil.saveLoginUrl(context, URLs.URL_ZZ);
                    dismiss();
                    break;
                case R.id.tvBtn_xly:
                    // This button only shows a toast. It changes nothing and leaves the dialog
                    // open.
                    ToastUtil.showToast("暂不支持");
                    break;
                case R.id.tvBtn_zshj:
                    URLs.changeURL(URLs.URL_ZS);
                    ToastUtil.showToast("已切换为正式地址");
                    SharedPrefUtil.saveLoginUrl(context, URLs.URL_ZS);
                    dismiss();
                    break;
                case R.id.tvBtn_cshj:
                    URLs.changeURL(URLs.URL_CS);
                    ToastUtil.showToast("已切换为测试服务器地址");
                    SharedPrefUtil.saveLoginUrl(context, URLs.URL_CS);
                    dismiss();
                    break;
            }
        }
    }

}
