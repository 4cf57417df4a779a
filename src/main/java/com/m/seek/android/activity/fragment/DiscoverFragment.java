package com.m.seek.android.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.activity.common.GameWebView_tbs;
import com.m.seek.android.activity.common.MbaoWebView;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.discover.NearByPeopleAct;
import com.m.seek.android.activity.discover.channel.ChannelActivity;
import com.m.seek.android.activity.m_circle.CollectPasteActivity;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.activity.m_circle.m_circlehome.MCircleListActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.my.wallet.MediaLibraryActivity;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.Bimp;
import com.m.seek.android.utils.ImageUtil;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.helper.GetHttpDataHelper;
import com.m.seek.android.utils.zxing.android.CaptureActivity;
import com.m.seek.android.video.VideoRecordingActivity;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.utils.ConfigUtil;
import com.quadavio.library.glide.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment {
    private RelativeLayout titleLayout;
    private static DiscoverFragment currentInstance;
    private LinearLayout circleLayout;
    private LinearLayout scanLayout;
    private LinearLayout findPersonLayout;
    private LinearLayout nearbyLayout;
    private LinearLayout chouqianLayout;
    private LinearLayout o2oLayout;
    private LinearLayout mbaoLayout;
    private LinearLayout collectLayout;
    private LinearLayout quickLayout;
    private View mbaoView;
    private View thirdServerView;
    private FragmentManager fragmentManager;
    private ImageView commentImage;
    private ImageView likeImage;
    private ImageView atImage;
    private ImageView sendImage;
    private ImageView o2oImage;
    private View thirdO2oView;
    private TextView commentText;
    private TextView likeText;
    private TextView atText;
    private TextView newsText;
    private TextView centerText;
    private TextView o2oText;
    private LinearLayout findLayout;
    private LinearLayout channelLayout;
    private LinearLayout mediaLayout;
    private TextView thirdServerText;
    protected BroadcastReceiver receiver;
    protected IntentFilter filter;
    private String uiStyle;
    private ScrollView scrollView;
    private TextView titleText;


    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_discover;
    }

    @Override
    protected void initView() {
        mediaLayout = findView(R.id.rl_m_media);
        chouqianLayout = findView(R.id.li_chouqian);
        newsText = findView(R.id.tv_news);
        centerText = findView(R.id.tv_center);
        titleText = findView(R.id.tv_title);
        circleLayout = findView(R.id.rl_m_circle);
        scanLayout = findView(R.id.li_sao);
        findPersonLayout = findView(R.id.li_findPerson);
        nearbyLayout = findView(R.id.li_people_nearby);
        mbaoLayout = findView(R.id.rl_m_bao);
        mbaoView = findView(R.id.view_m_bao);
        thirdServerView = findView(R.id.v_third_server);
        fragmentManager = getFragmentManager();
        commentText = findView(R.id.tv_pinglun);
        likeText = findView(R.id.tv_dianzan);
        atText = findView(R.id.tv_at);
        commentImage = findView(R.id.im_pinglun);
        likeImage = findView(R.id.im_dianzan);
        atImage = findView(R.id.im_at);
        findLayout = findView(R.id.li_find);
        channelLayout =findView(R.id.li_tspd);
        collectLayout = findView(R.id.rl_collect_articles);
        titleLayout = findView(R.id.rl_title);
        sendImage = findView(R.id.iv_send_dynamic);
        o2oLayout = findView(R.id.rl_m_o2o);
        o2oText = findView(R.id.tv_m_o2o);
        o2oImage = findView(R.id.iv_m_o2o);
        thirdO2oView = findView(R.id.v_third_o2o);
        quickLayout = findView(R.id.rl_m_quick);
        scrollView = findView(R.id.sv_mine);
    }

    @Override
    protected void initListeners() {
        AppCacheBean.getString("my_login_uid");
        dialog = new AlertDialogView(getActivity(), R.layout.popwin_send);
        String showMbao = ConfigUtil.getString("showMbao");
        int s_m = showMbao != null && !TextUtils.isEmpty(showMbao) ? Integer.parseInt(showMbao)
                : 0;
        if (s_m == 0) {
            mbaoView.setVisibility(View.VISIBLE);
            mbaoLayout.setVisibility(View.GONE);
        } else {
            mbaoView.setVisibility(View.VISIBLE);
            mbaoLayout.setVisibility(View.VISIBLE);
        }

        String s = ConfigUtil.getString("o2o");
        if (!"1".equals(s)) {
            thirdO2oView.setVisibility(View.GONE);
            o2oLayout.setVisibility(View.GONE);
            o2oText.setText(ConfigUtil.getString("o2o_title"));
            ImageLoader.loadString(ConfigUtil.getString("o2o_icon"),o2oImage);
        } else {
            thirdO2oView.setVisibility(View.GONE);
            o2oLayout.setVisibility(View.VISIBLE);
            o2oText.setText(ConfigUtil.getString("o2o_title"));
           ImageLoader.loadString(ConfigUtil.getString("o2o_icon"),o2oImage);
        }
        String showQuick = ConfigUtil.getString("show_quick");
        if(!"1".equals(showQuick)){
            quickLayout.setVisibility(View.GONE);
        }else
        {
            quickLayout.setVisibility(View.VISIBLE);
        }
        uiStyle = AppCacheBean.getString("uiStyle");
        titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        centerText.setTextColor(Color.parseColor("#000000"));
        sendImage.setImageResource(R.drawable.mcircle_send);
        String showGame = ConfigUtil.getString("showGame");
        if (showGame != null && "1".equals(showGame)) {
            chouqianLayout.setVisibility(View.VISIBLE);
        } else {
            chouqianLayout.setVisibility(View.GONE);
        }
        registerUnreadReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        currentInstance = this;
        refreshUnreadCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        if (Build.VERSION.SDK_INT >= 23) {
            MyUtils.ScrollViewTitle(scrollView, centerText, getString(R.string.discover), 150);
        }
        mediaLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                ActivityStack.startActivity(activity, MediaLibraryActivity.class,bundle);
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStack.startActivity(activity, MCircleListActivity.class, null);
                reportOpen("1");
            }
        });
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                startActivityForResult(intent, 0);
                Anim.in(getActivity());
                reportOpen("3");
            }
        });
        findPersonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        AddFriendAct.class);// 添加好友
                startActivity(intent);
                Anim.in(activity);
                reportOpen("4");
            }
        });
        nearbyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NearByPeopleAct.class);// 附近的人
                startActivity(intent);
                Anim.in(activity);
                reportOpen("5");
            }
        });

        String thirdJson = AppCacheBean.getString("thirdJson");

        thirdServerView.setVisibility(View.GONE);
        if (thirdJson != null && !"".equals(thirdJson)) {
            try {
                JSONObject jsonObject = new JSONObject(thirdJson);
                String isThirdServerOpen = jsonObject.optString("showThirdServer");
                String thirdServerName = jsonObject.optString("thirdServerTitle");
                if ("1".equals(isThirdServerOpen)) {
                    thirdServerView.setVisibility(View.GONE);
                    if (!("".equals(thirdServerName))) {
                        thirdServerText.setText(thirdServerName);
                    }
                } else {
                    thirdServerView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        commentImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        likeImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        atImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                takePhotoText = dialog.findViewById(R.id.tv_takephoto);
                photoAlbumText = dialog.findViewById(R.id.tv_photoalbum);
                videoText = dialog.findViewById(R.id.tv_video);
                cancelText = dialog.findViewById(R.id.tv_cancel);
                articleText = dialog.findViewById(R.id.tv_article);
                RelativeLayout rl_pop = dialog.findViewById(R.id.rl_pop);
                rl_pop.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                takePhotoText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            int cameraPermission = ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.CAMERA);
                            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CAMERA},
                                        222);
                                return;
                            }
                            openCamera();
                        } else {
                            openCamera();
                        }
                        dialog.dismiss();

                    }
                });

                photoAlbumText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            int storage = ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (storage != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        333);
                                return;
                            }
                            openAlbum();
                        } else {
                            openAlbum();
                        }


                        dialog.dismiss();
                    }
                });
                videoText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVideoRecording();
                        dialog.dismiss();
                    }
                });

                cancelText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                articleText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                CollectPasteActivity.class);// 收藏粘贴
                        startActivity(intent);
                        Anim.in(getActivity());
                        dialog.dismiss();

                    }
                });

            }
        });

        sendImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Intent sendIntent = new Intent(getActivity(), MCircleCreateActivity.class);
                sendIntent.putExtra("type", 23);
                sendIntent.putExtra("from_type", 1);
                startActivity(sendIntent);
                Anim.in(getActivity());
                return true;
            }
        });

        channelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ChannelActivity.class);// 推荐频道
                startActivity(intent);
                Anim.in(getActivity());
                reportOpen("6");
            }
        });

        collectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mbaoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MbaoWebView.class);
                intent.putExtra("title", getString(R.string.mbao));
                intent.putExtra("URL", GetHttpDataHelper.getMbaoUrl(ConfigUtil.getString("mbao_url")));
                startActivity(intent);
                Anim.in(getActivity());
                reportOpen("2");
            }
        });
        chouqianLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GameWebView_tbs.class);
                intent.putExtra("url", GetHttpDataHelper.getGameUrl(ConfigUtil.getString("gameUrl")));
                startActivity(intent);
                Anim.in(getActivity());
                reportOpen("7");
            }
        });
        o2oLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NetWebActivity.class);
                String url = ConfigUtil.getString("o2o_url");
                if (url != null && !"".equals(url)) {
                    double my_lng = AppCacheBean.getDouble("my_lng");
                    double my_lat = AppCacheBean.getDouble("my_lat");
                    url += "?&oauth_token=" + SessionManager.getLoginBean().getOauth_token()
                            + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret()
                            + "&lng=" + my_lng + "&lat=" + my_lat;
                }
                intent.putExtra("URL", url);
                startActivity(intent);
                Anim.in(getActivity());
                reportOpen("8");
            }
        });
        quickLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NetWebActivity.class);
                String quikUrl = ConfigUtil.getString("quick_url");
                if (quikUrl != null && !"".equals(quikUrl)) {
                    quikUrl += "?&oauth_token=" + SessionManager.getLoginBean().getOauth_token()
                            + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret() +
                            "&language=" + MyUtils.getLanguage();
                }
                intent.putExtra("URL", quikUrl);
                startActivity(intent);
                Anim.in(getActivity());
                reportOpen("9");
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 222:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "很遗憾你把相机权限禁用了。"
                            + "请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                } else {
                    openCamera();
                }
                break;
            case 333:
                boolean sdCard = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (sdCard) {
                    openAlbum();
                } else {
                    ToastsUtils.show("请开启应用相册权限");
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    public void refreshUnreadCount() {
        int count = AppCacheBean.getInt("unReadWeibo");
        if (count <= 0) {
            newsText.setVisibility(View.GONE);
        } else {
            newsText.setVisibility(View.VISIBLE);
            newsText.setText(String.valueOf(count));
        }
    }

    private void reportOpen(String type) {
        String urlByTheVersion = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=log_open");
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        HttpRequestUtil.request(getActivity(), urlByTheVersion, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String result, String jsonString) {
                handleResult(result, jsonString);
            }

            public void handleResult(String result, String jsonString) {
            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }

    private AlertDialogView dialog;
    private String photoPath;
    private TextView takePhotoText;
    private TextView photoAlbumText;
    private TextView videoText;
    private TextView cancelText;
    private TextView articleText;

    /**
     * 打开相机功能
     * 通过隐式意图调用系统相机，通过startActivityForResult返回结果
     * 相机拍照照片存储地址为photoPath
     */
    private void openCamera() {
        if (ImageUtil.isHasSdcard()) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri imageUri = null;
            String fileName = System.currentTimeMillis() + ".jpg";
            try {
                String photoPathTmp = ImageUtil.saveFilePaht(fileName);
                File outputfile = new File(photoPathTmp);
                imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName(), outputfile);
                photoPath = photoPathTmp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("orientation", 0);
                intent.putExtra("return-data", true);
            } catch (FileNotFoundException e) {
                Log.d("headImageChangeListener", "wztest err" + e.toString());
                return;
            }
            startActivityForResult(intent, 155);
        } else {
            Toast.makeText(getActivity(), "请检查存储卡", Toast.LENGTH_LONG).show();
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", 1);
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, 156);
        Anim.in(getActivity());
    }

    private void openVideoRecording() {
        Intent intent = new Intent(getContext(), VideoRecordingActivity.class);
        startActivityForResult(intent, 25);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentInstance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 25:
                        Intent sIntent = new Intent(getActivity(), MCircleCreateActivity.class);
                        sIntent.putExtra("type", 25);
                        sIntent.putExtra("from_type", 1);
                        startActivity(sIntent);
                        Anim.in(getActivity());
                        break;
                    case 155:
                        if (Bimp.address.size() < 9) {
                            Bimp.address.add(photoPath);
                        }
                        Intent intent = new Intent(getActivity(), MCircleCreateActivity.class);
                        intent.putExtra("type", 26);
                        intent.putExtra("from_type", 1);
                        intent.putExtra("is_original", false);
                        startActivity(intent);
                        Anim.in(getActivity());
                        break;
                    case 156:
                        List<String> newPathList = data.getStringArrayListExtra("select_result");
                        boolean isOriginal = data.getBooleanExtra("select_original", false);
                        if (Bimp.address.size() < 9) {
                            for (String path : newPathList) {
                                if (!Bimp.address.contains(path) && Bimp.address.size() < 9)
                                    Bimp.address.add(path);
                            }
                        }
                        intent = new Intent(getActivity(), MCircleCreateActivity.class);
                        intent.putExtra("type", 26);
                        intent.putExtra("from_type", 1);
                        intent.putExtra("is_original", isOriginal);
                        startActivity(intent);
                        Anim.in(getActivity());
                        break;

                    case 0:
                        final String codedContent = data.getStringExtra(CaptureActivity.CODED_CONTENT);
                        if (!TextUtils.isEmpty(codedContent)) {
                            if (isAppQrUrl(codedContent))
                            {
                                HttpRequestUtil.request(getActivity(), codedContent, null, new JsonHttpCallBack<String>() {
                                    @Override
                                    public void onSuccess(String result, String jsonString) {
                                        handleResult(result, jsonString);
                                    }

                                    public void handleResult(String result, String jsonString) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonString);
                                            jsonObject.optString("msg");
                                            int code = jsonObject.optInt("code");
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (code == 0) {
                                                String qr_code_type = data.getString("qr_code_type");
                                                if ("user".equals(qr_code_type)) {
                                                    int uid = data.optInt("uid");
                                                    Bundle bundle=new Bundle();
                                                    if (uid != SessionManager.getInstance().getUid()) {
                                                        bundle.putInt("uid",uid);
                                                        ActivityStack.startActivity(getActivity(), UserInfoActivity.class,bundle);
                                                    } else {
                                                        bundle.putInt("uid",uid);
                                                        ActivityStack.startActivity(getActivity(), UserHomeActivity.class,bundle);
                                                    }
                                                }  else if ("mhao".equals(qr_code_type)) {
                                                    int account_id = data.getInt("account_id");
                                                    String accountId = data.getString("account_id_pwd");
                                                    data.getInt("is_attention");
                                                    Intent intent = new Intent(getActivity(), MHuiHaoInfoAct.class);
                                                    intent.putExtra("account_id", String.valueOf(account_id));
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("acId", accountId);
                                                    startActivity(intent);
                                                    Anim.in(getActivity());
                                                } else if ("group".equals(qr_code_type)) {
                                                    int is_join = data.optInt("is_join");
                                                    int list_id = data.optInt("list_id");
                                                    if (is_join == 0) {
                                                        /*扫描二维码添加群组时跳转到第一步，并将二维码中的信息传递到第一步*/
                                                        Intent intent = new Intent(getActivity(), AddGroupStepOneActivity.class);
                                                        intent.putExtra("json_str", data.toString());
                                                        startActivity(intent);
                                                        Anim.in(getActivity());
                                                    } else {
                                                        JSONObject _group = data.getJSONObject("_group");
                                                        _group.optString("title");
                                                        _group.optString("face_pic");
                                                        Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                                                        intent.putExtra("room_id", String.valueOf(list_id));
                                                        getActivity().startActivity(intent);
                                                        Anim.in(getActivity());
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Intent intent = new Intent(getActivity(), NetWebActivity.class);
                                            intent.putExtra("URL", codedContent);
                                            startActivity(intent);
                                            Anim.in(getActivity());
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(HttpError error) {
                                        ToastsUtils.show(error.notice);
                                    }

                                });
                            } else if (codedContent.startsWith("http://") ||
                                    codedContent.startsWith("https://")
                                    || codedContent.startsWith("www.")) {

                                if(codedContent.contains("wechat")){
                                    ToastsUtils.show(getString(R.string.fail_open_wechat_qr));
                                } else {
                                    Intent webIntent = new Intent(getActivity(), NetWebActivity.class);
                                    webIntent.putExtra("URL", codedContent);
                                    startActivity(webIntent);
                                    Anim.in(getActivity());
                                }
                            } else {
                                ToastsUtils.show(codedContent);
                            }
                        }
                        break;
                }
                break;
        }
    }

    private static final String[] APP_QR_URL_PREFIXES = {
            "http://www.appsite.example",
            "http://qr.appsite.example",
            "https://www.appsite.example",
            "https://qr.appsite.example",
            "http://api.appsite.example",
            "https://api.appsite.example",
            "http://pre.appsite.example",
            "https://pre.appsite.example",
            "http://m.appsite.example",
            "https://m.appsite.example",
            "http://m.partnersite.example",
            "https://m.partnersite.example",
            "http://acct-api.appsite.example",
            "https://acct-api.appsite.example",
            "http://pre-acct.appsite.example",
            "https://pre-acct.appsite.example",
            "http://new-api.appsite.example",
            "http://new-acct.appsite.example"
    };

    private static boolean isAppQrUrl(String content) {
        if (AppConfig.isServerUrl(content)) return true;
        for (String prefix : APP_QR_URL_PREFIXES) {
            if (content.startsWith(prefix)) {
                if (content.length() == prefix.length()) {
                    return true;
                }
                char next = content.charAt(prefix.length());
                if (next == '/' || next == '?' || next == '#') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 生成广播过滤器
     */
    protected IntentFilter createReceiverFilter() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("notify_weibo"); // 通知
        localIntentFilter.addAction("create_new_weibo");// 正在发送内容
        localIntentFilter.addAction("anxiniuhui.update_follow_user"); // 关注
        localIntentFilter.addAction("have_new_MCircle");//新的M圈
        return localIntentFilter;
    }

    protected void registerUnreadReceiver() {
        // 收到新的M圈动态时刷新未读数
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context paramContext, Intent paramIntent) {
                String action = paramIntent.getAction();
                if (action.equals("create_new_weibo")) {// 正在发。。。
                } else if (action.equals("have_new_MCircle")) {//有新的M圈动态
                    refreshUnreadCount();
                }
            }
        };
        filter = createReceiverFilter();
        if (filter != null)
            getActivity().registerReceiver(receiver, filter);
    }

    protected void unregisterUnreadReceiver() {
        try {
            if (filter != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUnreadReceiver();
    }
}
