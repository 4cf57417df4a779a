/*
 * Shows one bonus-points record, a BonuspointsModel passed in the intent extra "bonuspoint_mode".
 * The views are filled in initListener, which depends on findViewByids having bound them. Action
 * types "11" and "12" mark a red-packet record: the description becomes a link that opens
 * RedPacketDetailAct with the record's ext value as "packet_id". Any other action type shows the
 * record's detail text instead. Bill type "1" shows the earn icon and label, and every other value
 * shows the consumption ones.
 */
package com.m.seek.android.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.RedPacketDetailAct;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.my.BonuspointsModel;
import com.m.seek.android.utils.ActivityStack;

/**
 * 积分详情
 */

public class BonuspointDetailActivity extends BaseActivity{
    private TextView tv_detail;
    private ImageView im_jifen_type;
    private TextView tv_jifen_type;
    private TextView tv_bonuspoint;
    private TextView tv_ways_to_convert;
    private TextView tv_commodity_description;
    private TextView tv_the_bill_type;
    private TextView tv_creation_time;
    @Override
    public int getContentViewId() {
        return R.layout.act_bonuspoint_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(getString(R.string.conuspoint_detail));
    }

    @Override
    protected void findViewByids() {
        tv_detail= (TextView) findViewById(R.id.tv_detail);
        im_jifen_type= (ImageView) findViewById(R.id.im_jifen_type);
        tv_jifen_type= (TextView) findViewById(R.id.tv_jifen_type);
        tv_bonuspoint= (TextView) findViewById(R.id.tv_bonuspoint);
        tv_ways_to_convert= (TextView) findViewById(R.id.tv_ways_to_convert);
        tv_commodity_description= (TextView) findViewById(R.id.tv_commodity_description);
        tv_the_bill_type= (TextView) findViewById(R.id.tv_the_bill_type);
        tv_creation_time= (TextView) findViewById(R.id.tv_creation_time);
    }
    @Override
    protected void initListener() {

        Intent intent=getIntent();
        // When the extra is missing the cast yields null, and every view keeps the text from its
        // layout.
        final BonuspointsModel model= (BonuspointsModel) intent.getSerializableExtra("bonuspoint_mode");
        if (model!=null) {
            // In this branch ext is treated as the red-packet id, which is passed on as
            // "packet_id".
            if (model.getActionType().equals("11")||model.getActionType().equals("12")){
                tv_detail.setText(getString(R.string.red_packet_detail));

                tv_commodity_description.setText(getString(R.string.to_view));
                // Gives the text a link color, ARGB 0xFF576B95, to show that it can be tapped.
                tv_commodity_description.setTextColor(Color.parseColor("#FF576B95"));
                tv_commodity_description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("packet_id",model.getExt());
                        ActivityStack.startActivity(mActivity,RedPacketDetailAct.class,bundle);
                    }
                });
            }else {
                tv_detail.setText(getString(R.string.commodity_description));
                tv_commodity_description.setText(model.getDetail());
            }
            // Comparing from the literal means a null bill type falls into the consumption branch.
            if ("1".equals(model.getBillType())){//账单类型
                im_jifen_type.setBackgroundResource(R.drawable.icon_jifen_pay);
                // The points text is the same in both branches; only the icon and the label
                // differ.
                tv_bonuspoint.setText(model.getBonusPoint());
                tv_ways_to_convert.setText(getString(R.string.earn));
            }else {
                im_jifen_type.setBackgroundResource(R.drawable.icon_jifen_consume);
                tv_bonuspoint.setText(model.getBonusPoint());
                tv_ways_to_convert.setText(getString(R.string.consumption));
            }

            tv_the_bill_type.setText(model.getLogType());
            tv_jifen_type.setText(model.getTitle());
            tv_creation_time.setText(model.getLogTime());
        }
    }
}
