/*
 * Screen for binding a bank card. The user enters the holder name, card number and ID number, and
 * bind checks them locally before passing them, with the stored user id, to AddcardPresenter. The
 * card number field is reformatted as the user types: onTextChanged works out where the cursor
 * should go, and afterTextChanged inserts spaces through StringUtils.addSpeaceByCredit, writes the
 * text back and places the cursor. The presenter calls back through IAddcardView to show or hide a
 * loading dialog, show toasts and finish with RESULT_OK once binding completes. onDestroy calls
 * presenter.cancelAll.
 */
package cn.cd100.bighome.fun.view.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.view.base.AddcardPresenter;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.IAddcardView;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.IdCardUtil;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.StringUtils;

/**
 * 描 述 ： 添加银行卡
 */
public class AddcardActivity extends BaseActivity implements IAddcardView {

    private EditText mEdtCarduser;
    private EditText mEdtCardno;
    private EditText mEdtIdcard;
    private Dialog loadView;
    private final int SCAN_CARDNO_CODE = 1001;
    //界面逻辑操作
    private AddcardPresenter presenter;
    //上次格式化后的字符串
    private String lastString;
    //设置光标移动的位置
    private int deleteSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcard);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelAll();
    }

    private void initViews() {
        // A missing user id only shows a toast here and the screen still builds; bind checks the
        // id again before sending.
        String userId = SharedPrefUtil.getUserId(this);
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, getString(R.string.innerErr), Toast.LENGTH_SHORT).show();
        }

        //持卡人
        mEdtCarduser = (EditText) findViewById(R.id.edt_addcard_card_user);
        //银行卡号
        mEdtCardno = (EditText) findViewById(R.id.edt_addcard_card_no);
        //身份证号
        mEdtIdcard = (EditText) findViewById(R.id.edt_addcard_id_card);
        //绑定按钮
        Button button = (Button) findViewById(R.id.btn_addcard_bind);

        ImageView mIvBack = (ImageView) findViewById(R.id.title_back);
        TextView mTvTitle = (TextView) findViewById(R.id.title_text);

        mEdtCarduser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. A release counts as
                // a tap on it when x lies within the icon's width of the right padding edge. For
                // example, width 600, right padding 20 and icon width 48 means x above 532.
                Drawable drawable = mEdtCarduser.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > mEdtCarduser.getWidth() - mEdtCarduser.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        alertInfo();
                        // Returning true consumes this release, so the EditText does not also
                        // handle it.
                        return true;
                    }
                }
                return false;
            }
        });

        mEdtCardno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same right-edge hit test; here a tap clears the card number. The clear icon
                // exists only while the field has text, because afterTextChanged sets it.
                Drawable drawable = mEdtCardno.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > mEdtCardno.getWidth() - mEdtCardno.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        String cardNo =  mEdtCardno.getText().toString().trim();
                        if(!TextUtils.isEmpty(cardNo)){
                            mEdtCardno.setText(null);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        mEdtCardno.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                /**
                 * 记录格式化后光标应在的位置
                 */
                if (start == 0 && count > 0) {
                    // Insertions that start at index 0 leave deleteSelect unchanged. This covers
                    // the first typed character and the whole-text replacement made by setText in
                    // afterTextChanged, so that write does not overwrite the saved cursor
                    // position.
                    return;
                }
                String str = mEdtCardno.getText().toString().trim();
                // Until a formatted string has been stored in lastString, no cursor position is
                // recorded.
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(lastString)) {
                    str = StringUtils.addSpeaceByCredit(str);
                    //长度未增加（删除）时，光标留在修改处
                    if (str.length() <= lastString.length()) {
                        deleteSelect = start;
                    } else {// 添加的时候
                        deleteSelect = str.length();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //修改右边的drawable
                String etContent = mEdtCardno.getText().toString().trim();
                // A null drawable removes the clear icon once the field is empty.
                Drawable drawable = null;
                if (!TextUtils.isEmpty(etContent)) {
                    drawable =  getResources().getDrawable(R.drawable.drawable_clear);
                }


                if (drawable != null) {
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                mEdtCardno.setCompoundDrawables(null,null,drawable,null);

                if ((null != etContent) && !TextUtils.isEmpty(etContent)) {
                    String newContent = StringUtils.addSpeaceByCredit(etContent);
                    // lastString holds the latest formatted text; onTextChanged compares the next
                    // edit's length against it.
                    lastString = newContent;
                    //如果新字符串和老字符串不相等,则说明新字符串需要修改
                    if (!etContent.equals(newContent)) {
                        mEdtCardno.setText(newContent);
                        // The cursor is clamped to the new length. For example, a deleteSelect of
                        // 9 with a 7-character result puts the cursor at 7.
                        mEdtCardno.setSelection(deleteSelect > newContent.length() ? newContent.length() : deleteSelect);
                    }
                }
            }
        });
        mTvTitle.setText(R.string.bindCard);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created last in initViews; bind and onDestroy both use this instance.
        presenter = new AddcardPresenter(this);

    }


    /**
     * 绑定
     *
     * @param view
     */
    public void bind(View view) {
        String userName = mEdtCarduser.getText().toString().trim();
        // trim removes only outer whitespace, so the card number keeps the spaces the formatter
        // inserted.
        String cardNo = mEdtCardno.getText().toString().trim();
        String idCard = mEdtIdcard.getText().toString().trim();

        if (canBind(userName, cardNo, idCard)) {
            String userId = SharedPrefUtil.getUserId(this);
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(this, getString(R.string.innerErr), Toast.LENGTH_SHORT).show();
            } else {
                presenter.bindCard(idCard, cardNo, userName, userId);
            }
        }
    }

    /**
     * Checks run in the order name, ID number present, ID valid, card number, and only the first
     * failure is toasted. IdCardUtil.isCorrect must return 0 for the ID to pass. The card number
     * is checked only for emptiness.
     */
    private boolean canBind(String userName, String cardNo, String idCard) {
        boolean canValue = false;
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, getString(R.string.userNameIsNull), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(this, getString(R.string.idCardIsNull), Toast.LENGTH_SHORT).show();
        } else {
            IdCardUtil idCardUtil = new IdCardUtil(idCard);
            if (idCardUtil.isCorrect() != 0) {
                Toast.makeText(this, getString(R.string.idCardNoMatch), Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(cardNo)) {
                Toast.makeText(this, getString(R.string.cardNoIsNull), Toast.LENGTH_SHORT).show();
            } else {
                canValue = true;
            }
        }
        return canValue;
    }

    /**
     * 持卡人填写信息提示
     */
    private void alertInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the button closes the dialog.
        builder.setCancelable(false);
        builder.setTitle(R.string.cardUserAlert);
        builder.setMessage(R.string.cardUserInfo);
        builder.setNegativeButton(R.string.iKnow, null);
        builder.show();
    }

    @Override
    public void showLoadView() {
        // The loading dialog is created once and reused, and it is shown only if not already
        // visible.
        if (loadView == null) {
            loadView = new DialogUtils.LoadingDialog(this, R.style.loadingDialog);
        }
        if (!loadView.isShowing()) {
            loadView.show();
        }
    }

    @Override
    public void hideLoadView() {
        if (loadView != null && loadView.isShowing()) {
            loadView.dismiss();
        }
    }

    @Override
    public void showToast(final String message) {
        // runOnUiThread lets the presenter call this from a background thread; a Toast must be
        // shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddcardActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void bindComplete() {
        // RESULT_OK tells the calling screen the card was bound before this one closes.
        setResult(RESULT_OK);
        finish();
    }

}
