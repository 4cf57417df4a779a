/*
 * Shows one account's message history as a chat list, lets the user send plain text, mixed text
 * and emoji, single faces and GIFs to it, and builds the account's bottom menu with up to three
 * top items and pop-up sub-menus. On start the history comes from the local cache keyed by
 * account_id, or from the server's history request when the cache is empty. Pulling down fetches
 * an earlier page relative to the first entry's mass_id. Each outgoing message becomes a list
 * entry, is written to the cache on a TaskExecutor thread and is shown on the UI thread before
 * being pushed over ChatSocketClient. The messages list is shared by all of these paths and by the
 * EventBus handler, and each path re-sorts it before notifying the adapter that init's UI step
 * creates.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.adapters.mhuihao.mhuihaodetaillist.MHuiHaoDetailListAdapterNew;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.chat.emo.BQMMGifManager;
import com.m.seek.android.chat.emo.IBqmmSendGifListener;
import com.m.seek.android.chat.emo.UnicodeToEmoji;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.chat.attach.TextMessageAttach;
import com.m.seek.android.model.chat.send.MhuiTextMessageSend;
import com.m.seek.android.model.database.mhuihao.MHuiHaoHaoDetailListModel;
import com.m.seek.android.model.database.mhuihao.MHuiHaoHaoDetailListModel_;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.model.database.mhuihao.MhaoBean_;
import com.m.seek.android.model.eventbus.MhaoBusBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.MassBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ResultBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.mhuihaomenu.ChildBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.mhuihaomenu.MHuiHaoMenu;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.melink.bqmmsdk.bean.BQMMGif;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.ui.keyboard.IGifButtonClickListener;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Activity for one account's message screen that is also the delegate of the pull-to-refresh
 * layout, so pulling down calls back into onBGARefreshLayoutBeginRefreshing here.
 */
