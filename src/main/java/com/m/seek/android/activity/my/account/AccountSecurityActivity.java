/*
 * Shows the account security screen: the signed-in user's phone number with its middle digits
 * masked, two rows that open the password-change and phone-change screens, and a toolbar back
 * button. The views are looked up in findViewByids, and init and initListener both rely on it
 * having run first, since they use the fields it assigns.
 */
package com.m.seek.android.activity.my.account;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.quadavio.library.util.StringUtils;

public class AccountSecurityActivity extends BaseActivity {
    private RelativeLayout changePwdLayout;
    private RelativeLayout changePhoneLayout;
    private TextView phoneNumberText;


    @Override
    public int getContentViewId() {
        return R.layout.activity_account;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String phoneNum = NewUserInfoBean.getSelfUserInfo().getPhone();
        // The number label is made visible only when a phone is stored; otherwise it keeps
        // whatever visibility the layout gives it.
        if (!StringUtils.isEmpty(phoneNum)) {
            // Mask the middle digits of the phone number
            StringBuilder builder = new StringBuilder(phoneNum);
            // Characters 3 to 6 become four asterisks, so 13812345678 turns into 138****5678; a
            // number of 3 to 6 characters is clamped at its end, so 12345 becomes 123****.
            String newPhone = builder.replace(3, 7, "****").toString();

            phoneNumberText.setText(newPhone);
            phoneNumberText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void findViewByids() {
        changePwdLayout = findViewById(R.id.rl_change_pwd);
        changePhoneLayout = findViewById(R.id.rl_change_phone);
        phoneNumberText = findViewById(R.id.tv_phone_number);
        ttvTitle.setTitle(R.string.tv_manage_count);
    }

    @Override
    protected void initListener() {
        changePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, ChangePasswordActivity.class);
            }
        });

        changePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, ChangePhoneActivity.class);
            }
        });
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
