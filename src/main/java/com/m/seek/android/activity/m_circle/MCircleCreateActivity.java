/*
 * Composes a social post made of text, up to nine images or one recorded video, a location,
 * @mentions, #topics#, an optional title and an optional preview of the item being forwarded, then
 * hands it to ServiceUploadWeibo. readIntentExtras sets postType and the forwarding fields,
 * findViewByids builds the screen from them, and picking images or a video later switches postType
 * to 26 or 25. Publishing runs submitPost, fillPostBean, validateInput, buildUploadIntent,
 * startUploadService and then finish. Leaving without publishing may save a MCircleDraftBean
 * through prepareDraft and persistDraft. Selected image paths live in the static Bimp.address and
 * the video in the static videoPath, and finish empties both.
 */
package com.m.seek.android.activity.m_circle;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.common.GetMyLocationActivity;
import com.m.seek.android.activity.common.PhotoActivity;
import com.m.seek.android.adapters.SelectedImgGridAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.MCircleDraftBean;
import com.m.seek.android.model.mcircle.AttachInfoBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.service.ServiceUploadWeibo;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.Bimp;
import com.m.seek.android.utils.CenterImageSpan;
import com.m.seek.android.utils.SensitivewordFilter;
import com.m.seek.android.utils.SociaxUIUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.utils.WordCount;
import com.m.seek.android.video.PreferenceUtils;
import com.m.seek.android.video.VideoDetailActivity;
import com.m.seek.android.video.VideoRecordingActivity;
import com.m.seek.android.views.GridViewNoScroll;
import com.m.seek.android.views.TextDrawable;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.m.seek.android.views.dialog.SelectImageListener;
import com.m.seek.android.views.dialog.SmallDialog;
import com.m.seek.android.views.faceview.ListFaceView;
import com.m.seek.android.views.popupwindow.PopupWindowLocation;
import com.quadavio.library.glide.GlideApp;
import com.quadavio.library.glide.ImageLoader;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Editor screen for one post; the protected is...Enabled, hasChanges and isDraftSupported hooks
 * return fixed values here and decide which controls and exit checks apply.
 */
public class MCircleCreateActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener, PopupWindowLocation.OnLocationClickListener {

    private static final String TAG = MCircleCreateActivity.class.getSimpleName();
    /**
     * Shows the chosen address; its tag is null until a location is known, and onClick uses that
     * tag to choose between the picker and the location popup.
     */
    protected TextView locationText;
    protected EditText contentEdit;
    protected ImageView cameraButton;
    protected ImageView videoButton;
    protected ImageView atButton;
    protected ImageView topicButton;
    protected ImageView faceButton;
    protected ImageView videoPreviewImage;
    protected FrameLayout videoPreviewLayout;
    protected GridViewNoScroll imageGrid;
    protected ListFaceView faceView;
    protected WordCount wordCounter;
    protected ViewStub titleViewStub;
    protected EditText titleEdit;
    protected LinearLayout imageScrollLayout;
    protected PopupWindowLocation locationPopup;
    protected SelectImageListener selectImageListener;
    protected SelectedImgGridAdapter imageAdapter;
    /**
     * Upload payload; created once in initPostBean and refilled by fillPostBean before each
     * upload.
     */
    protected MCircleBean postBean;
    private LinearLayout pushSwitchLayout;
    private View viewOne, viewTwo;
    /**
     * Push toggle state; pushValue mirrors it as 1 or 0 and is sent as the "push" extra.
     */
    private boolean pushEnabled = true;
    private int pushValue = 1;
    private ImageView pushSwitchImage;
    /**
     * Request code for the topic picker; its result is inserted as "#topic#" at the caret.
     */
    private static final int SELECT_RECENT_TOPIC_FROM_OTHER = 4;
    private int fromType;
    private String topic;
    /**
     * Initial editor text; set to "#topic#" when a topic arrives, and to the trimmed editor text
     * when a draft or post is built.
     */
    protected String content = "";
    /**
     * Latitude and longitude stay 0 while no location is chosen; the draft and display code only
     * use them when both are above 0, the upload code when both are non-zero.
     */
    protected double latitude = 0;
    protected double longitude = 0;
    protected String address = "";
    protected boolean isOriginal = false;
    /**
     * Post kind. 23 is the default; the code switches it to 26 when images are added and to 25
     * when a video is recorded or previewed, and these values choose the draft fields, the
     * fallback text and the upload extras.
     */
    protected int postType = 23;
    protected MCircleDraftBean draftBean;
    /**
     * Lets onStart open the keyboard on the title only on the first start, not on every return to
     * the screen.
     */
    protected boolean needsInitialFocus = true;
    private RelativeLayout mhaoLayout, weiboLayout;
    private TextView atUserText;
    private TextView forwardText;
    private TextView forwardTitleText;
    private SensitivewordFilter sensitiveWordFilter;
    private static final int AT_FRIEND_FROM_OTHER = 3;

    //获取位置
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationClientOption = null;
    private LinearLayout sendAllLayout;
    private Set<String> wordSet = new HashSet<String>();
    protected boolean hasPostTitle;
    /**
     * Path of the recorded video, static so it is shared with the recorder screen; "", null or
     * "null" all mean no video.
     */
    public static String videoPath = "";
    private ImageView forwardImage;
    private FrameLayout forwardPreviewLayout;
    private ImageView forwardVideoIcon;
    private RelativeLayout forwardLayout;
    /**
     * Duration sent with a video upload as "video_length"; stays "0" unless set elsewhere.
     */
    public static String videoLength = "0";
    /**
     * Link-share data from the intent; when all three are present and postType is not 28, a
     * preview card is shown, and for types 40 and 41 they are uploaded.
     */
    private String title = null, url = null, cover = null;
    private SmallDialog publishingDialog;//正在发布动画