public class MHuiHaoDetailList extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView detailListView;
    /**
     * Backing list of the adapter. init fills it on the executor thread before any adapter exists.
     * After that, the send paths, the history callbacks and onEvent change it, and each of them
     * sorts it before notifying the adapter.
     */
    private List<ResultBean> messages = new ArrayList<ResultBean>();
    private MHuiHaoDetailListAdapterNew adapter = null;
    /**
     * Last model read from or built for the local cache; every reload path reassigns it, so it
     * holds whichever query ran most recently.
     */
    private MHuiHaoHaoDetailListModel detailListModel;
    /**
     * Account id that goes to the server and the socket: the history, page and menu requests and
     * every outgoing message carry this one.
     */
    private String mhuihaoAccountId = null;
    /**
     * Account id used as the local database key for both the cached list and the summary row; it
     * is parsed with Long.parseLong whenever a cache row is created or saved, so it must hold a
     * decimal long.
     */
    private String accountId = null;
    private BGARefreshLayout refreshLayout;
    private ImageView menuImage, keyToolImage;
    private LinearLayout menuLayout, keyToolLayout;
    private FrameLayout menuOneFrame, menuTwoFrame, menuThreeFrame;
    private TextView menuOneText, menuTwoText, menuThreeText;
    private ImageView menuOneArrow, menuTwoArrow, menuThreeArrow;
    private View leftDivider, rightDivider;
    /**
     * Menu returned by loadMenu, kept so the menu button can rebuild the bar later without a new
     * request; null until that request succeeds.
     */
    private MHuiHaoMenu menuInfo;
    /**
     * Shared pop-up for sub-menus: created in findViewByids, set to null after an item is picked,
     * and recreated on demand by showPopupMenu.
     */
    private PopupWindow popupWindow;
    private LinearLayout popupContentView;
    private ListView popupListView;
    private BQMMEditView chatEditView;
    private BQMMSendButton sendButton;
    private BQMMKeyboard faceKeyboard;
    private BQMM bqmm;
    private ImageView moreSelectsImage;
    private ImageView voiceModeImage;
    private ImageView faceSwitchImage;
    private LinearLayout normalChatLayout;
    private String welcomeMessage; // 默认消息
    /**
     * Written as a side effect each time getScreenHeight runs during the soft keyboard check.
     */
    private int screenHeight;
    /**
     * Reused by getKeyToolBottom so the keyboard checks fill one rectangle instead of allocating a
     * new one per call.
     */
    private Rect visibleRect = new Rect();

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration comes before any extras check, so the unregister in onDestroy always has a
        // matching register, even when the screen opens without extras.
        EventBus.getDefault().register(this);
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            // The right toolbar icon is set only when extras exist; its click handler in
            // initListener opens the account info screen.
            ttvTitle.setIvRightRes(R.drawable.icon_chat_single, 20);
            Bundle keyBundle = getIntent().getExtras();
            // 获取公众号标题
            this.setMiddleTitle(keyBundle.getString("mhuihainame"));
            // 取出当前选择公众号的ID
            if (this.getIntent().getExtras().getString("mhuihaoaccountid_pwd_id") != null) {
                // Without mhuihaoaccountid_pwd_id nothing below runs: no list load, no adapter, no
                // welcome entry and no menu request.
                this.mhuihaoAccountId = this.getIntent().getExtras().getString("mhuihaoaccountid_pwd_id");
                this.accountId = this.getIntent().getExtras().getString("account_id");
                // Optional extra; when it is missing or empty, sendWelcomeMessage adds nothing.
                welcomeMessage = getIntent().getStringExtra("welcome");
                if (this.accountId != null && this.mhuihaoAccountId != null) {
                    // The cache query runs on a TaskExecutor thread so the database read stays off
                    // the main thread; view work is posted back below.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Cache rows are looked up by accountId, the local key, not by
                            // mhuihaoAccountId.
                            detailListModel = MHuiHaoHaoDetailListModel.queryMhuihaoListData(MHuiHaoHaoDetailListModel.class, MHuiHaoHaoDetailListModel_.id, accountId);
                            if (detailListModel != null && detailListModel.getList() != null && detailListModel.getList().size() > 0) {
                                // Cached entries go straight into messages here; no adapter is
                                // attached yet at this point, so the change needs no notify.
                                messages.addAll(detailListModel.getList());
                                if (messages.size() > 1) {

                                }
                            } else {
                                // With an empty cache the server history is requested instead; its
                                // callback fills messages, notifies the adapter and rewrites the
                                // cache row.
                                loadHistory(mhuihaoAccountId);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sorting relies on ResultBean's own ordering; every later
                                    // path sorts the same list the same way before notifying.
                                    Collections.sort(messages);
                                    adapter = new MHuiHaoDetailListAdapterNew(mActivity, messages);
                                    detailListView.setAdapter(adapter);
                                    detailListView.setVerticalScrollBarEnabled(false);
                                    // Selecting position getCount(), one past the last row,
                                    // scrolls the list to its end.
                                    detailListView.setSelection(detailListView.getCount());
                                    // The welcome entry must come after the adapter is created,
                                    // because its UI step calls adapter.notifyDataSetChanged.
                                    sendWelcomeMessage();
                                    // The menu request starts only once the list is attached and
                                    // scrolled.
                                    loadMenu(mhuihaoAccountId);
                                }
                            });
                        }
                    });


                }
            }
        }
    }

    /**
     * Builds a text entry from welcomeMessage, updates the account's summary row with it, then
     * appends the entry to the cache and rebuilds the list. Timestamps here are raw
     * System.currentTimeMillis() values, while sendChatMessage stores seconds: for 123456789 ms
     * this entry stores "123456789" where a sent message would store "123456".
     */
    private void sendWelcomeMessage() {
        if (! TextUtils.isEmpty(welcomeMessage)) {
            final ResultBean resultBean = new ResultBean();
            // The summary row is read by accountId and gets the welcome text as its description, a
            // fresh update time and unread set to false before it is saved.
            MhaoBean mhaoBean = MhaoBean.queryOne(MhaoBean.class, MhaoBean_.account_id, accountId);
            mhaoBean.setDescription(welcomeMessage);
            mhaoBean.setUpTime(String.valueOf(System.currentTimeMillis()));
            mhaoBean.setUnread(false);
            mhaoBean.saveOrUpdate ();
            resultBean.set_mhao(mhaoBean);
            // Entry kind differs from sendChatMessage, which marks its entries "sendText".
            resultBean.setMsg_type("text");
            MassBean massBean = new MassBean ();
            massBean.setTitle(welcomeMessage);
            massBean.setAddTime(String.valueOf(System.currentTimeMillis()));
            massBean.setAccount_id(accountId);
            massBean.setSendTime(String.valueOf(System.currentTimeMillis()));
            resultBean.setMass(massBean);

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Same rebuild as in sendChatMessage: reload the cache, append the entry, save a
                    // model whose list holds only the new entry (save merges the stored entries
                    // into it) and refill messages on the UI thread. adapter
                    // must already exist by the time the UI step runs.
                    detailListModel = MHuiHaoHaoDetailListModel.queryMhuihaoListData(MHuiHaoHaoDetailListModel.class, MHuiHaoHaoDetailListModel_.id, accountId);
                    // A cache miss creates a fresh model whose id is accountId parsed as a long.
                    if (detailListModel == null) {
                        detailListModel = new MHuiHaoHaoDetailListModel ();
                        detailListModel.setId(Long.parseLong(accountId));
                    }
                    // shown is the full list for the screen, the stored entries plus the new one,
                    // built apart from the single-entry list handed to save.
                    final List<ResultBean> shown = new ArrayList<ResultBean>();
                    if (detailListModel.getList() != null && detailListModel.getList().size() > 0) {
                        shown.addAll(detailListModel.getList());
                    }
                    List<ResultBean> results = new ArrayList<ResultBean>();
                    results.add(resultBean);

                    shown.add(resultBean);
                    detailListModel.setList(results);
                    detailListModel.save(detailListModel);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // messages is replaced wholesale rather than appended to, so the
                            // screen ends up showing exactly the cached entries plus the new one.
                            messages.clear();
                            messages.addAll(shown);
                            Collections.sort(messages);
                            adapter.notifyDataSetChanged();
                            // Scrolls to the end so the new entry is in view.
                            detailListView.setSelection(detailListView.getCount());
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void findViewByids() {
        // Binds every view field from the layout and creates the first PopupWindow; all other
        // methods use these fields without null checks.
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rf_refresh);
        popupWindow = new PopupWindow(mActivity);
        detailListView = (ListView) findViewById(R.id.subscriptionDetail_lsit);
        menuImage = (ImageView) findViewById(R.id.img_menu);
        keyToolImage = (ImageView) findViewById(R.id.img_keytool);
        menuLayout = (LinearLayout) this.findViewById(R.id.ll_menu);
        keyToolLayout = (LinearLayout) this.findViewById(R.id.ll_keytool);
        menuOneFrame = (FrameLayout) findViewById(R.id.fl_one);
        menuOneText = (TextView) findViewById(R.id.tv_menu_one);
        menuOneArrow = (ImageView) findViewById(R.id.iv_one);
        leftDivider = this.findViewById(R.id.view_left);
        menuTwoFrame = (FrameLayout) findViewById(R.id.fl_two);
        menuTwoText = (TextView) findViewById(R.id.tv_menu_two);
        menuTwoArrow = (ImageView) findViewById(R.id.iv_two);
        rightDivider = this.findViewById(R.id.view_right);
        menuThreeFrame = (FrameLayout) findViewById(R.id.fl_three);
        menuThreeText = (TextView) findViewById(R.id.tv_menu_three);
        menuThreeArrow = (ImageView) findViewById(R.id.iv_three);

        chatEditView = (BQMMEditView) findViewById(R.id.text_chat_context);
        sendButton = (BQMMSendButton) findViewById(R.id.btn_send_chat);
        moreSelectsImage = (ImageView) findViewById(R.id.more_selects);
        voiceModeImage = (ImageView) findViewById(R.id.btn_set_mode_voice);
        faceSwitchImage = (ImageView) findViewById(R.id.changimg);
        normalChatLayout = (LinearLayout) findViewById(R.id.normalchat);

        faceKeyboard = (BQMMKeyboard) findViewById(R.id.face_view);
    }

    @Override
    protected void initListener() {
        // This activity receives the refresh callbacks; the normal view holder supplies the
        // pull-down header shown while a page loads.
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        // BQMM is a single shared instance, so the calls below bind its edit view, keyboard and
        // send button to this screen; they are all set before bqmm.load().
        bqmm = BQMM.getInstance();
        // 关联当前使用的EditView
        bqmm.setEditView(chatEditView);
        // 设置表情键盘的View,与EditView分开放
        bqmm.setKeyboard(faceKeyboard, new IGifButtonClickListener() {
            // 点击键盘中的GIF按钮的回调
            @Override
            public void didClickGifTab() {
                // 先收起MM表情键盘和软键盘
                dismissInputs();
                // 如果已经隐藏掉软键盘，需要重新设置焦点获取软键盘
                chatEditView.requestFocus();
                // 显示软键盘
                showSoftInput(chatEditView);

                // 延时展开GIF区域，避免软键盘展开太慢
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Opens the trending GIF area after the 300 ms delay set below.
                        BQMMGifManager.getInstance(mActivity).showTrending();
                    }
                }, 300);
            }
        });
        bqmm.setSendButton(sendButton);
        // Emoji images are prepared here so the provider below can return a drawable for each code
        // point.
        UnicodeToEmoji.initPhotos(mActivity);
        bqmm.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
            @Override
            public Drawable getDrawableFromCodePoint(int codePoint) {
                // 此处为如何根据unicode的16进制表示拿到图片并返回
                return UnicodeToEmoji.EmojiImageSpan.getEmojiDrawable(codePoint);
            }
        });
        //初始化SDK
        bqmm.load();
        //设置表情编辑框
        BQMMGifManager.getInstance(mActivity).addEditViewListeners();


        // Send callbacks map each kind of input to a type code for sendChatMessage: "1" for a
        // mixed message, "4" for plain text read from the box, "2" for a single face and "3" for a
        // GIF.
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendMixedMessage(List<Object> list, boolean b) {
                if (b) {
                    JSONArray jsonArray = BQMMMessageHelper.getMixedMessageData(list);
                    // The mixed data goes in as faceStr with an empty message, so the list entry
                    // and the socket payload both carry an empty text for this kind.
                    sendChatMessage("1", jsonArray.toString(),"");

                } else {
                    // 非混排消息时发送输入框中的文字
                    sendChatMessage("4","","");
                }
            }

            @Override
            public void onSendFace(Emoji emoji) {
                JSON.toJSON(emoji).toString();
                JSONArray jsonArray = BQMMMessageHelper.getFaceMessageData(emoji);
                try {
                    // The face data is URL-encoded before it is passed on; UTF-8 is a charset
                    // every Java platform must support, so the catch is not expected to run.
                    String faceStr = URLEncoder.encode(jsonArray.toString(), "UTF-8");
                    // getEmoText supplies the visible text that is stored in the list entry and
                    // sent over the socket.
                    sendChatMessage("2", faceStr,emoji.getEmoText());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // 设置表情消息发送回调
        BQMMGifManager.getInstance(mActivity).setBQMMSendGifListener(new IBqmmSendGifListener() {
            @Override
            public void onSendBQMMGif(BQMMGif bqmmGif) {
                // The whole GIF object is serialized with fastjson and URL-encoded like a face,
                // and its text becomes the message.
                String gifJson = JSON.toJSON(bqmmGif).toString();
                try {
                    String faceStr = URLEncoder.encode(gifJson, "UTF-8");
                    sendChatMessage("3",faceStr,bqmmGif.getText());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // The more and voice buttons stay hidden on this screen, and the text watcher below keeps
        // more hidden as the user types.
        moreSelectsImage.setVisibility(View.GONE);
        voiceModeImage.setVisibility(View.GONE);
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使当前软键盘消失，回到上一栈
                UnitSociax.hideSoftKeyboard(mActivity, chatEditView);
                onBackPressed();
            }
        });
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids go to the info screen, under account_id and acId.
                final Intent addintent = new Intent(mActivity, MHuiHaoInfoAct.class);
                    addintent.putExtra("account_id", accountId);
                    addintent.putExtra("acId", mhuihaoAccountId);
                    startActivity(addintent);
                    Anim.in(mActivity);
            }
        });
        keyToolImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the bottom area from the menu bar to the typing tool bar.
                keyToolLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
            }
        });
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is rebuilt from the stored menuInfo; if the menu has not loaded yet,
                // setupMenu returns at once and this click only hides the tool bar and the
                // keyboards.
                keyToolLayout.setVisibility(View.GONE);
                setupMenu(menuInfo);
                UnitSociax.hideSoftKeyboard(mActivity, chatEditView);
                hideFaceKeyboard();
            }
        });

        chatEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Either branch shows the send button and hides the more icon, so the result does
                // not depend on whether the trimmed text is empty.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    sendButton.setVisibility(View.VISIBLE);
                    moreSelectsImage.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    moreSelectsImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (s.toString().length() > 0) {
                    String str = text.substring(text.length() - 1);

                }
            }
        });
        faceSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                normalChatLayout.setVisibility(View.VISIBLE);
                // Toggles only between GONE and VISIBLE, so a keyboard left INVISIBLE is not
                // changed by this click. The icon shows the keyboard glyph while faces are open
                // and the face glyph otherwise.
                if (faceKeyboard.getVisibility() == View.GONE) {
                    faceKeyboard.setVisibility(View.VISIBLE);
                    faceSwitchImage.setImageResource(R.drawable.im_chat_keybar_new);
                } else if (faceKeyboard.getVisibility() == View.VISIBLE) {
                    faceKeyboard.setVisibility(View.GONE);
                    faceSwitchImage.setImageResource(R.drawable.im_chat_face_new);
                }
                // The soft keyboard is hidden whichever way the toggle went.
                UnitSociax.hideSoftKeyboard(mActivity, chatEditView);

            }
        });
    }

    /**
     * Builds a sendText entry and updates the account's summary row on the calling thread, then on
     * an executor thread appends the entry to the cache, and on the UI thread refreshes the list
     * and finally pushes the message over the socket. Type "4" reads the text from the input box;
     * for other types message is the text the caller passed in.
     */
    private void sendChatMessage(String type, String faceStr, String message) {
        if ("4".equals(type)) {
            // For plain text the caller passes empty strings, and the current box content is used,
            // even if it is empty.
            message = chatEditView.getText().toString();

        } else {
            TextMessageAttach attach = new TextMessageAttach(type, "", faceStr);
        }
        MhuiTextMessageSend messageSend = new MhuiTextMessageSend();
        messageSend.setAccount_id(mhuihaoAccountId);
        messageSend.setMessage(message);

        final ResultBean resultBean = new ResultBean();
        // The summary row is read by accountId, the local key, and saved with this message as its
        // latest description.
        MhaoBean mhaoBean = MhaoBean.queryOne(MhaoBean.class, MhaoBean_.account_id, accountId);
        mhaoBean.setDescription(message);
        mhaoBean.setUpTime(String.valueOf(System.currentTimeMillis()));
        mhaoBean.setUnread(false);
        mhaoBean.saveOrUpdate();
        resultBean.set_mhao(mhaoBean);
        resultBean.setMsg_type("sendText");
        MassBean massBean=new MassBean();
        massBean.setTitle(message);
        // Times here are whole seconds: 123456789 ms becomes "123456".
        massBean.setAddTime(String.valueOf(System.currentTimeMillis()/1000));
        massBean.setAccount_id(accountId);
        massBean.setSendTime(String.valueOf(System.currentTimeMillis()/1000));
        resultBean.setMass(massBean);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                 // Runs on the executor thread. The cached list is reloaded and the new entry is
                 // appended; the model handed to save carries only the new entry, and save merges
                 // the stored entries into it. The in-memory list is refilled on the UI thread.
                 detailListModel = MHuiHaoHaoDetailListModel.queryMhuihaoListData(MHuiHaoHaoDetailListModel.class, MHuiHaoHaoDetailListModel_.id, accountId);
                if (detailListModel == null) {
                    detailListModel = new MHuiHaoHaoDetailListModel ();
                    detailListModel.setId(Long.parseLong(accountId));
                }
                final List<ResultBean> shown = new ArrayList<ResultBean>();
                // Any stored list, even an empty one, is copied into shown before the new entry is
                // added at its end.
                if (detailListModel.getList() != null) {
                    shown.addAll(detailListModel.getList());

                }
                List<ResultBean> results = new ArrayList<ResultBean>();
                results.add(resultBean);

                shown.add(resultBean);
                detailListModel.setList(results);
                detailListModel.save(detailListModel);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages.clear();
                        messages.addAll(shown);
                        Collections.sort(messages);
                        adapter.notifyDataSetChanged();
                        detailListView.setSelection(detailListView.getCount());
                        // The socket send runs last, on the UI thread, after the list already
                        // shows the entry and the cache write has been made.
                        ChatSocketClient.getInstance().sendMessage(messageSend.toJson());
                    }
                });
            }
        });

        // Only the GIF path clears the input box here.
        if("3".equals(type)){
            chatEditView.setText("");
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.act_mhuihao_detail;
    }

    //////////////////////////////////////////表情键盘/////////////////////////////////////////////////////
    private void dismissInputs() {
        // The face keyboard takes priority: when it is open only it is hidden, and the soft
        // keyboard is checked only otherwise, so one call hides at most one of the two.
        if (this.isFaceKeyboardVisible()) {
            this.hideFaceKeyboard();
        } else if (this.isSoftKeyboardVisible()) {
            this.hideSoftInput(chatEditView);
        }
    }

    /**
     * 隐藏表情键盘
     */
    private void hideFaceKeyboard() {
        faceKeyboard.hideKeyboard();
    }

    /**
     * 表情键盘是否显示
     */
    private boolean isFaceKeyboardVisible() {
        return faceKeyboard.isKeyboardVisible();
    }

    /**
     * 键盘是否显示
     */
    private boolean isSoftKeyboardVisible() {
        // 180 is compared directly with the pixel difference that getKeyboardHeight returns.
        final int VISIBLE_THRESHOLD_DP = 180;

        // With the face keyboard closed: a screen 1920 high and a tool bar bottom at 1100 give
        // 820, which is above 180, so the soft keyboard counts as open. With the face keyboard
        // open and 600 high, 820 must exceed 780 instead, which it does.
        return (getKeyboardHeight() > VISIBLE_THRESHOLD_DP &&
                !this.isFaceKeyboardVisible())
                || (getKeyboardHeight() > faceKeyboard.getHeight() +
                VISIBLE_THRESHOLD_DP && this.isFaceKeyboardVisible());
    }

    private int getScreenHeight() {
        // Also stores the value in screenHeight.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        return screenHeight;
    }

    /**
     * 键盘的高度
     */
    private int getKeyboardHeight() {
        // Height of everything below the tool bar: the screen height minus the bar's bottom edge
        // in window coordinates.
        return getScreenHeight() - getKeyToolBottom();
    }

    /**
     * 整个聊天键盘的bottom
     */
    private int getKeyToolBottom() {
        // Fills the shared visibleRect with the bar's visible bounds; only its bottom is read.
        keyToolLayout.getGlobalVisibleRect(visibleRect);
        return visibleRect.bottom;
    }

    private void showSoftInput(View v) {
        // Focus comes first, since the input method shows for the focused view.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides whatever input method is open for the window that holds this view.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    //////////////////////////////////////////表情键盘/////////////////////////////////////////////////////
    private void loadHistory(String mhaoAccountId) {
        // Query parameters are appended with &, so AppConfig.mhaoUrl is expected to carry its own
        // query string.
        String url = AppConfig.mhaoUrl + "&app=mhao&act=history";
        HashMap<String, String> map = new HashMap<>();
        map.put("account_id", mhaoAccountId);
        // Full history request for mhaoAccountId; the onError handler is empty, so a failure
        // leaves the list as it was.
        HttpRequestUtil.request(mActivity, url, map, new JsonHttpCallBack<MHuiHaoHaoDetailListModel>() {
            @Override
            public void onSuccess(MHuiHaoHaoDetailListModel bean, String message) {
                handleHistory(bean, message);
            }

            private void handleHistory(MHuiHaoHaoDetailListModel bean, String message) {
                // An empty or missing list leaves both the screen and the cache untouched, and no
                // welcome entry is added from here.
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    messages.addAll(bean.getList());
                    Collections.sort(messages);
                    adapter.notifyDataSetChanged();
                    detailListView.setSelection(detailListView.getCount());
                    // The server bean is given accountId as its id, the old cached row is removed
                    // and the bean is stored in its place, so the cache row now holds this
                    // response.
                    bean.setId(Long.valueOf(accountId));
                    DbHelper.getInstance().removeItem(MHuiHaoHaoDetailListModel.class, Long.valueOf(accountId));
                    DbHelper.getInstance().put(bean);
                    // sendWelcomeMessage runs here as well as in init, each time appending to the
                    // cache row just written.
                    sendWelcomeMessage();
                }
            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }

    /**
     * Any MhaoBusBean with a non-null mhaoStr triggers a full reload from the cache; the string's
     * content is not read. The query runs on the main thread, and events before the adapter exists are ignored.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent (MhaoBusBean mhaoBusBean) {
        if (mhaoBusBean != null) {
            if (mhaoBusBean.mhaoStr != null && adapter != null) {
                detailListModel = MHuiHaoHaoDetailListModel.queryMhuihaoListData(MHuiHaoHaoDetailListModel.class, MHuiHaoHaoDetailListModel_.id, accountId);
                // messages is cleared before the cache is checked, so an empty cache leaves an
                // empty list on screen; this path also does not scroll.
                messages.clear();
                if (detailListModel != null && detailListModel.getList() != null && detailListModel.getList().size() > 0) {
                    messages.addAll(detailListModel.getList());
                }

                Collections.sort(messages);
                adapter.notifyDataSetChanged(); // 刷新列表
            }
        }
    }

    /**
     * 加载公众号的菜单
     */
    private void loadMenu(String mhuihaoAccountId) {
        // The loading dialog may be null; both callbacks dismiss it when it is present.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        String url = AppConfig.mhaoUrl + "&app=mhao&act=info";
        HashMap<String, String> params = new HashMap<>();
        params.put("account_id", mhuihaoAccountId);
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<MHuiHaoMenu>() {
            @Override
            public void onSuccess(MHuiHaoMenu bean, String message) {
                handleMenu(bean, message);
            }

            private void handleMenu(MHuiHaoMenu bean, String message) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // Stored so the menu button can call setupMenu again without a new request.
                menuInfo = bean;
                // 处理菜单
                setupMenu(menuInfo);
            }

            @Override
            public void onError(HttpError error) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastsUtils.show(error.getDisplayMessage());
            }

        });
    }

    /**
     * 展示 底部二级菜单
     */
    public void showPopupMenu(View target, int X, int Y, final List<ChildBean> menu, int menuSize, final int flag) {
        // Fills a new content view with the sub-item names in order, so list position i in the
        // click handler below matches menu.get(i).
        popupContentView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_mhuihao_bottom_menu_popupwindow_dialog, null);
        final List<String> strings = new ArrayList<>();
        int len = menu.size();
        for (int i = 0; i < len; i++) {
            strings.add(menu.get(i).getMenu_name());

        }
        this.popupListView = (ListView) popupContentView.findViewById(R.id.lv_dialog);
        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, R.layout.view_popuwondiwtext_item, R.id.tv_text, strings);
        popupListView.setAdapter(arrayAdapter);
        // Returns if the activity is gone or finishing, before the window is touched.
        if (mActivity == null || mActivity.isFinishing()) return;
        // popupWindow is set to null after an item click, so it is recreated here.
        if (popupWindow == null) popupWindow = new PopupWindow(mActivity);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Width is one column: screen width minus the target's height, split by the number of top
        // items. For 1080 wide, a 60 high target and 3 items: (1080 - 60) / 3 = 340.
        int width = (getWindowManager().getDefaultDisplay().getWidth() - target.getHeight()) / menuSize;
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true); // 可点击
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupContentView);
        // A second tap while the pop-up is open closes it instead of showing it again.
        if (!popupWindow.isShowing()) {
            MyUtils.hasNavBar(mActivity);
            target.getY();
            // flag is the column index 0, 1 or 2. With the numbers above, column 0 gives 60,
            // column 1 gives 1020 * 1 / 3 + 60 = 400 and column 2 gives 680 + 60 = 740, measured
            // from the left edge.
            int offsetX = (getWindowManager().getDefaultDisplay().getWidth() - target.getHeight()) * flag / menuSize
                    + target.getHeight();
            // 获取NavigationBar的高度
            int navigationBarHeight = MyUtils.getNavigationBarHeight(mActivity);
            // Lifts the pop-up above the navigation bar and the menu text plus 6 px; with a
            // navigation bar height of 0 and a 60 high target this is 66.
            int offsetY = navigationBarHeight + target.getHeight() + 6; // 偏移量
            // Both offsets are measured from the bottom-left corner because of Gravity.BOTTOM |
            // Gravity.LEFT.
            popupWindow.showAtLocation(target, Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY); // 左下角
        } else {
            popupWindow.dismiss();
        }
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (menu != null) {
                    // webview items open their url in the web view screen, message items send
                    // their keyword, and other types do nothing but still close the pop-up.
                    if (menu.get(i).getType() != null && menu.get(i).getType().equals("webview")) {
                        final Intent addintent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                        addintent.putExtra("url", menu.get(i).getUrl());
                        startActivity(addintent);
                        Anim.in(mActivity);
                    } else if (menu.get(i).getType() != null && menu.get(i).getType().equals("message")) {
                        sendTextMessage(menu.get(i).getKeyword());
                    }
                }
                popupWindow.dismiss();
                // Set to null so the next showPopupMenu builds a fresh window.
                popupWindow = null;
            }
        });
    }

    /**
     * 展示菜单
     *
     * @param info
     */
    private void setupMenu(MHuiHaoMenu info) {
        // Lays out the bar for one to three top items, and shows the typing tool bar instead for 0
        // or more than 3; a null menu changes nothing. A top item with children gets an arrow and
        // opens its sub-menu pop-up with its column index as flag; without children, tapping it
        // acts at once the way a pop-up item would. The listeners capture info, so they keep using
        // this menu until setupMenu runs again.
        if (info == null || info.getMenu() == null) {
            return;
        }

        switch (info.getMenu().size()) {
            case 1:
                // One item: only the first column shows, with no dividers.
                keyToolLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);

                menuOneText.setText(info.getMenu().get(0).getMenu_name());

                menuOneFrame.setVisibility(View.VISIBLE);
                menuTwoFrame.setVisibility(View.GONE);
                menuThreeFrame.setVisibility(View.GONE);
                leftDivider.setVisibility(View.GONE);
                rightDivider.setVisibility(View.GONE);

                // A child list that is null or empty means the item acts directly instead of
                // opening a pop-up.
                if (info.getMenu().get(0) != null && info.getMenu().get(0).get_child() != null
                        && info.getMenu().get(0).get_child().size() > 0) {
                    menuOneArrow.setVisibility(View.VISIBLE);
                    menuOneFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int Y = MHuiHaoDetailList.this.menuOneFrame.getBottom();
                            int y = MHuiHaoDetailList.this.menuOneFrame.getBottom();
                            int X = -MHuiHaoDetailList.this.getWindowManager().getDefaultDisplay().getWidth() / 3;
                            // The children are copied into a new list before they go to the
                            // pop-up.
                            List<ChildBean> childList = new ArrayList<>();
                            int len = info.getMenu().get(0).get_child().size();
                            for (int i = 0; i < len; i++) {
                                childList.add(info.getMenu().get(0).get_child().get(i));
                            }
                            // The total item count is passed so the pop-up width matches one
                            // column; with a single item that is the full width minus the text
                            // height.
                            MHuiHaoDetailList.this.showPopupMenu(MHuiHaoDetailList.this.menuOneText, X, y, childList, info.getMenu().size(), 0);
                        }
                    });
                } else {
                    menuOneArrow.setVisibility(View.GONE);
                    menuOneFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.getMenu().get(0) != null) {
                                // 串每个属性  到页面
                                if (info.getMenu().get(0).getType() != null && info.getMenu().get(0).getType().equals("webview")) {
                                    final Intent addintent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                                    addintent.putExtra("url", info.getMenu().get(0).getUrl());
                                    startActivity(addintent);
                                    Anim.in(mActivity);
                                } else if (info.getMenu().get(0).getType() != null && info.getMenu().get(0).getType().equals("message")) {
                                    sendTextMessage(info.getMenu().get(0).getKeyword());
                                }
                            }
                        }
                    });
                }
                menuTwoArrow.setVisibility(View.GONE);
                menuThreeArrow.setVisibility(View.GONE);
                break;
            case 2:
                // Two items: the first two columns show, with only the left divider.
                keyToolLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);

                menuOneFrame.setVisibility(View.VISIBLE);
                menuTwoFrame.setVisibility(View.VISIBLE);

                menuOneText.setText(info.getMenu().get(0).getMenu_name());
                menuTwoText.setText(info.getMenu().get(1).getMenu_name());

                menuThreeFrame.setVisibility(View.GONE);
                leftDivider.setVisibility(View.VISIBLE);
                rightDivider.setVisibility(View.GONE);

                if (info.getMenu().get(0) != null && info.getMenu().get(0).get_child() != null
                        && info.getMenu().get(0).get_child().size() > 0) {
                    menuOneArrow.setVisibility(View.VISIBLE);
                    menuOneFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int Y = MHuiHaoDetailList.this.menuOneFrame.getBottom();
                            int y = MHuiHaoDetailList.this.menuOneFrame.getBottom();
                            int X = -MHuiHaoDetailList.this.getWindowManager().getDefaultDisplay().getWidth() / 3;
                            List<ChildBean> childList = new ArrayList<>();
                            int len = info.getMenu().get(0).get_child().size();
                            for (int i = 0; i < len; i++) {
                                childList.add(info.getMenu().get(0).get_child().get(i));
                            }
                            MHuiHaoDetailList.this.showPopupMenu(MHuiHaoDetailList.this.menuOneText, X, y, childList, info.getMenu().size(), 0);
                        }
                    });
                } else {
                    menuOneArrow.setVisibility(View.GONE);
                    menuOneFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.getMenu().get(0) != null) {
                                if (info.getMenu().get(0).getType() != null && info.getMenu().get(0).getType().equals("webview")) {
                                    final Intent addintent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                                    addintent.putExtra("url", info.getMenu().get(0).getUrl());
                                    startActivity(addintent);
                                    Anim.in(mActivity);
                                } else if (info.getMenu().get(0).getType() != null && info.getMenu().get(0).getType().equals("message")) {
                                    sendTextMessage(info.getMenu().get(0).getKeyword());
                                }
                            }
                        }
                    });
                }

                if (info.getMenu().get(1) != null && info.getMenu().get(1).get_child() != null
                        && info.getMenu().get(1).get_child().size() > 0) {
                    menuTwoArrow.setVisibility(View.VISIBLE);
                    menuTwoFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int offsetY = MHuiHaoDetailList.this.menuTwoFrame.getBottom();
                            int Y = getWindowManager().getDefaultDisplay().getHeight() - MHuiHaoDetailList.this.menuTwoFrame.getBottom();
                            List<ChildBean> childList = new ArrayList<>();
                            int len = info.getMenu().get(1).get_child().size();
                            for (int i = 0; i < len; i++) {
                                childList.add(info.getMenu().get(1).get_child().get(i));
                            }
                            // Column index 1 places the pop-up under the second column.
                            MHuiHaoDetailList.this.showPopupMenu(MHuiHaoDetailList.this.menuTwoText, 0, Y, childList, info.getMenu().size(), 1);
                        }
                    });
                } else {
                    menuTwoArrow.setVisibility(View.GONE);
                    menuTwoFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.getMenu().get(1) != null) {
                                if (info.getMenu().get(1).getType() != null && info.getMenu().get(1).getType().equals("webview")) {
                                    final Intent addintent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                                    addintent.putExtra("url", info.getMenu().get(1).getUrl());
                                    startActivity(addintent);
                                    Anim.in(mActivity);
                                } else if (info.getMenu().get(1).getType() != null && info.getMenu().get(1).getType().equals("message")) {
                                    sendTextMessage(info.getMenu().get(1).getKeyword());
                                }
                            }
                        }
                    });
                }

                menuThreeArrow.setVisibility(View.GONE);
                break;
            case 3:
                // Three items: all columns and both dividers show.
                keyToolLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);

                menuOneFrame.setVisibility(View.VISIBLE);
                menuTwoFrame.setVisibility(View.VISIBLE);

                menuOneText.setText(info.getMenu().get(0).getMenu_name());
                menuTwoText.setText(info.getMenu().get(1).getMenu_name());
                menuThreeText.setText(info.getMenu().get(2).getMenu_name());

                menuThreeFrame.setVisibility(View.VISIBLE);
                leftDivider.setVisibility(View.VISIBLE);
                rightDivider.setVisibility(View.VISIBLE);

                if (info.getMenu().get(0) != null && info.getMenu().get(0).get_child() != null
                        && info.getMenu().get(0).get_child().size() > 0) {
                    menuOneArrow.setVisibility(View.VISIBLE);
                    menuOneFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int Y = MHuiHaoDetailList.this.menuOneFrame.getBottom();
                            int y = MHuiHaoDetailList.this.menuOneFrame.getBottom();
                            int X = -MHuiHaoDetailList.this.getWindowManager().getDefaultDisplay().getWidth() / 3;
                            List<ChildBean> childList = new ArrayList<>();
                            int len = info.getMenu().get(0).get_child().size();
                            for (int i = 0; i < len; i++) {
                                childList.add(info.getMenu().get(0).get_child().get(i));
                            }
                            MHuiHaoDetailList.this.showPopupMenu(MHuiHaoDetailList.this.menuOneText, X, y, childList, info.getMenu().size(), 0);
                        }
                    });
                } else {
                    menuOneArrow.setVisibility(View.GONE);
                    menuOneFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.getMenu().get(0) != null) {
                                if (info.getMenu().get(0).getType() != null && info.getMenu().get(0).getType().equals("webview")) {
                                    final Intent addintent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                                    addintent.putExtra("url", info.getMenu().get(0).getUrl());
                                    startActivity(addintent);
                                    Anim.in(mActivity);
                                } else if (info.getMenu().get(0).getType() != null && info.getMenu().get(0).getType().equals("message")) {
                                    sendTextMessage(info.getMenu().get(0).getKeyword());
                                }
                            }
                        }
                    });
                }

                if (info.getMenu().get(1) != null && info.getMenu().get(1).get_child() != null
                        && info.getMenu().get(1).get_child().size() > 0) {
                    menuTwoArrow.setVisibility(View.VISIBLE);
                    menuTwoFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int offsetY = MHuiHaoDetailList.this.menuTwoFrame.getBottom();
                            int Y = getWindowManager().getDefaultDisplay().getHeight() - MHuiHaoDetailList.this.menuTwoFrame.getBottom();
                            List<ChildBean> childList = new ArrayList<>();
                            int len = info.getMenu().get(1).get_child().size();
                            for (int i = 0; i < len; i++) {
                                childList.add(info.getMenu().get(1).get_child().get(i));
                            }
                            MHuiHaoDetailList.this.showPopupMenu(MHuiHaoDetailList.this.menuTwoText, 0, Y, childList, info.getMenu().size(), 1);
                        }
                    });
                } else {
                    menuTwoArrow.setVisibility(View.GONE);
                    menuTwoFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.getMenu().get(1) != null) {
                                if (info.getMenu().get(1).getType() != null && info.getMenu().get(1).getType().equals("webview")) {
                                    final Intent addintent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                                    addintent.putExtra("url", info.getMenu().get(1).getUrl());
                                    startActivity(addintent);
                                    Anim.in(mActivity);
                                } else if (info.getMenu().get(1).getType() != null && info.getMenu().get(1).getType().equals("message")) {
                                    sendTextMessage(info.getMenu().get(1).getKeyword());
                                }
                            }
                        }
                    });
                }

                if (info.getMenu().get(2) != null && info.getMenu().get(2).get_child() != null
                        && info.getMenu().get(2).get_child().size() > 0) {
                    menuThreeArrow.setVisibility(View.VISIBLE);
                    menuThreeFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int Y = MHuiHaoDetailList.this.getWindowManager().getDefaultDisplay().getHeight();
                            List<ChildBean> childList = new ArrayList<>();
                            int len = info.getMenu().get(2).get_child().size();
                            for (int i = 0; i < len; i++) {
                                childList.add(info.getMenu().get(2).get_child().get(i));
                            }
                            int offsetX = MHuiHaoDetailList.this.getWindowManager().getDefaultDisplay().getWidth() / 3;
                            // Column index 2 places the pop-up under the third column.
                            MHuiHaoDetailList.this.showPopupMenu(MHuiHaoDetailList.this.menuThreeText, offsetX, Y, childList, info.getMenu().size(), 2);
                        }
                    });
                } else {
                    menuThreeArrow.setVisibility(View.GONE);
                    menuThreeFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.getMenu().get(2) != null) {
                                if (info.getMenu().get(2).getType() != null && info.getMenu().get(2).getType().equals("webview")) {
                                    final Intent addintent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                                    addintent.putExtra("url", info.getMenu().get(2).getUrl());
                                    startActivity(addintent);
                                    Anim.in(mActivity);
                                } else if (info.getMenu().get(2).getType() != null && info.getMenu().get(2).getType().equals("message")) {
                                    sendTextMessage(info.getMenu().get(2).getKeyword());
                                }
                            }
                        }
                    });
                }
                break;
            // No top items: the bar is replaced by the typing tool bar.
            case 0:
                // 显示keyToolLayout
                menuLayout.setVisibility(View.GONE);
                keyToolLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // More than three items are not laid out: the arrows are reset, the menu bar is
                // hidden and the tool bar is shown.
                menuOneArrow.setVisibility(View.GONE);
                menuTwoArrow.setVisibility(View.GONE);
                menuThreeArrow.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                // 显示keyToolLayout
                keyToolLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendTextMessage(String keyWord) {
        // Sends the keyword over the socket only. Unlike sendChatMessage, no local list entry or
        // cache write is made.
        MhuiTextMessageSend messageSend = new MhuiTextMessageSend ();
        messageSend.setAccount_id(mhuihaoAccountId);
        messageSend.setMessage(keyWord);
        ChatSocketClient.getInstance().sendMessage(messageSend.toJson());
    }

    @Override
    protected void onDestroy() {
        // Removes the subscriber that init registered, before the base class finishes destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // 没有消息时无法取得最早的mass_id
        if (messages.isEmpty()) {
            // The header is closed at once because there is no entry to take a mass_id from.
            refreshLayout.endRefreshing();
            return;
        }
        String url = AppConfig.mhaoUrl + "&app=mhao&act=historyByPage";
        HashMap<String, String> map = new HashMap<>();
        map.put("account_id", mhuihaoAccountId);
        // The page is requested relative to the mass_id of the first entry in the sorted list.
        map.put("mass_id", messages.get(0).getMass().getMass_id());
        HttpRequestUtil.request(mActivity, url, map, new JsonHttpCallBack<MHuiHaoHaoDetailListModel>() {
            @Override
            public void onSuccess(MHuiHaoHaoDetailListModel bean, String message) {
                handleHistoryPage(bean, message);
            }

            private void handleHistoryPage(MHuiHaoHaoDetailListModel bean, String message) {
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    // New entries are inserted at the front and then re-sorted, so the final order
                    // comes from the sort, not from the insertion point.
                    messages.addAll(0, bean.getList());
                    Collections.sort(messages);
                    adapter.notifyDataSetChanged();
                    // The page is saved under the cache key accountId through the model's own
                    // save.
                    bean.setId(Long.parseLong(accountId));
                    bean.save(bean);
                }
                // Refreshing ends whether or not the page held entries; onError ends it too.
                refreshLayout.endRefreshing();
            }

            @Override
            public void onError(HttpError error) {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always false: this screen pages only through the pull-down refresh.
        return false;
    }

}
