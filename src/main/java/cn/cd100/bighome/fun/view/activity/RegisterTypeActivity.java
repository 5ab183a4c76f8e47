/*
 * Lets the user choose an account type before registering. The company row opens the company
 * registration screen, the personal row opens the personal one, and the back arrow closes this
 * screen.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.view.base.BaseActivity;

/**
 * 描述：注册，选取账号类型
 */

public class RegisterTypeActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_type);
        initView();
    }

    private void initView() {

        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);

        RelativeLayout rl_companyAccount = (RelativeLayout) findViewById(R.id.rl_companyAccount);
        RelativeLayout rl_personalAccount = (RelativeLayout) findViewById(R.id.rl_personalAccount);

        title_back.setOnClickListener(this);
        rl_companyAccount.setOnClickListener(this);
        rl_personalAccount.setOnClickListener(this);
        title_text.setText(R.string.accountType);
    }

    @Override
    public void onClick(View v) {

        // The chosen registration screen is started without finishing this one, so going back
        // returns here.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.rl_companyAccount:
                startActivity(new Intent(this, CompanyRegisterActivity.class));
                break;

            case R.id.rl_personalAccount:
                startActivity(new Intent(this, PersonalRegisterActivity.class));
                break;
        }

    }
}
