/*
 * Lets the user pick a sex from a two-item popup and hands the choice back to the calling screen.
 * The label first shows the sex from the user's own stored info. Choosing an item only updates the
 * label. Save returns the label's trimmed text as an activity result, while back closes the screen
 * with an exit animation and returns nothing.
 */
package com.m.seek.android.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.PopupWindowListDialog;

import java.util.ArrayList;
import java.util.List;

public class ChangeSexActivity extends BaseActivity {
    private TextView sexText;
    private LinearLayout changeSexLayout;
    private Button saveButton;
    private ImageView backImage;
    /**
     * Read when the activity is constructed; findViewByids shows its sex in the label.
     */
    UserHomeInfoBean userInfo = UserHomeInfoBean.getSelfUserInfo();


    @Override
    public int getContentViewId() {
        return R.layout.activity_edit_sex;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        initData();
    }


    @Override
    protected void findViewByids() {
        sexText = (TextView) findViewById(R.id.tv_sex);
        changeSexLayout = (LinearLayout) findViewById(R.id.ll_change_sex);
        saveButton = (Button) findViewById(R.id.btn_save);
        backImage = (ImageView) findViewById(R.id.iv_back);
        // This runs before any popup choice, so the label starts from the stored value.
        sexText.setText(userInfo.getSex());
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(mActivity);
            }
        });


        //点击弹出sex选择
        changeSexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(v.getContext());
                builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position follows the order of the list built below: 0 is male and
                        // any other position is female.
                        if (position == 0) {
                            sexText.setText(getString(R.string.male));
                        } else {
                            sexText.setText(getString(R.string.female));
                        }
                    }
                });
                // The order of this list must match the position check in the item listener above.
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.male));
                list.add(getString(R.string.female));

                builder.create(list);
            }
        });

        //保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller gets the label text under the "input" key with RESULT_OK. It may be
                // the unchanged stored value if nothing was picked.
                intent.putExtra("input", sexText.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    private void initData() {

    }


    @Override
    public void onBackPressed() {
        // Finishing and setting the exit animation happen before super, so the screen closes with
        // the same animation as the back icon.
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }
}
