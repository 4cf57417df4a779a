/*
 * Hosts the draft list fragment in R.id.ll_content and drives its edit mode from the toolbar. The
 * right toolbar text toggles editing, and the fragment reports how many drafts are checked so the
 * title can show the count. The delete button is visible only while editing and asks the fragment
 * to delete the checked drafts.
 */
package com.m.seek.android.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.user.MyDraftListFragment;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;

public class MyDraftActivity extends BaseActivity {

    private TextView deleteButton;
    MyDraftListFragment draftListFragment;
    /**
     * Mirrors the fragment's edit mode. It starts false, and the toggle listener flips it together
     * with the fragment.
     */
    private boolean isEditing = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_draft;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.tv_mydraft));
        // If the container already holds a fragment, as after the activity is recreated, that
        // fragment is reused instead of adding a second one.
        draftListFragment = (MyDraftListFragment) getSupportFragmentManager().findFragmentById(R.id.ll_content);
        if (draftListFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        draftListFragment = new MyDraftListFragment();
        fragmentTransaction.add(R.id.ll_content, draftListFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void findViewByids() {
        deleteButton = (TextView) findViewById(R.id.tv_delete);
    }

    @Override
    public void initListener() {
        super.setBackListener();
        ttvTitle.setToolbarRightColor(R.color.transparent_black);
        ttvTitle.setToolbarRightText(getString(R.string.enable));
        ttvTitle.setToolbarRightClickListener(createEditToggleListener());
        draftListFragment.setCountListener(new MyDraftListFragment.CountListener() {
            @Override
            public void onCheckedCountChanged(int checkCount) {
                // Replaces the title with the checked count; for example, 3 checked gives
                // "选中3个草稿".
                setMiddleTitle("选中" + checkCount + "个草稿");
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftListFragment.deleteChecked();
            }
        });

    }

    public View.OnClickListener createEditToggleListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the branch, so false here means editing just ended: the
                // text returns to the enable label and the delete button is hidden.
                isEditing = !isEditing;
                draftListFragment.toggleEditMode();
                if (!isEditing) {
                    ttvTitle.setToolbarRightText(getString(R.string.enable));
                    deleteButton.setVisibility(View.GONE);
                } else {
                    ttvTitle.setToolbarRightText(getString(R.string.cancel));
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The activity finishes and plays the exit animation before the default back handling
        // runs.
        this.finish();
        Anim.exit(this);
        super.onBackPressed();
    }
}
