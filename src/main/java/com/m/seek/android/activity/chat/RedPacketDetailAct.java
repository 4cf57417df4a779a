/*
 * Shows the details of one red packet: the sender, the greeting, the amount this user received and
 * the list of everyone who received a share. init fetches the data from the redpacket packetList
 * API using the "packet_id" extra, and showPacketInfo fills the views from the returned
 * RedPacketListModel. The list sits inside a ScrollView, so setListViewHeight stretches the
 * ListView to the full height of its rows. init uses packetList, so findViewByids must have bound
 * the views before init runs.
 */
package com.m.seek.android.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.adapters.chat.RedPacketAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.chat.RedPacketDetailModel;
import com.m.seek.android.model.chat.RedPacketListModel;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketDetailAct extends BaseActivity {

    private RelativeLayout titleLayout; //标题栏
    private ImageView backIcon;
    private TextView toolbarTitle;
    private ImageView headImage;
    private TextView senderName, sentimentText, mvpText, detailText;
    private ListView packetList;

    private RedPacketAdapter adapter;
    /**
     * Starts empty so the adapter can be attached before the request returns; showPacketInfo
     * replaces it with the server's list.
     */
    private List<RedPacketDetailModel> packets = new ArrayList<>();
    private ScrollView scrollView;
    private TextView hintText;
    private LinearLayout mvpLayout;

    @Override
    public int getContentViewId() {
        return R.layout.act_red_packet_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        String packetId = getIntent().getStringExtra("packet_id");
        adapter = new RedPacketAdapter(this.mActivity, packets);
        packetList.setAdapter(adapter);
        // The route is appended to AppConfig.apiUrl as query parameters.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=redpacket&act=packetList");
        Map<String, String> params = new HashMap<>();
        params.put("packet_id", packetId);
        HttpRequestUtil.getData(mActivity, url, params, new JsonHttpCallBack<RedPacketListModel>() {
            @Override
            public void onSuccess(RedPacketListModel data, String s) {
                showPacketInfo(data);
            }

            @Override
            public void onError(HttpError error) {
                // On a failed request only a toast is shown, and the header and list stay empty.
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }

    @Override
    protected void findViewByids() {
        mvpLayout = (LinearLayout) findViewById(R.id.li_mvp);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        backIcon = (ImageView) findViewById(R.id.img_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        headImage = (ImageView) findViewById(R.id.im_head);
        senderName = (TextView) findViewById(R.id.tv_uName);
        sentimentText = (TextView) findViewById(R.id.tv_sentiment);
        mvpText = (TextView) findViewById(R.id.tv_mvp);
        detailText = (TextView) findViewById(R.id.tv_red_detail);
        packetList = (ListView) findViewById(R.id.lv_red_packet);
        hintText = (TextView) findViewById(R.id.tv_hint);

    }

    private void showPacketInfo(RedPacketListModel packetInfo) {
        // An amount of exactly "0" means this user took no share, so the own-amount block and its
        // hint are hidden. For any other value their visibility is left as the layout sets it.
        if ("0".equals(packetInfo.getGet_repacket_money())) { // 自己没领取时不显示自己领取的面值
            mvpLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        }
        // The avatar is loaded with a corner radius of 10.
        ImageLoader.loadStringRounded(packetInfo.getSend_avatar(), headImage, 10);
        senderName.setText(packetInfo.getSend_uname() + "的红包");
        sentimentText.setText(packetInfo.getRedpacket_msg());
        mvpText.setText(packetInfo.getGet_repacket_money());
        detailText.setText(packetInfo.getRepacket_notice());
        // The field now points to the model's list, and the adapter is handed that same list.
        packets = packetInfo.getList();
        adapter.setData(packets);
        // The height is recalculated only after the adapter has the new rows, because the
        // measurement walks the adapter's current items.
        setListViewHeight(this.packetList);
        // Resizing the list can move the scroll position, so the view is scrolled back to the top
        // to show the header first.
        scrollView.smoothScrollTo(0, 0);
    }


    /**
     * 重新计算ListView的高度
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // 统计所有子项的总高度
            // Passing null as convertView makes the adapter inflate a fresh row for each position.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        // 给listView设置间隔
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10,
                10, 10);
        listView.setLayoutParams(params);
    }

    @Override
    protected void initListener() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketDetailAct.this.finish();
                Anim.exit(mActivity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Anim.exit(mActivity);
    }
}