    /**
     * Blocks emoji in the title: returning "" drops the typed text and shows a toast, while
     * returning null keeps the input unchanged, as the InputFilter contract defines.
     */
    private InputFilter emojiInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Both the helper and the pattern below are checked; either match rejects the whole
            // inserted chunk, not only the emoji characters in it.
            if (UnitSociax.containsEmoji(String.valueOf(source)) || emojiPattern.matcher(source).find()) {
                ToastsUtils.ShowToastInt(MCircleCreateActivity.this, R.string.title_cant_input_face);
                return "";
            }
            return null;
        }
    };
    /**
     * Matches the Unicode ranges listed, case flags aside; used only by emojiInputFilter.
     */
    private final Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * what 1 refreshes the image grid; what 2 shows a result toast, where arg1 -1 means failure
     * and otherwise a non-null postBean type reads as still posting and a null type as success.
     */
    private Handler postResultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    if (message.arg1 == -1) {
                        ToastsUtils.ShowToastString(MCircleCreateActivity.this, getString(R.string.post_failure));
                    } else if (postBean.getType() != null) {
                        ToastsUtils.ShowToastString(MCircleCreateActivity.this, getString(R.string.posting));
                    } else {
                        ToastsUtils.ShowToastString(MCircleCreateActivity.this, getString(R.string.post_success));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_weibo_create;
    }

    @Override
    protected void init(Bundle savedInstantceState) {
        // Progress dialog shown during publishing; taps outside do not dismiss it.
        publishingDialog = new SmallDialog(this, getString(R.string.publishing));
        publishingDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        publishingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // The toolbar back arrow is hidden and replaced by a left "cancel" text that takes the
        // same exit path as the back key.
        ttvTitle.setIvToolBarBackVisibility(View.GONE);
        ttvTitle.setTvTitleLeftText(getString(R.string.cancel), "", getBackClickListener());
        ttvTitle.setToolbarRightText(getString(R.string.publish));
        ttvTitle.setToolbarRightClickListener(getPublishClickListener());

        initSensitiveFilter();


        // For types 40 and 41 no grid adapter is created, so imageAdapter stays null there.
        if (postType != 40 && postType != 41) {
            initImageGrid();
        }
        initListener();
        initPostBean();

    }

    /**
     * Disables the tapped view before submitting so a second tap cannot start a second upload;
     * submitPost re-enables it only when the post is not sent.
     */
    public View.OnClickListener getPublishClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtils.log("发布微博");
                //防止多次发布
                view.setEnabled(false);
                view.setClickable(false);
                submitPost(view);

                // Closes the emoji panel after a tap, including when validation fails and the
                // editor stays open.
                if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                    faceButton.setImageResource(R.drawable.smile_cricle);

                }
            }
        };
    }

    public View.OnClickListener getBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleExit();
            }
        };
    }

    /**
     * The back key and the toolbar cancel both go through handleExit, so the draft prompt appears
     * for either.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Decides whether to offer a draft. For any postType other than 23 the prompt always appears;
     * for 23 it appears only if the trimmed text is non-empty, so an empty plain-text post just
     * closes with the exit animation.
     */
    protected void handleExit() {

        // Focus is cleared and the keyboard hidden first, so the dialog or the exit animation is
        // not covered by the keyboard.
        contentEdit.clearFocus();
        UnitSociax.hideSoftKeyboard(getApplicationContext(), contentEdit);
        if (isDraftSupported() && hasChanges()) {
            if (postType != 23) {
                if (postType == 26) {
                    showSaveDraftDialog();
                } else if (postType == 25) {
                    showSaveDraftDialog();
                } else {
                    showSaveDraftDialog();
                }
            } else if (contentEdit.getText().toString().trim().length() > 0) {
                showSaveDraftDialog();
            } else {
                finish();
                Anim.exit(MCircleCreateActivity.this);
            }
        } else {
            finish();
            Anim.exit(MCircleCreateActivity.this);

        }
    }

    /** Whether leaving may lose something worth a draft; a draft editor compares with its draft. */
    protected boolean hasChanges() {
        return true;
    }

    /** An intent that reaches the open editor again: its extras replace the current ones. */
    protected void handleIntent(Intent data) {
        // setIntent is needed first because readIntentExtras reads getIntent(); the view setup
        // done in findViewByids is not rerun, only the text and location display are refreshed.
        setIntent(data);
        readIntentExtras();
        initPostBean();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads the launch extras; a missing "type" gives 23 and a missing "from_type" gives -1.
     * Example: topic "travel" makes the initial content "#travel#".
     */
    protected void readIntentExtras() {


        isOriginal = getIntent().getBooleanExtra("is_original", false);
        postType = getIntent().getIntExtra("type", 23);
        fromType = getIntent().getIntExtra("from_type", -1);
        topic = getIntent().getStringExtra("topic");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        cover = getIntent().getStringExtra("cover");
        // Post being forwarded; only used when postType is 28.
        sourceBean = (MCircleBean) getIntent().getSerializableExtra("weibo");
        if (topic != null && !"".equals(topic)) {
            content = "#" + topic + "#";
        }

    }

    private MCircleBean sourceBean;

    @Override
    protected void findViewByids() {
        readIntentExtras();
        locationText = (TextView) findViewById(R.id.tv_get_my_location);
        locationText.setOnClickListener(this);

        // When auto-location is enabled in preferences, a one-shot AMap fix is requested right
        // away and delivered to onLocationChanged.
        if (!isLocationEnabled()) {
            locationText.setVisibility(View.GONE);

        } else {
            if (isLocationEnabled() && PreferenceUtils.getAutoLocation()) {
                startLocation();
            }
        }
        imageScrollLayout = (LinearLayout) findViewById(R.id.imageHoriScroll);
        imageGrid = (GridViewNoScroll) findViewById(R.id.gv_preview);
        cameraButton = (ImageView) findViewById(R.id.img_camera);

        forwardImage = (ImageView) findViewById(R.id.iv_toforwordmhuihao);
        pushSwitchLayout = (LinearLayout) findViewById(R.id.ll_push_switch);
        viewOne = findViewById(R.id.view_one);
        viewTwo = findViewById(R.id.view_two);
        pushSwitchImage = (ImageView) findViewById(R.id.iv_switch);

        mhaoLayout = (RelativeLayout) findViewById(R.id.rl_tr_mhao);
        weiboLayout = (RelativeLayout) findViewById(R.id.rl_tr_weibo);


        atUserText = (TextView) findViewById(R.id.tv_at_uname);
        forwardTitleText = (TextView) findViewById(R.id.tv_tr_title);
        forwardText = (TextView) findViewById(R.id.tv_toforwordmhuihao);
        forwardPreviewLayout = (FrameLayout) findViewById(R.id.fl_toforwordmhuihao_pre);
        forwardVideoIcon = (ImageView) findViewById(R.id.img_vedio_bf_toforwordmhuihao);

        //转发
        forwardLayout = (RelativeLayout) findViewById(R.id.fl_toforwordmhuihao);

        // Builds the forward card. A "repost" with a non-empty source_info shows its first entry
        // instead, so forwarding a forward previews the original post.
        if (postType == 28) {
            if (sourceBean != null) {
                forwardLayout.setVisibility(View.VISIBLE);
                weiboLayout.setVisibility(View.VISIBLE);
                String parentType = sourceBean.getType();

                String userContent = "";
                String imageUrl = "";
                MCircleBean sourceDataBean = sourceBean;

                if (StringUtils.equals(parentType, "repost") && sourceBean.getSource_info() != null && sourceBean.getSource_info().size() > 0) {
                    //转发嵌套
                    sourceDataBean = sourceBean.getSource_info().get(0);
                }

                List<AttachInfoBean> attachInfolist = sourceDataBean.getAttach_info();

                AttachInfoBean attachInfo = null;
                if (attachInfolist != null && attachInfolist.size() > 0) {
                    attachInfo = attachInfolist.get(0);
                }

                // The first attachment decides the preview: "postimage" uses its middle image,
                // "postvideo" its cover plus a play icon, "repostmhao" and "repostwechat" their
                // own title and cover; any other type leaves text and image empty.
                String t = sourceDataBean.getType();
                if (attachInfo == null) {
                    userContent = sourceDataBean.getContent();
                } else {
                    if (StringUtils.equals(t, "postimage")) {
                        userContent = sourceDataBean.getContent();
                        imageUrl = attachInfo.getMiddle();
                    } else if (StringUtils.equals(t, "postvideo")) {
                        userContent = sourceDataBean.getContent();
                        forwardVideoIcon.setVisibility(View.VISIBLE);
                        imageUrl = attachInfo.getCover();
                    } else if (StringUtils.equals(t, "repostmhao")) {
                        userContent = attachInfo.getMhao_title();
                        imageUrl = attachInfo.getMhao_cover();
                    } else if (StringUtils.equals(t, "repostwechat")) {
                        userContent = attachInfo.getWechat_title();
                        imageUrl = attachInfo.getWechat_cover();
                    }
                }

                // Without an image URL the preview frame is hidden and only the text parts of the
                // card remain.
                if (StringUtils.isEmpty(imageUrl)) {
                    forwardPreviewLayout.setVisibility(View.GONE);
                } else {
                    ImageLoader.loadString(imageUrl, forwardImage);
                }
                String atText;
                // A colon follows the user name only when there is text after it, e.g. "@Ann:"
                // versus "@Ann".
                if (StringUtils.isEmpty(userContent)) {
                    atText = "@" + sourceDataBean.getUser_info().getUname();
                } else {
                    atText = "@" + sourceDataBean.getUser_info().getUname() + ":";
                }
                atUserText.setText(atText);
                UnitSociax mSociax = new UnitSociax(mActivity);
                mSociax.showContentLinkViewAndLinkMovement(userContent, forwardTitleText);
            } else {
                forwardLayout.setVisibility(View.GONE);
            }
        } else if (title != null && url != null && cover != null) {
            forwardLayout.setVisibility(View.VISIBLE);
            mhaoLayout.setVisibility(View.VISIBLE);
            // A cover path containing both "storage" and "emulated" is treated as a local file and
            // loaded as a File; anything else goes to Glide as a string.
            if (cover.indexOf("storage") != -1 && cover.indexOf("emulated") != -1) {
                GlideApp.with(this).load(new File(cover)).into(forwardImage);
            } else {
                GlideApp.with(this).load(cover).into(forwardImage);
            }

            forwardText.setText("" + title);

        } else {
            forwardLayout.setVisibility(View.GONE);
        }

        // Each tap flips pushEnabled and sets pushValue to the matching 1 or 0; the icon is
        // swapped to follow the new state.
        pushSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushEnabled = !pushEnabled;
                if (pushEnabled) {
                    pushValue = 1;
                    pushSwitchImage.setImageDrawable(getResources().getDrawable(R.drawable.guan_icon));

                } else {
                    pushValue = 0;
                    pushSwitchImage.setImageDrawable(getResources().getDrawable(R.drawable.kai_icon));

                }

            }
        });

        //判断是否是话题
        if (topic != null && !"".equals(topic)) {
            //话题时候不允许不支持图片
            cameraButton.setVisibility(View.GONE);
        }
        //是否支持图片
        if (!isImageEnabled()) {
            imageScrollLayout.setVisibility(View.GONE);
        }
        videoPreviewImage = (ImageView) findViewById(R.id.iv_video_pre);
        videoPreviewLayout = (FrameLayout) findViewById(R.id.fl_video_pre);
        videoButton = (ImageView) findViewById(R.id.img_video);
        //是否支持视频
        if (!isVideoEnabled()) {
            videoPreviewLayout.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
        }

        //标题
        titleViewStub = (ViewStub) findViewById(R.id.viewstub_post_title);


        // isTitleEnabled is false here, so the title stub is inflated only when an override
        // returns true; hasPostTitle is set only if that inflation succeeds.
        if (isTitleEnabled()) {
            inflateTitleView();

        }
        contentEdit = (EditText) findViewById(R.id.et_send_content);
        sendAllLayout = (LinearLayout) findViewById(R.id.li_sendall);
        // The content box starts unfocusable so the keyboard does not open on its own; tapping it
        // in onClick makes it focusable and shows the keyboard.
        contentEdit.setFocusable(false);
        if (!TextUtils.isEmpty(content)) {
            // Preset content such as "#topic#" is filled in and the caret moved to the start.
            fillContentText(content);
            contentEdit.setSelection(0);
        }
        atButton = (ImageView) findViewById(R.id.img_at);
        if (!isAtEnabled()) {
            atButton.setVisibility(View.GONE);
        }
        topicButton = (ImageView) findViewById(R.id.img_topic);
        if (!isTopicEnabled()) {
            topicButton.setVisibility(View.GONE);
        }
        faceButton = (ImageView) findViewById(R.id.img_face);
        faceView = (ListFaceView) findViewById(R.id.face_view);
        // The emoji panel inserts into the content box only, which is why the emoji button is
        // hidden while the title has focus.
        faceView.initSmileView(contentEdit);


        //当拥有标题时, 初始界面焦点在标题输入框上
        if (hasPostTitle) {
            titleEdit.requestFocus();
            titleEdit.setSelection(0);
        }

        // The word counter watches the content box; validateInput reads it, so wordCounter is null
        // when hasWordLimit returns false.
        if (hasWordLimit()) {
            initWordCounter();
        }


        if (selectImageListener == null) {
            selectImageListener = new SelectImageListener(this);
        }
        // The popup is anchored on the root content view and reports delete or relocate back
        // through onDelLocationClick and onReLocationClick.
        locationPopup = new PopupWindowLocation(this, findViewById(android.R.id.content));
        locationPopup.setListener(this);
        // The push switch and its dividers are hidden for types 29, 28, 35 and 39; pushValue then
        // keeps its value, 1 unless toggled, and is still sent.
        if (29 == postType || 28 == postType || 35 == postType || 39 == postType) {
            pushSwitchLayout.setVisibility(View.GONE);
            viewOne.setVisibility(View.GONE);
            viewTwo.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        cameraButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        videoPreviewLayout.setOnClickListener(this);
        if (hasPostTitle) {
            titleEdit.setFilters(new InputFilter[]{emojiInputFilter});
            titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        faceButton.setVisibility(View.GONE);
                    } else {
                        faceButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The emoji button starts hidden on titled screens and returns only when the title
            // loses focus.
            faceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses an existing bean so a new intent does not replace it, then refills the editor text
     * from content; the address is shown only when both coordinates are above 0 and it is
     * non-empty.
     */
    protected void initPostBean() {
        if (postBean == null) {
            postBean = new MCircleBean();
        }
        //如果有初始参数，填充
        fillContentText(content);
        if (latitude > 0 && longitude > 0) {
            if (!TextUtils.isEmpty(address)) {
                locationText.setText(address);
            }

        }
    }

    protected boolean isDraftSupported() {
        return true;
    }

    @Override
    protected void onRestart() {
        if (isImageEnabled()) {
            refreshSelectedImages();
        }
        super.onRestart();
    }

    protected boolean isImageEnabled() {
        return true;
    }

    protected boolean isVideoEnabled() {
        return true;
    }

    protected boolean isAtEnabled() {
        return true;
    }

    protected boolean isTopicEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isVideoEnabled()) {
            showVideoPreview();
        }
        //启动微博编辑界面后, 自动打开输入法
        //若界面拥有标题, 则弹出标题输入框的输入法
        if (hasPostTitle && needsInitialFocus) {
            needsInitialFocus = false;
            titleEdit.setFocusable(true);
            titleEdit.setFocusableInTouchMode(true);
            titleEdit.requestFocus();
            titleEdit.requestFocusFromTouch();
            InputMethodManager imm = (InputMethodManager) titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("testChannel", "/onResume/");

        // The emoji panel is closed each time the screen comes back to the front, and its button
        // icon reset.
        if (faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
            faceButton.setImageResource(R.drawable.smile_cricle);

        }

        if (isImageEnabled()) {
            refreshSelectedImages();
        }
    }

    @Override
    public void finish() {
        Log.v("testChannel", "/finish/");

        Bimp.address.clear();
        videoPath = "";

        contentEdit.clearFocus();
        UnitSociax.hideSoftKeyboard(this, contentEdit);
        // titleEdit exists only when the title stub was inflated.
        if (titleEdit != null) {
            titleEdit.clearFocus();
            UnitSociax.hideSoftKeyboard(this, titleEdit);
        }
        super.finish();
    }


    /**
     * 保存草稿窗口
     */
    private void showSaveDraftDialog() {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage(getString(R.string.save_to_draft), 18);
        builder.setTitle(null, 0);
        // Saving builds and stores the draft before finish, because finish empties Bimp.address
        // and videoPath that the draft reads.
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                prepareDraft();
                persistDraft();
                finish();
            }
        });
        // Closing without saving discards the current text, images and video.
        builder.setNegativeButton(getString(R.string.do_not_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        builder.create();
    }


    /**
     * The draft type is set after the fields so it records the postType at the moment of saving,
     * e.g. 26 once images were added.
     */
    protected void prepareDraft() {
        fillDraftFields();
        draftBean.setType(postType);
    }

    /**
     * Creates the draft on first use and overwrites it on later calls. Images are stored only for
     * type 26 and a video path only for type 25; other types store an empty image list and a null
     * video path.
     */
    protected void fillDraftFields() {
        if (draftBean == null) {
            draftBean = new MCircleDraftBean();
        }
        content = getContentText();
        draftBean.setContent(content);
        draftBean.setTitle(getTitleText());
        if (postType == 26) {
            draftBean.setHasImage(true);
            draftBean.setImageList(Bimp.address);
        } else {
            draftBean.setHasImage(false);
            draftBean.setImageList(new ArrayList<String>());

        }
        if (postType == 25) {
            draftBean.setHasVideo(true);
            draftBean.setVideoPath(videoPath);
        } else {
            draftBean.setHasVideo(false);
            draftBean.setVideoPath(null);
        }
        // Coordinates are stored as strings, e.g. 31.2 becomes "31.2", and only when both are
        // above 0 and an address text exists.
        if (latitude > 0 && longitude > 0) {

            if (!TextUtils.isEmpty(address)) {
                draftBean.setLatitude(latitude + "");
                draftBean.setLongitude(longitude + "");
                draftBean.setAddress(address);
            }

        }
    }

    /**
     * Raw trimmed text without the fallback text that getContentText adds; validateInput uses it
     * to reject empty type 23 posts.
     */
    protected String getInputText() {
        return contentEdit.getText().toString().trim();
    }

    /**
     * Requires prepareDraft or fillDraftFields to have run first, since draftBean is created
     * there.
     */
    protected void persistDraft() {
        draftBean.save();
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.img_face:
                // Opening the panel hides the keyboard first; closing it shows the keyboard again
                // so there is always one input method on screen.
                if (faceView.getVisibility() == View.GONE) {
                    SociaxUIUtils.hideSoftKeyboard(this, contentEdit);

                    faceView.setVisibility(View.VISIBLE);
                    faceButton.setImageResource(R.drawable.smile_cricle);

                } else if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                    faceButton.setImageResource(R.drawable.smile_cricle);

                    SociaxUIUtils.showSoftKeyborad(this, contentEdit);

                }


                break;
            case R.id.et_send_content:
                // Makes the box focusable on first tap, which it is not at start, then requests
                // focus and shows the keyboard whether or not the emoji panel was open.
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                contentEdit.requestFocusFromTouch();
                if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                    faceButton.setImageResource(R.drawable.smile_cricle);
                    SociaxUIUtils.showSoftKeyborad(this, contentEdit);

                } else {
                    SociaxUIUtils.showSoftKeyborad(this, contentEdit);

                }
                break;

            case R.id.fl_video_pre:
                i = new Intent(this, VideoDetailActivity.class);
                i.putExtra("URL", videoPath);
                startActivity(i);
                break;
            case R.id.tv_get_my_location:

                UnitSociax.hideSoftKeyboard(this, contentEdit);
                // A null tag means no location has been set yet, so the picker opens with request
                // code 5; once a location is set the popup offers delete and relocate.
                if (view.getTag() == null) {
                    startActivityForResult(new Intent(MCircleCreateActivity.this, GetMyLocationActivity.class), 5);

                } else {
                    locationPopup.show();
                }

                break;

            case R.id.img_camera:
                SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), contentEdit);
                showImageSourceDialog(view);
                break;

            case R.id.img_video:
                // With no video the recorder opens directly; with one, a delete, reshoot or cancel
                // menu appears.
                if (videoPath == null || videoPath.equals("null") || videoPath.equals("")) {
                    openVideoRecorder();
                } else {
                    showVideoOptionsDialog(view);
                }
                break;
            case R.id.img_at:
                i = new Intent(MCircleCreateActivity.this, AtUserSelectActivity.class);
                startActivityForResult(i, AT_FRIEND_FROM_OTHER);
                break;


            case R.id.img_topic:
                i = new Intent(MCircleCreateActivity.this, AtTopicActivity.class);
                startActivityForResult(i, SELECT_RECENT_TOPIC_FROM_OTHER);
                break;
            default:
                break;
        }
    }

    protected boolean validateInput() {
        // Only type 23 requires typed text; image and video posts may be empty because
        // getContentText supplies a stock sentence for them.
        if (23 == postType && TextUtils.isEmpty(getInputText())) {
            Toast.makeText(this, getString(R.string.must_fill_in), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            content = getContentText();
            // The limit message appends the counter's maximum to the string resource.
            if (hasWordLimit() && !wordCounter.inputValid()) {
                Toast.makeText(this, getString(R.string.content_lenth) + wordCounter.getMaxCount(), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (sensitiveWordFilter != null) {
                // Any sensitive word found in the final content blocks the post; with no filter
                // from the session this check is skipped.
                Set<String> sensitiveWord = sensitiveWordFilter.getSensitiveWord(content, SensitivewordFilter.MIN_MATCH_TYPE);
                if (sensitiveWord != null && sensitiveWord.size() > 0) {
                    ToastsUtils.ShowToastString(this, getString(R.string.message_sensitive_word));
                    return false;
                }
            }
        }
        return true;
    }

    private void showVideoOptionsDialog(View view) {
        // Menu order matters: position 0 deletes the video and refreshes the preview, 1
        // re-records, anything else closes the menu.
        final PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(view.getContext());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    videoPath = "";
                    UnitSociax.hideSoftKeyboard(MCircleCreateActivity.this, contentEdit);
                    showVideoPreview();
                } else if (position == 1) {
                    openVideoRecorder();
                } else {
                    builder.dimss();
                }
            }
        });
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.delete));
        list.add(getString(R.string.reshoot));
        list.add(getString(R.string.cancel));
        builder.create(list);
    }


    /**
     * Without network or with invalid input the button disabled by the publish listener is enabled
     * again; after a send the screen finishes, so it stays disabled.
     */
    private void submitPost(View view) {
        if (!UnitSociax.isNetWorkON(this)) {
            Toast.makeText(this, getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
            //重新恢复按钮
            view.setEnabled(true);
            view.setClickable(true);
        } else {
            fillPostBean();
            if (validateInput()) {
                Intent intent = buildUploadIntent();
                startUploadService(intent);
                finish();
                Anim.exit(MCircleCreateActivity.this);
            } else {
                view.setEnabled(true);
                view.setClickable(true);
            }
        }


    }


    /**
     * Returns the trimmed editor text, or for empty text a stock sentence: type 26 gives the
     * share-photos string, type 25 the share-videos string, and any other type the empty string.
     */
    public String getContentText() {
        String text = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        if (postType != 23) {
            if (postType == 26) {
                text = getString(R.string.share_photos);
            } else if (postType == 25) {
                text = getString(R.string.share_videos);
            }

        }

        return text;
    }


    /**
     * Location is copied only when both coordinates are non-zero; otherwise the bean keeps what it
     * already had. Content always comes from getContentText.
     */
    protected void fillPostBean() {
        if (postBean instanceof MCircleBean) {
            if (latitude != 0 && longitude != 0) {
                postBean.setLat(String.valueOf(latitude));
                postBean.setLng(String.valueOf(longitude));
                postBean.setAddress(address);
            }

            postBean.setContent(getContentText());
        }
    }

    /**
     * Builds the upload service extras per postType; every path adds "push". Image paths are
     * joined with a trailing comma, e.g. ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg,".
     */
    protected Intent buildUploadIntent() {
        Intent intent = new Intent(MyApplication.getInstance(), ServiceUploadWeibo.class);
        Bundle bundle = new Bundle();
        if (postType == 26) {
            if (Bimp.address != null && Bimp.address.size() > 0) {
                bundle.putString("tips", getString(R.string.uploading_photos));
                bundle.putBoolean("is_original", isOriginal);
                //TODO:使用数组传递文件列表
                String paths = "";
                for (String path : Bimp.address) {
                    paths = paths + path;
                    paths += ",";
                }
                bundle.putString("image_list", paths);
            } else {
                // For type 26 with no selected image only this toast is shown; the bundle then
                // carries no image list.
                Toast.makeText(this, getString(R.string.no_pic), Toast.LENGTH_LONG).show();

            }
        } else if (postType == 25) {
            bundle.putString("tips", getString(R.string.uploading_videos));
            bundle.putString("video_path", videoPath);
            bundle.putString("video_length", videoLength);

        } else if (postType == 40) {
            bundle.putInt("type", 40);
            bundle.putString("title", title);
            bundle.putString("url", url);
            bundle.putString("cover", cover);

        } else if (postType == 41) {
            bundle.putInt("type", 41);
            bundle.putString("title", title);
            bundle.putString("url", url);
            bundle.putString("cover", cover);

        } else if (postType == 39) {
            bundle.putInt("type", 39);
            if (Bimp.address != null && Bimp.address.size() > 0) {
                bundle.putString("tips", getString(R.string.uploading_photos));
                bundle.putBoolean("is_original", isOriginal);
                //TODO:使用数组传递文件列表
                String paths = "";
                for (String path : Bimp.address) {
                    paths = paths + path;
                    paths += ",";
                }
                bundle.putString("image_list", paths);
            }

        }
        bundle.putString("push", pushValue + "");
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public void onDelLocationClick() {
        latitude = 0;
        longitude = 0;
        address = "";
        locationText.setText(getResources().getString(R.string.show_current_location));
        locationText.setTag(null);
    }

    /**
     * Rebuilds the draft and bean right before starting the service, so the service gets both the
     * post and a draft copy of it. A draft feed_id is copied into the post when present.
     */
    protected void startUploadService(Intent intent) {
        prepareDraft();
        fillPostBean();
        // "type" is added after the bundle extras, so for types 39, 40 and 41 it holds the same
        // value either way.
        intent.putExtra("type", postType);
        if (draftBean != null && draftBean.getFeed_id() != null) {
            postBean.setFeed_id(draftBean.getFeed_id());
        }
        intent.putExtra("data", postBean);
        intent.putExtra("draft", draftBean);
        intent.putExtra("from_type", fromType);
        startService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // The codes match those passed to requestPermissions in showImageSourceDialog; a
            // granted camera permission resumes the capture that the request interrupted.
            case SELECT_CAMERA_IMAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImageListener.cameraImage();
                    // Set here as in the normal camera path, because that path returns early when
                    // it has to ask for permission first.
                    postType = 26;
                } else {
                    Toast.makeText(mActivity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SELECT_LOCAL_IMAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageSelector();
                } else {
                    ToastsUtils.show("请开启应用相册权限");
                }
                break;


            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Converts the text to styled editor content at 16sp in black, then puts the caret at the end.
     */
    protected void fillContentText(String content) {
        contentEdit.setText(UnitSociax.getEditContent(content, 16.0F, R.color.black));
        contentEdit.setSelection(contentEdit.getText().toString().length());
    }

    /**
     * Permission request codes for camera capture and album access; onRequestPermissionsResult
     * dispatches on them.
     */
    private static final int SELECT_CAMERA_IMAGE = 222;
    private static final int SELECT_LOCAL_IMAGE = 333;

    public void refreshSelectedImages() {
        updateImageVisibility();
    }

    protected void hideMediaViews() {
        videoButton.setVisibility(View.GONE);
        imageScrollLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the video button and preview and drops the path, so images and video are never
     * combined in one post.
     */
    protected void clearVideo() {
        videoButton.setVisibility(View.GONE);
        videoPreviewLayout.setVisibility(View.GONE);
        videoPath = "";
    }

    protected boolean isLocationEnabled() {
        return true;
    }

    protected boolean isTitleEnabled() {
        return false;
    }

    protected boolean hasWordLimit() {
        return true;
    }

    private void initSensitiveFilter() {
        sensitiveWordFilter = SessionManager.getInstance().getSensitiveFilter();
    }

    /**
     * The last grid cell, at index Bimp.address.size(), is the add button and opens the image
     * source menu; any other cell opens PhotoActivity with that index under request code 169.
     */
    private void initImageGrid() {
        imageAdapter = new SelectedImgGridAdapter(this, imageGrid);
        imageGrid.setAdapter(imageAdapter);
        if (isImageEnabled()) {
            refreshSelectedImages();
        }
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                SociaxUIUtils.hideSoftKeyboard(MCircleCreateActivity.this, contentEdit);

                if (position == Bimp.address.size()) {
                    SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), contentEdit);
                    showImageSourceDialog(arg1);
                } else {
                    Intent intent = new Intent(MCircleCreateActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, 169);
                }
            }
        });
    }


    private void initWordCounter() {
        // Counts characters in the content box as the user types; validateInput asks it whether
        // the text is within its maximum.
        wordCounter = new WordCount(contentEdit, null);
        contentEdit.addTextChangedListener(wordCounter);
    }

    /**
     * Position 0 opens the album and position 1 the camera; on API 23 and later each first checks
     * the runtime permission and, if it is missing, requests it and continues in
     * onRequestPermissionsResult.
     */
    private void showImageSourceDialog(View view) {
        final PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(view.getContext());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    SELECT_LOCAL_IMAGE);
                        } else {
                            openImageSelector();
                        }
                    } else {
                        openImageSelector();
                    }
                } else if (position == 1) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.CAMERA},
                                    SELECT_CAMERA_IMAGE);
                            return;
                        } else {
                            selectImageListener.cameraImage();
                        }
                    } else {
                        selectImageListener.cameraImage();
                    }
                    // Camera capture marks the post as an image post even before the photo comes
                    // back with request code 155.
                    postType = 26;
                } else {
                    builder.dimss();
                }
            }
        });
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.select_from_album));
        list.add(getString(R.string.attach_take_pic));
        list.add(getString(R.string.cancel));
        builder.create(list);
    }

    /**
     * Opens the multi-image picker without its own camera, with up to 9 images, and with the
     * current selection preselected so the result can be merged into Bimp.address.
     */
    private void openImageSelector() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", Bimp.address);
        startActivityForResult(intent, 156);
    }

    /**
     * The recorder writes the static videoPath and onStart shows the preview when the screen
     * returns; postType is set to 25 as soon as recording starts.
     */
    private void openVideoRecorder() {
        SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), contentEdit);
        Intent i = new Intent(this, VideoRecordingActivity.class);
        startActivityForResult(i, 25);
        postType = 25;
        Anim.in(this);
    }


    /**
     * With no images the image strip is shown and the video button comes back only if no video is
     * set; with images the post becomes type 26, any video is cleared and the grid redrawn.
     */
    public void updateImageVisibility() {

        if (Bimp.address.size() == 0) {
            imageScrollLayout.setVisibility(View.VISIBLE);
            if (isVideoEnabled() && TextUtils.isEmpty(videoPath)) {
                videoButton.setVisibility(View.VISIBLE);
            }
        } else {
            postType = 26;
            //TODO: 选择图片后隐藏视频按钮是否可以去掉


            imageScrollLayout.setVisibility(View.VISIBLE);
            clearVideo();
            imageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * With a video path the preview shows a 260 by 260 thumbnail, the post becomes type 25 and the
     * image strip and video button are hidden; with none only the preview frame is hidden.
     */
    private void showVideoPreview() {
        if (!TextUtils.isEmpty(videoPath)) {
            videoPreviewImage.setImageBitmap(createVideoThumbnail(videoPath, 260, 260, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND));
            postType = 25;
            videoPreviewLayout.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.GONE);
            hideMediaViews();
        } else {
            videoPreviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The full-size video frame is cropped to the requested size; OPTIONS_RECYCLE_INPUT recycles
     * the first bitmap so only the cropped one remains in memory.
     */
    private Bitmap createVideoThumbnail(String filePath, int width, int height, int kind) {      //获取视频的图标
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }


    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == 0) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddress();//地址信息

                locationText.setText(location.getAddress());
                locationText.setTag(location.getAddress());
            } else {
                ToastsUtils.show(R.string.location_failure);
            }
        }
    }


    /**
     * A ViewStub can be inflated only once, so the exception from a second call is caught and
     * hasPostTitle then keeps its earlier value.
     */
    private void inflateTitleView() {
        try {
            titleViewStub.inflate();
            titleEdit = (EditText) findViewById(R.id.et_post_title);
            hasPostTitle = true;
        } catch (Exception e) {

        }
        titleViewStub.setVisibility(View.VISIBLE);
    }

    /**
     * Returns "" when no title view exists, so drafts of untitled screens store an empty title.
     */
    protected String getTitleText() {
        return titleEdit != null ? titleEdit.getText().toString().trim() : "";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {


                // Adds new paths from the picker until 9 images are held, skipping duplicates.
                // Example: with 7 images held and 4 new ones picked, only the first 2 new ones are
                // added.
                case 156:
                    LogUtils.log("本地图片 StaticInApp.LOCAL_IMAGE");
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    boolean selectOriginal = data.getBooleanExtra("select_original", false);
                    Iterator<String> it = paths.iterator();
                    while (it.hasNext()) {
                        if (Bimp.address.size() == 9) {
                            break;
                        }
                        String line = it.next();
                        if (!Bimp.address.contains(line)) {
                            postType = 26;
                            Bimp.address.add(line);
                            imageScrollLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The picker's original-image flag replaces the previous choice for the whole
                    // post.
                    isOriginal = selectOriginal;


                    this.imageAdapter.notifyDataSetChanged();
                    break;
                case 155:
                    // The camera file path is kept by selectImageListener; it is added only while
                    // fewer than 9 images are held, and a camera photo always turns off the
                    // original flag.
                    String path = selectImageListener.getImagePath();
                    if (path != null && Bimp.address.size() < 9) {

                        Bimp.address.add(path);
                        imageScrollLayout.setVisibility(View.VISIBLE);
                    }
                    isOriginal = false;
                    this.imageAdapter.notifyDataSetChanged();
                    break;


                case SELECT_RECENT_TOPIC_FROM_OTHER:
                    if (data != null) {
                        // Inserts "#topic#" at the caret and moves the caret past it, e.g. caret 3
                        // and "#food#" leave the caret at 9.
                        String topicResult = "#" + data.getStringExtra("recent_topic") + "#";

                        int index = contentEdit.getSelectionStart();
                        Editable editable = contentEdit.getEditableText();
                        editable.insert(index, topicResult);
                        contentEdit.setSelection(index + topicResult.length());
                    }
                    break;
                case AT_FRIEND_FROM_OTHER:
                    if (data != null) {
                        // A trailing space separates the mention from the next typed text and
                        // belongs to the span.
                        insertTextSpan("@" + data.getStringExtra("at_name") + " ", R.color.black);
                    }
                    break;


                // Result of GetMyLocationActivity; missing coordinates read as 0.0, and the label
                // and tag change only when an address came back.
                case 5:

                    address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0.0);
                    longitude = data.getDoubleExtra("longitude", 0.0);
                    if (!TextUtils.isEmpty(address)) {
                        locationText.setText(address);
                        locationText.setTag(address);
                    }
                    break;

                // Result of the Places picker started by onReLocationClick with placesRequestCode.
                case 1:
                    //选择完位置后
                    Place place = PlacePicker.getPlace(data, this);
                    String.format("Place: %s", place.getName());
                    address = (String) place.getAddress();

                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                    if (!TextUtils.isEmpty(address)) {
                        locationText.setText(address);
                        locationText.setTag(address);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Request code for the Places picker, matching the case 1 handler in onActivityResult.
     */
    private int placesRequestCode = 1;

    @Override
    public void onReLocationClick() {

        CoordinateConverter mCoordinateConverter = new CoordinateConverter(this);
        boolean isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(latitude, longitude);
        if (isAMapDataAvailable) {
            startActivityForResult(new Intent(MCircleCreateActivity.this, GetMyLocationActivity.class), 5);
        } else {
            PlacePicker.IntentBuilder placeBuilder = new PlacePicker.IntentBuilder();
            try {
                Intent intent = placeBuilder.build(this);
                startActivityForResult(intent, placesRequestCode);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * @param textContent 文本内容.
     * @return 返回经过转换的文本.
     */
    private ImageSpan createTextSpan(String textContent, int textColor) {
        // Draws the text into a drawable sized to its own intrinsic bounds, so the whole mention
        // renders as one image, centered by CenterImageSpan.
        TextDrawable drawable = new TextDrawable(this);
        drawable.setText(textContent);
        drawable.setTextColor(ContextCompat.getColor(MCircleCreateActivity.this, textColor));
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        drawable.setTextSize(16.0F);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new CenterImageSpan(drawable);
    }

    /**
     * 插入TextSpan至EditText中
     *
     * @param textContent
     */
    private void insertTextSpan(String textContent, int textColor) {

        if (TextUtils.isEmpty(textContent))
            return;

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(textContent);
        // The span covers the whole inserted text, so the mention behaves as one unit. Example:
        // "@Ann " has length 5, so a caret at 10 ends at 15.
        mSpannableStringBuilder.setSpan(createTextSpan(textContent, textColor), 0, textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int index = contentEdit.getSelectionStart();
        Editable mEditable = contentEdit.getEditableText();
        mEditable.insert(index, mSpannableStringBuilder);
        contentEdit.setSelection(index + mSpannableStringBuilder.length());
    }

    //启动位置定位，高精度定位模式
    public void startLocation() {
        // High-accuracy, one-shot request; the single result arrives in onLocationChanged, and the
        // client is stopped in onDestroy.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClientOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只是获取当前位置
        locationClientOption.setOnceLocation(true);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationClientOption);
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // The client exists only if startLocation ran, which depends on the auto-location
        // preference.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }
}
