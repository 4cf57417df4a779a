package com.m.seek.android.activity.m_circle.m_circledetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.MCircleCreateTransportActivity;
import com.m.seek.android.adapters.m_circle.m_circle_home.MCircleAdapter;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.RequestCallback;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;

/**
 * 更多pop   转发 收藏....   删除
 */
public class MCirclePopMenu implements View.OnClickListener {

    /**
     * Launches and the delete-success path read this; nothing in this class assigns it.
     */
    private Activity activity;
    private View anchorView;
    private PopupWindow popupWindow;
    private MCircleBean bean;
    private LayoutInflater inflater;
    private MCircleAdapter adapter;
    private int position;

    private PopUpWindowAlertDialog dialog;

    private Button cancelButton;
    private LinearLayout menuLayout;
    //转发
    private Button transpondButton;
    //收藏
    private LinearLayout collectionLayout;
    private ImageView collectionIcon;
    private TextView collectionText;
    //举报
    private LinearLayout denounceLayout;
    //删除
    private LinearLayout deleteLayout;
    private LinearLayout informationLayout;
    private LinearLayout disableLayout;
    private LinearLayout putAllLayout;

    public MCirclePopMenu(Activity activity, MCircleBean bean) {
        this(activity, bean, null);
    }

    /**
     * A non-null anchor is made visible in show() and hidden again in onDismiss, so it tracks the
     * popup's visibility.
     */
    public MCirclePopMenu(Activity activity, MCircleBean bean, View anchor) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.bean = bean;
        this.anchorView = anchor;
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.more_mc_popupwindow, null);

        cancelButton = (Button) view.findViewById(R.id.btn_pop_cancel);
        cancelButton.setOnClickListener(this);

        transpondButton = (Button) view.findViewById(R.id.tv_more_transpond);

        collectionLayout = (LinearLayout) view.findViewById(R.id.ll_more_collection);
        collectionIcon = (ImageView) view.findViewById(R.id.iv_more_collection);
        collectionText = (TextView) view.findViewById(R.id.tv_more_collection);

        denounceLayout = (LinearLayout) view.findViewById(R.id.ll_more_denounce);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_more_delete);
        informationLayout = (LinearLayout) view.findViewById(R.id.ll_more_information);
        disableLayout = (LinearLayout) view.findViewById(R.id.ll_more_disable);
        putAllLayout = (LinearLayout) view.findViewById(R.id.ll_more_putall);
        menuLayout = (LinearLayout) view.findViewById(R.id.li_more_meunu);

        // An is_favorite of "1" means the post is already collected, so the entry offers the
        // removal label instead of "collect".
        if (null != bean && StringUtils.equals(bean.getIs_favorite(), "1")) {
            collectionIcon.setImageResource(R.drawable.icon_mc_collect_p);
            collectionText.setText(activity.getString(R.string.del_contact_list));
        } else {
            collectionIcon.setImageResource(R.drawable.icon_mc_collect);
            collectionText.setText(activity.getString(R.string.collection));
        }


        transpondButton.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        informationLayout.setOnClickListener(this);
        disableLayout.setOnClickListener(this);
        putAllLayout.setOnClickListener(this);


        //不是自己且不是管理员
        if (!StringUtils.equals(bean.getUid(), NewUserInfoBean.getSelfUserInfo().getUid()) && !StringUtils.equals(NewUserInfoBean.getSelfUserInfo().getIs_admin(), "1")) {
            // Non-admin users viewing someone else's post get only the report entry. The author or
            // an admin gets only the delete entry.
            denounceLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);

            denounceLayout.setOnClickListener(this);

            informationLayout.setVisibility(View.GONE);
            disableLayout.setVisibility(View.GONE);
            putAllLayout.setVisibility(View.GONE);
        } else {
            denounceLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);

            deleteLayout.setOnClickListener(this);

            informationLayout.setVisibility(View.GONE);
            disableLayout.setVisibility(View.GONE);
            putAllLayout.setVisibility(View.GONE);

        }

        // 创建一个PopupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets a touch outside or the back key dismiss the popup. Older platform versions
        // also need a background drawable for outside touches to dismiss it.
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#ffffff"));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.popUpwindow_anim);
        // This undoes what show() changed: it restores window alpha and hides the anchor, whatever
        // action closed the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                if (anchorView != null)
                    anchorView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_more_transpond:
                Intent intent = new Intent(activity, MCircleCreateTransportActivity.class);
                intent.putExtra("type", 28);
                intent.putExtra("position", position);
                intent.putExtra("weibo", bean);
                // For a post that is itself a repost, the existing text is prefilled as "//@name
                // ：content", so the forward keeps the chain. Both branches send the same feed_id.
                if (!StringUtils.equals(bean.getIs_repost(), "0")) {
                    //如果自己是转发
                    intent.putExtra("content", "//@" + bean.getUser_info().getUname() + " ：" + bean.getContent()
                    );
                    intent.putExtra("feed_id", bean.getFeed_id());
                } else {
                    //自己不是转发
                    intent.putExtra("feed_id", bean.getFeed_id());
                }
                // The result comes back to the host activity's onActivityResult under request code
                // 17. The transition animation is applied after the start call.
                activity.startActivityForResult(intent, 17);
                popupWindow.dismiss();
                Anim.in(activity);
                break;
            case R.id.ll_more_collection:
                // Blocks a second toggle while this request is in flight. Both callbacks re-enable
                // it.
                collectionLayout.setEnabled(false);
                // Captured before the request so the callbacks flip relative to the state at click
                // time, not whatever the bean holds when the response arrives.
                final boolean isFavorite = StringUtils.equals(bean.getIs_favorite(), "1");//之前是否收藏

                //提交的数据
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=add_fav");
                HashMap<String, String> collectionParams = new HashMap<>();
                collectionParams.put("source_id", bean.getFeed_id());
                collectionParams.put("stable", "feed");
                // Removing a favourite uses del_fav and needs the extra sapp=public. Adding sends
                // only source_id and stable.
                if (isFavorite) {
                    url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=del_fav");
                    collectionParams.put("sapp", "public");//取消收藏
                }
                HttpRequestUtil.request(activity, url, collectionParams, new RequestCallback<String>() {

                    @Override
                    public void onSuccess(String s, String result) {
                        // A missing or unparsable msg is swallowed so the local state below is
                        // still updated.
                        try {
                            ToastsUtils.show(JSON.parseObject(result).getString("msg"));
                        } catch (Exception e) {
                        }
                        // Flips the cached flag so the next show() offers the opposite action. For
                        // example, "1" becomes "0" after a successful removal.
                        bean.setIs_favorite(isFavorite ? "0" : "1");

                        int imgResId = isFavorite ? R.drawable.icon_mc_collect : R.drawable.icon_mc_collect_p;
                        collectionIcon.setImageResource(imgResId);
                        collectionText.setText(isFavorite ? activity.getString(R.string.collection) : activity.getString(R.string.del_contact_list));
                        collectionLayout.setEnabled(true);

                    }

                    @Override
                    public void onError(HttpError error) {
                        ToastsUtils.show(error.getDisplayMessage());
                        collectionLayout.setEnabled(true);
                    }
                });

                // Dismissed right away, without waiting for the response. The icon and text change
                // above is seen the next time the popup opens.
                popupWindow.dismiss();

                break;
            case R.id.ll_more_denounce:
                // Built once per menu and reused for later reports, so the same builder supplies
                // the reason text.
                if (dialog == null) {
                    dialog = new PopUpWindowAlertDialog.Builder(activity)
                            .setTitle(R.string.kindly_reminder)
                            .setMessage(R.string.denounce_tips)
                            .setEditText("")
                            .setPositiveButton(R.string.denounce, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=denounce");
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("from", "2Android");
                                    params.put("feed_id", bean.getFeed_id());
                                    // The reason is sent only when the user typed something. An
                                    // empty edit box sends just from and feed_id.
                                    if (MCirclePopMenu.this.dialog.mBuilder != null && !StringUtils.isEmpty(MCirclePopMenu.this.dialog.mBuilder.getEditContent())) {
                                        params.put("reason", MCirclePopMenu.this.dialog.mBuilder.getEditContent());
                                    }
                                    HttpRequestUtil.request(activity, url, params, new RequestCallback<String>() {
                                        @Override
                                        public void onSuccess(String s, String result) {
                                            ToastsUtils.show("举报成功");
                                            popupWindow.dismiss();
                                        }

                                        @Override
                                        public void onError(HttpError error) {
                                            ToastsUtils.show(error.getDisplayMessage());
                                            popupWindow.dismiss();

                                        }
                                    });
                                }

                            })
                            .setNegativeButton(R.string.rethink, null)
                            .create();
                }
                dialog.show();
                // The popup closes as the dialog opens. The request callbacks dismiss it again,
                // which has no further effect.
                popupWindow.dismiss();

                break;
            case R.id.ll_more_delete:
                confirmDelete();
                break;
            case R.id.btn_pop_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call. Confirming disables the delete entry until deleteFeed's
     * callback re-enables it.
     */
    private void confirmDelete() {

        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(activity);
        //设置提示信息
        builder.setMessage(activity.getString(R.string.confirm_delete), 16);
        builder.setTitle(null, 0);

        builder.setPositiveButton(activity.getString(R.string.delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteLayout.setEnabled(false);

                deleteFeed();
            }
        });

        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Does nothing when bean is null. On success it clears the cached detail data, finishes the
     * host activity and tells list screens to refresh.
     */
    private void deleteFeed() {
        if (bean != null) {
            String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=del_feed");
            HashMap<String, String> params = new HashMap<>();
            params.put("feed_id", bean.getFeed_id());
            HttpRequestUtil.request(activity, url, params, new RequestCallback<String>() {
                @Override
                public void onSuccess(String s, String result) {
                    ToastsUtils.show(R.string.successfully_delete);

                    // Cache keys are "MCircleDetail" + feed_id and the same with "list" appended.
                    // For example, feed 42 clears "MCircleDetail42" and "MCircleDetail42list".
                    DbHelper.getInstance().remove(AppCacheBean.queryToUser("MCircleDetail" + bean.getFeed_id()));
                    DbHelper.getInstance().remove(AppCacheBean.queryToUser("MCircleDetail" + bean.getFeed_id() + "list"));

                    if (adapter != null) {
                        adapter.removeItem(position);
                    }
                    activity.finish();
                    popupWindow.dismiss();
                    // BaseMCircleListFragment listens for "notify_weibo" and starts a pull
                    // refresh, so the deleted post leaves the list.
                    sendAction("notify_weibo");

                    deleteLayout.setEnabled(true);


                }

                @Override
                public void onError(HttpError error) {
                    ToastsUtils.show(R.string.fail_to_delete);
                    deleteLayout.setEnabled(true);

                }
            });
        }
    }

    private void sendAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        activity.sendBroadcast(intent);
    }

    public void performTranspond() {
        transpondButton.performClick();
    }

    /**
     * After construction popupWindow is already set, so only is_favorite is copied from the passed
     * bean. The bean held since construction remains the target of every action.
     */
    public void show(View parent, MCircleBean bean) {
        if (popupWindow == null) {
            this.bean = bean;
            initViews();
        } else {
            this.bean.setIs_favorite(bean.getIs_favorite());
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // An alpha of 1 leaves the activity undimmed. onDismiss writes the same value.
        setWindowAlpha(1f);
        if (anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置activity的透明度
     */

    public void setWindowAlpha(float alpha) {
        if (activity instanceof Activity) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }
}
