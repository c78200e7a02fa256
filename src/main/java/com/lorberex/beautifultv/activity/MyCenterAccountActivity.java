/*
 * Shows the personal center's account settings page, with the activity itself as click listener
 * for the back and edit buttons. onClick dispatches on the view id, and the back button closes the
 * screen.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

/**
 * 个人中心 账户设置
 */
public class MyCenterAccountActivity extends BaseActivity implements View.OnClickListener {


    private Button backBtn;
    private Button editBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_center_account);

        backBtn = (Button) findViewById(R.id.activity_my_center_account_back);
        backBtn.setOnClickListener(this);
        editBtn = (Button) findViewById(R.id.activity_my_center_account_edit);
        editBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only ids with a case here produce any action.
        switch (v.getId()) {
            case R.id.activity_my_center_account_back:
                finish();
                break;
        }
    }
}
