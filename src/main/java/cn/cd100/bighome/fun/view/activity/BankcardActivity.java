/*
 * Shows the user's bound bank card and lets them bind a new one or unbind the current one, handing
 * the network work to BankcardPresenter and getting results back through the IBankcardView
 * callbacks. onCreate builds the views and the presenter before initData asks for the card by the
 * stored user id. setData, unbindComplete and showToast post their work to the UI thread, so the
 * presenter may call them from any thread. currentBank is the shared state: null means no card,
 * and dealwithBtn and showNodata derive both the button label and the visible panel from it.
 */
package cn.cd100.bighome.fun.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.Bankcard;
import cn.cd100.bighome.fun.view.base.BankcardPresenter;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.IBankcardView;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.StringUtils;

/**
 * 银行卡管理界面
 */
public class   BankcardActivity extends BaseActivity implements IBankcardView,View.OnClickListener{

	
	
	private TextView mTvBankno;
	private TextView mTvBanktype;
	private TextView mTvBankbank;
	private Button mBtnAdd;
	private LinearLayout llBankcard,llAddbank;
	private BankcardPresenter presenter;
	/**
	 * Set only by setData when it gets a non-null card, and cleared by unbindComplete.
	 */
	private Bankcard currentBank;
	private Dialog loadView;
	/**
	 * Request code for the add-card screen, matched again in onActivityResult.
	 */
	private final int BIND_CARD_CODE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard);
		// initViews must run first because it creates the presenter that initData uses.
		initViews();
		initData();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.cancel();
	}

	private void initData() {
		String userId = SharedPrefUtil.getUserId(this);
		presenter.queryCard(userId);
		
	}

	/**
	 * 初始化
	 */
	private void initViews() {


		ImageView mIvBack = (ImageView) findViewById(R.id.title_back);
		TextView mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvBankno = (TextView) findViewById(R.id.tv_bankcard_no);
		mTvBanktype = (TextView) findViewById(R.id.tv_bankcard_type);
		mTvBankbank = (TextView) findViewById(R.id.tv_bankcard_bank);
		mBtnAdd = (Button) findViewById(R.id.btn_bankcard_add);
		llBankcard = (LinearLayout) findViewById(R.id.ll_bankcard);
		llAddbank = (LinearLayout) findViewById(R.id.ll_bankcard_addcard);
		llAddbank.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mTvTitle.setText(R.string.bankCard);
		mIvBack.setOnClickListener(this);

		presenter = new BankcardPresenter(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Without a card the button reads "添加银行卡" and opens the add screen; with one it unbinds.
		case R.id.btn_bankcard_add:
			if (currentBank == null) {
				// The add screen is opened for a result, so a successful bind comes back through
				// onActivityResult and reloads the card.
				startActivityForResult(new Intent(BankcardActivity.this, AddcardActivity.class), BIND_CARD_CODE);
			} else {
				alertUnbind();
			}
			break;
		// The add panel always opens the add screen, whatever currentBank holds.
		case R.id.ll_bankcard_addcard:
			Intent intent1 = new Intent(BankcardActivity.this,
					AddcardActivity.class);
			startActivityForResult(intent1, BIND_CARD_CODE);
			break;
		case R.id.title_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the add screen re-queries; a cancelled add leaves the screen as
		// it was.
		if (requestCode == BIND_CARD_CODE  && resultCode == RESULT_OK) {
			initData();
		}
	}
	
	private void alertUnbind() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.alertUnbindCard);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unbindCard();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
		
	}

	private void unbindCard() {
		// 没有绑定的银行卡时无需解绑
		if (this.currentBank == null) {
			return;
		}
		String id = this.currentBank.getId();
		presenter.delBankcard(id);
	}

	@Override
	public void showLoadView() {

		if (loadView == null) {
			
			// Created once and reused, so repeated loads never stack several dialogs.
			loadView = new DialogUtils.LoadingDialog(this,R.style.loadingDialog);
		}
		if (!loadView.isShowing()) {
			loadView.show();
		}
	}

	@Override
	public void setData(final Bankcard bankcard) {
		BankcardActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null card only switches the panels; currentBank keeps whatever value it had
				// before.
				if (bankcard == null) {
					llBankcard.setVisibility(View.GONE);
					llAddbank.setVisibility(View.VISIBLE);
				}else {
					currentBank = bankcard; 
					mTvBankbank.setText(bankcard.getCardName());
					mTvBankno.setText(StringUtils.addSpeaceByCredit(bankcard.getCardNo()));
					mTvBanktype.setText(R.string.bankType);
				}
			}
		});
		 // dealwithBtn posts its own runnable after the one above, so it reads the currentBank
		 // that was just set.
		 dealwithBtn();

	}

	@Override
	public void unbindComplete() {
		BankcardActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				currentBank = null;
				 dealwithBtn();
				 // dealwithBtn already ends with showNodata, so this second call gives the same
				 // panel state.
				 showNodata();
			}
		});
		
	}
	
	private void showNodata() {

		if (currentBank == null) {
			llBankcard.setVisibility(View.GONE);
			llAddbank.setVisibility(View.VISIBLE);
		} else {
			llBankcard.setVisibility(View.VISIBLE);
			llAddbank.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the button to "add" when there is no card and to "unbind" when there is one, then syncs
	 * the panels; onClick relies on the same null check.
	 */
	private void dealwithBtn() {
		BankcardActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (currentBank == null) {
					mBtnAdd.setText(R.string.addCard);
				}else {
					mBtnAdd.setText(R.string.unbindCard);
				}
				showNodata();
			}
		});
		
	}

	@Override
	public void hideLoadView() {
		// Safe to call before any load was shown, because the dialog is created lazily.
		if (loadView != null && loadView.isShowing()) {
			loadView.dismiss();
		}
	}

	@Override
	public void showToast(final String message) {
		BankcardActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(BankcardActivity.this, message, Toast.LENGTH_SHORT).show();
				
			}
		});
	}

}
